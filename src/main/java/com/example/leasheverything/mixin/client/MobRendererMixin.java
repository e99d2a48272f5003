/*
 * Cancels renderLeash at its head on every call, whatever mob and holder are passed.
 */
package com.example.leasheverything.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MobRenderer.class)
public abstract class MobRendererMixin {

    @Inject(method = "renderLeash", at = @At("HEAD"), cancellable = true)
    private void leasheverything$skipVanillaRope(final Mob mob, final float partialTick, final PoseStack poseStack,
                                                 final MultiBufferSource buffers, final Entity holder, final CallbackInfo ci) {
        // No condition is checked, so the body of renderLeash never runs and this method draws no
        // rope for any Mob.
        ci.cancel();
    }
}
