/*
 * Gives access to FallingBlockEntity's constructor and a setter for its blockState field.
 */
package com.example.leasheverything.mixin.accessor;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityAccessor {

    /**
     * Mixin replaces this body with a call to the constructor that takes a level, coordinates and
     * a state; the AssertionError is reached only if that replacement did not happen.
     */
    @Invoker("<init>")
    static FallingBlockEntity leasheverything$create(final Level level,
                                                     final double x, final double y, final double z,
                                                     final BlockState state) {
        throw new AssertionError();
    }

    @Accessor("blockState")
    void leasheverything$setBlockState(BlockState state);
}
