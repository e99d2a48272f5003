/*
 * Adds work at two points of the client level. After each non-passenger entity tick, it runs the
 * rope glide, rope animation and tumble ticks, plus the orientation, cell and trace steps for
 * falling blocks marked as carried. Just before each block's animateTick during the display tick,
 * it hands the cell being animated to ClientCarriedBlocks.animate.
 */
package com.example.leasheverything.mixin.client;

import com.example.leasheverything.client.CarriedBlockRenderer;
import com.example.leasheverything.client.ClientCarriedBlocks;
import com.example.leasheverything.client.ClientTumble;
import com.example.leasheverything.client.RopeAnimations;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.CarriedBlocks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The client twin of ServerLevelMixin, and carried parts' display animations. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    /**
     * TAIL runs after the entity's own tick, so these steps see the position it has just moved to.
     */
    @Inject(method = "tickNonPassenger", at = @At("TAIL"))
    private void leasheverything$tickClient(Entity entity, CallbackInfo ci) {
        ((RopeState) entity).leasheverything$glideTick();
        RopeAnimations.tick(entity);
        ClientTumble.tick(entity);
        // Only carried falling blocks take the orientation and cell steps; every other entity
        // stops after the tumble tick.
        if (entity instanceof FallingBlockEntity block && CarriedBlocks.isCarried(block)) {
            // The orientation moves first, so the cells are found where the parts are drawn.
            CarriedBlockRenderer.tickOrientation(block);
            ClientCarriedBlocks.tick(block);
            CarriedBlockRenderer.debugTrace(block);
        }
    }

    /**
     * Fires at each animateTick call inside doAnimateTick. The pos passed here is vanilla's
     * mutable position, so it must be read during this call and not kept.
     */
    @Inject(method = "doAnimateTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/Block;animateTick(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V"))
    private void leasheverything$animateCarried(int x, int y, int z, int radius, RandomSource random,
            BlockPos.MutableBlockPos pos, CallbackInfo ci) {
        ClientCarriedBlocks.animate((ClientLevel) (Object) this, pos, random);
    }
}
