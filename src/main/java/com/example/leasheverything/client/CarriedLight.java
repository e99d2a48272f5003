package com.example.leasheverything.client;

import com.example.leasheverything.block.CarriedLightBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Light for carried blocks.
 *
 * <p>Each face of a part is lit from the space one block out along the face's current
 * direction, blended over the eight cells around that point. Solid cells do not count.
 *
 * <p>The light eases toward the new value every tick and is kept on each <em>part</em>.
 */
public final class CarriedLight {
    /** One sky / block pair per face. */
    public static final int VALUES = 12;

    /** How far out from the middle of the part each face samples. */
    private static final double REACH = 1.0;

    /** The shade factor when none of the sampled cells is free. */
    private static final float CONTACT = 0.45F;

    /** The fraction of the remaining difference the light crosses in one tick. */
    private static final float EASE = 0.35F;

    private CarriedLight() {
    }

    /**
     * Gathers the light of every face of this part.
     *
     * @param cell the world cell this part occupies
     */
    public static void tick(Level level, ClientCarried.Part part, Vec3 middle, BlockPos cell, Quaternionf orientation) {
        BlockState material = part.state();
        float[] lit = part.lit();
        boolean glows = material.m_60788_(level, cell);
        boolean started = part.litSeeded();
        float[] wanted = new float[2];
        for (Direction face : Direction.values()) {
            if (glows) {
                wanted[0] = 15;
                wanted[1] = 15;
            } else {
                // Sample along the way the face points right now
                Vector3f way = new Quaternionf(orientation)
                    .transform(new Vector3f(face.m_122429_(), face.m_122430_(), face.m_122431_()));
                lightAround(level, middle.m_82520_(way.x * REACH, way.y * REACH, way.z * REACH), cell, wanted);
                // A part that gives off light is at least that bright
                wanted[1] = Math.max(wanted[1], material.m_60791_());
            }
            // Sky light goes in the even slot and block light in the odd one. Six faces make
            // twelve values; face ordinal 3 uses slots 6 and 7.
            int slot = face.ordinal() * 2;
            if (started) {
                // Each tick closes 35% of the gap. From 0 toward 15 this gives 5.25, then 8.66,
                // then 10.88.
                lit[slot] += (wanted[0] - lit[slot]) * EASE;
                lit[slot + 1] += (wanted[1] - lit[slot + 1]) * EASE;
            } else {
                lit[slot] = wanted[0];
                lit[slot + 1] = wanted[1];
            }
        }
        // This is set only after all six faces are written, so the next tick eases from real
        // values.
        part.seedLit();
    }

    /** The light of the face packed as lightmap coordinates: sky in the high half, block in the low. */
    public static int packed(ClientCarried.Part part, Direction face) {
        float[] lit = part.lit();
        int slot = face.ordinal() * 2;
        // Values are clamped to 0..15 and scaled by 16, so 15 packs as 240. Fractional light from
        // easing keeps its finer steps; 7.5 packs as 120.
        return (int) (Mth.m_14036_(lit[slot], 0, 15) * 16) << 16
            | (int) (Mth.m_14036_(lit[slot + 1], 0, 15) * 16);
    }

    /**
     * The shade of a face with this normal: the flat shade of the top face when not shaded,
     * otherwise the directional shades of the axes blended by the squared normal components.
     */
    public static float shade(Level level, Vector3f normal, boolean directional) {
        if (!directional) {
            return level.m_7717_(Direction.UP, false);
        }
        float x = normal.x * normal.x;
        float y = normal.y * normal.y;
        float z = normal.z * normal.z;
        float weights = x + y + z;
        // A zero normal would divide by zero. A flat 1 is returned instead.
        if (weights < 1.0E-6F) {
            return 1;
        }
        return (x * level.m_7717_(normal.x > 0 ? Direction.EAST : Direction.WEST, true)
            + y * level.m_7717_(normal.y > 0 ? Direction.UP : Direction.DOWN, true)
            + z * level.m_7717_(normal.z > 0 ? Direction.SOUTH : Direction.NORTH, true)) / weights;
    }

    /**
     * The light at a point, blended over the free cells of the eight around it and darkened
     * toward {@link #CONTACT} the less of them are free.
     */
    private static void lightAround(Level level, Vec3 at, BlockPos cell, float[] out) {
        // Shift by half a cell so the corners are cell centers
        double x = at.f_82479_ - 0.5;
        double y = at.f_82480_ - 0.5;
        double z = at.f_82481_ - 0.5;
        int x0 = Mth.m_14107_(x);
        int y0 = Mth.m_14107_(y);
        int z0 = Mth.m_14107_(z);
        // These fractions lie in [0, 1), so the eight corner weights always add up to 1.
        double wx = x - x0;
        double wy = y - y0;
        double wz = z - z0;
        float sky = 0;
        float block = 0;
        float free = 0;
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = 0; dz <= 1; dz++) {
                    double weight = (dx == 0 ? 1 - wx : wx)
                        * (dy == 0 ? 1 - wy : wy)
                        * (dz == 0 ? 1 - wz : wz);
                    // A weight of zero happens when the point lies exactly on a cell plane. That
                    // corner is skipped without reading the world.
                    if (weight <= 0) {
                        continue;
                    }
                    sample.m_122178_(x0 + dx, y0 + dy, z0 + dz);
                    BlockState there = level.m_8055_(sample);
                    if (there.m_60804_(level, sample) || filled(there)) {
                        // Solid and dense cells give no light
                        continue;
                    }
                    // free sums the weight of the corners that are not blocked, so it ranges from
                    // 0 to 1.
                    free += (float) weight;
                    sky += level.m_45517_(LightLayer.SKY, sample) * (float) weight;
                    block += level.m_45517_(LightLayer.BLOCK, sample) * (float) weight;
                }
            }
        }
        // The threshold keeps the division away from near-zero weights.
        if (free > 1.0E-4F) {
            sky /= free;
            block /= free;
        } else {
            // Every corner is blocked: fall back to the cell the part is in
            sky = level.m_45517_(LightLayer.SKY, cell);
            block = level.m_45517_(LightLayer.BLOCK, cell);
        }
        // free 1 leaves the light as it is, free 0.5 scales it by 0.725, and free 0 by 0.45. The
        // fallback light of the own cell is darkened too.
        float shade = Mth.m_14179_(Mth.m_14036_(free, 0, 1), CONTACT, 1);
        out[0] = sky * shade;
        out[1] = block * shade;
    }

    /** Whether this is a carried light block dense enough to block light. */
    private static boolean filled(BlockState state) {
        // Only carried light blocks with opacity 3 or more count as filled.
        return state.m_60734_() instanceof CarriedLightBlock
            && state.m_61143_(CarriedLightBlock.OPACITY) >= 3;
    }
}
