// Stand-in for the host game's MobRenderer (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Draws a mob; a mob on a lead also gets vanilla's lead, a straight line to the holder's hand. */
public class MobRenderer<T extends Mob> extends EntityRenderer<T> {
    @Override
    public void m_7392_(T mob, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        super.m_7392_(mob, yaw, partialTick, poseStack, buffers, light);
        Entity holder = mob.m_21524_();
        if (holder != null) {
            renderLeash(mob, partialTick, poseStack, buffers, holder);
        }
    }

    private <E extends Entity> void renderLeash(T mob, float partialTick, PoseStack poseStack,
                                                MultiBufferSource buffers, E holder) {
        Vec3 to = holder.m_7398_(partialTick).m_82546_(mob.m_20318_(partialTick));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110475_());
        int light = LightTexture.m_109885_(15, 15);
        consumer.m_252986_(matrix, 0, 0, 0).m_85950_(0.5F, 0.4F, 0.3F, 1).m_85969_(light).m_5752_();
        consumer.m_252986_(matrix, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(0.5F, 0.4F, 0.3F, 1).m_85969_(light).m_5752_();
    }
}
