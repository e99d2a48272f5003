/*
 * Replaces the dispatcher's call to the entity renderer's render. When ClientTumble reports the
 * entity as turned, the pose stack gets a rotation about the tumble pivot for that one draw, and
 * the change is undone afterwards. The rope is then drawn from the unturned pose if the entity has
 * a holder or is unwinding.
 */
package com.example.leasheverything.mixin.client;

import com.example.leasheverything.client.ClientTumble;
import com.example.leasheverything.client.RopeAnimations;
import com.example.leasheverything.client.RopeRenderer;
import com.example.leasheverything.leash.Leashes;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Draws a tumbling entity turned about its pivot, then its rope from the unturned pose at the entity. */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;render(Lnet/minecraft/world/entity/Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"))
    private void leasheverything$tumbleAndRope(EntityRenderer<Entity> renderer, Entity entity, float yaw,
            float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        boolean turned = ClientTumble.isTurned(entity);
        // The pivot is applied, the rotation for this partial tick is applied, and the negated
        // pivot is applied, so the turn happens about the pivot and not about the pose origin.
        if (turned) {
            Vec3 pivot = ClientTumble.pivot(entity);
            poseStack.m_85836_();
            poseStack.m_85837_(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_);
            poseStack.m_252781_(ClientTumble.rotation(entity, partialTick));
            poseStack.m_85837_(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
        }
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        // The same turned flag guards this call, so the pose changes made above are undone before
        // the rope is drawn.
        if (turned) poseStack.m_85849_();
        // With no holder and no unwinding animation, no rope is drawn. While unwinding, a rope is
        // drawn even after the holder is gone, and RopeRenderer.render then receives a null
        // holder.
        Entity holder = Leashes.holderOf(entity);
        if (holder != null || RopeAnimations.isUnwinding(entity)) {
            RopeRenderer.render(entity, holder, partialTick, poseStack, buffers);
        }
    }
}
