// Stand-in for the host game's VertexConsumer (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Takes vertices one by one: a position, then its colour and light, then m_5752_ ends it. */
public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    VertexConsumer m_85969_(int packedLight);

    void m_5752_();

    /** A position taken through the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(p.x, p.y, p.z);
    }

    /** The quad's four corners through the pose, each with the colour and light given. */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                          int packedLight, int packedOverlay) {
        for (Vector3f corner : quad.corners()) {
            m_252986_(pose.m_252922_(), corner.x, corner.y, corner.z);
            m_85950_(red, green, blue, 1.0F);
            m_85969_(packedLight);
            m_5752_();
        }
    }
}
