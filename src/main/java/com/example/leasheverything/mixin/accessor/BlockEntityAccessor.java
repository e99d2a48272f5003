/*
 * Exposes a setter for a block entity's worldPosition field.
 */
package com.example.leasheverything.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlockEntity.class)
public interface BlockEntityAccessor {

    @Mutable
    @Accessor("worldPosition")
    void leasheverything$setWorldPosition(BlockPos pos);
}
