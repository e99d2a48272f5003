/*
 * Lets other code call FireBlock's getIgniteOdds for a level and a position, and read the int it
 * returns.
 */
package com.example.leasheverything.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(FireBlock.class)
public interface FireBlockInvoker {

    @Invoker("getIgniteOdds")
    int leasheverything$getIgniteOdds(LevelReader level, BlockPos pos);
}
