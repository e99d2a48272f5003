// Stand-in for the host game's SimpleBakedModel (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/** A model of fixed quads per side; cube() is the full block every state draws as by default. */
public class SimpleBakedModel implements BakedModel {
    private final Map<Direction, List<BakedQuad>> sides;
    private final List<BakedQuad> unculled;

    public SimpleBakedModel(Map<Direction, List<BakedQuad>> sides, List<BakedQuad> unculled) {
        this.sides = sides;
        this.unculled = unculled;
    }

    /** One untinted, shaded quad on each face of the 0..1 cube. */
    public static SimpleBakedModel cube() {
        Map<Direction, List<BakedQuad>> sides = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) {
            float nx = side.m_122429_(), ny = side.m_122430_(), nz = side.m_122431_();
            // Two axes across the face; the face sits at 0 or 1 along its normal.
            Vector3f normal = new Vector3f(nx, ny, nz);
            Vector3f u = Math.abs(ny) > 0 ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
            Vector3f v = new Vector3f(normal).cross(u);
            Vector3f centre = new Vector3f(0.5F).add(new Vector3f(normal).mul(0.5F));
            Vector3f[] corners = new Vector3f[4];
            float[][] signs = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
            for (int i = 0; i < 4; i++) {
                corners[i] = new Vector3f(centre)
                        .add(new Vector3f(u).mul(0.5F * signs[i][0]))
                        .add(new Vector3f(v).mul(0.5F * signs[i][1]));
            }
            sides.put(side, List.of(new BakedQuad(corners, -1, side, true)));
        }
        return new SimpleBakedModel(sides, List.of());
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return side == null ? unculled : sides.getOrDefault(side, List.of());
    }
}
