/*
 * Splits falling-block drawing in two. A carried block's normal render is cancelled and handed to
 * CarriedBlockRenderer, which may call back into this same render to draw each part. During such a
 * call, isDrawingPart lets the render proceed, and the stored BlockPos is swapped for the part's
 * cell from drawingCell.
 */
package com.example.leasheverything.mixin.client;

import com.example.leasheverything.client.CarriedBlockRenderer;
import com.example.leasheverything.leash.CarriedBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.FallingBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Carried blocks are drawn by CarriedBlockRenderer; a part it draws through here uses its own cell. */
@Mixin(FallingBlockRenderer.class)
public abstract class FallingBlockRendererMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void leasheverything$drawCarried(FallingBlockEntity block, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Without the isDrawingPart check, each part that CarriedBlockRenderer draws through this
        // method would be sent back to CarriedBlockRenderer again.
        if (CarriedBlocks.isCarried(block) && !CarriedBlockRenderer.isDrawingPart()) {
            CarriedBlockRenderer.render((FallingBlockRenderer) (Object) this, block, yaw, partialTick, poseStack, buffers, light);
            ci.cancel();
        }
    }

    /**
     * Rewrites the BlockPos that render stores. A null drawingCell, which is the case outside part
     * drawing, keeps vanilla's position.
     */
    @ModifyVariable(method = "render", at = @At("STORE"))
    private BlockPos leasheverything$partCell(BlockPos pos) {
        BlockPos cell = CarriedBlockRenderer.drawingCell();
        return cell != null ? cell : pos;
    }
}
