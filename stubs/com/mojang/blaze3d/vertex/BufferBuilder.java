// Stand-in for the host game's BufferBuilder (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Records every finished vertex: position, colour and packed light. */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, float red, float green, float blue, float alpha, int light) {
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private float red = 1, green = 1, blue = 1, alpha = 1;
    private int light;

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, red, green, blue, alpha, light));
        red = green = blue = alpha = 1;
        light = 0;
    }
}
