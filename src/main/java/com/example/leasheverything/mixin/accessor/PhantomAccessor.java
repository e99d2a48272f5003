/*
 * Provides setters for a Phantom's anchorPoint, a BlockPos, and its moveTargetPoint, a Vec3, so
 * other code can replace both values directly.
 */
package com.example.leasheverything.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Phantom.class)
public interface PhantomAccessor {

    @Accessor("anchorPoint")
    void leasheverything$setAnchorPoint(BlockPos pos);

    @Accessor("moveTargetPoint")
    void leasheverything$setMoveTargetPoint(Vec3 target);
}
