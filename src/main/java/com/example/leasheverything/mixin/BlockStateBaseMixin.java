/*
 * Injects at the head of each block state's collision-shape query. When the query comes from an
 * entity that CarriedCollisions.bumpsIntoOutlines accepts, it returns CarriedCollisions.outlineOf
 * instead, and the vanilla shape code does not run. Queries without an entity context, or with a
 * null entity, fall through unchanged.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.CarriedCollisions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Carried blocks and things solid on a lead bump into block outlines instead of collision shapes. */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void leasheverything$outlines(BlockGetter level, BlockPos pos, CollisionContext context,
            CallbackInfoReturnable<VoxelShape> cir) {
        // Only an entity context can name an entity; every other context keeps the vanilla shape.
        if (context instanceof EntityCollisionContext entityContext) {
            Entity entity = entityContext.m_193113_();
            if (entity != null && CarriedCollisions.bumpsIntoOutlines(entity)) {
                // Setting a return value in a cancellable HEAD inject skips the rest of the
                // method.
                cir.setReturnValue(CarriedCollisions.outlineOf((BlockState) (Object) this, level, pos, context));
            }
        }
    }
}
