// Stand-in for the host game's BakedQuad (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

/** Four corners in model space (0..1), the face it belongs to, its tint index and shading flag. */
public class BakedQuad {
    private final Vector3f[] corners;
    private final int tintIndex;
    private final Direction direction;
    private final boolean shade;

    public BakedQuad(Vector3f[] corners, int tintIndex, Direction direction, boolean shade) {
        this.corners = corners;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.shade = shade;
    }

    public Vector3f[] corners() {
        return corners;
    }

    public boolean m_111304_() {
        return tintIndex != -1;
    }

    public Direction m_111306_() {
        return direction;
    }

    public boolean m_111307_() {
        return shade;
    }
}
