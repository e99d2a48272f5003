// Stand-in for the host game's BlockGetter (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Reads blocks by position. */
public interface BlockGetter {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /** The first block or fluid shape the ray meets, or a miss at its end. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        return m_151361_(from, to, context, (clip, pos) -> {
            BlockHitResult block = m_45558_(from, to, pos, clip.m_45694_(m_8055_(pos), this, pos), m_8055_(pos));
            BlockHitResult fluid = clipShape(from, to, pos, clip.m_45698_(m_6425_(pos), this, pos));
            if (block == null || fluid != null && fluid.m_82450_().m_82557_(from) < block.m_82450_().m_82557_(from)) {
                return fluid;
            }
            return block;
        }, clip -> {
            Vec3 delta = from.m_82546_(to);
            return BlockHitResult.m_82426_(to,
                    Direction.m_122372_((float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_),
                    BlockPos.m_274446_(to));
        });
    }

    /** Where the ray meets the block's shape, or null. */
    @Nullable
    default BlockHitResult m_45558_(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        // The state is ignored here, unlike the game, which also clips the block's interaction
        // shape and takes that hit's face when it lies nearer.
        return clipShape(from, to, pos, shape);
    }

    /** Ray against the boxes of a shape placed at the cell (slab method); null on a miss. */
    @Nullable
    private static BlockHitResult clipShape(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double best = Double.MAX_VALUE;
        int bestAxis = -1;
        boolean inside = false;
        for (AABB local : shape.m_83299_()) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
            double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
            double enter = 0.0;
            double leave = 1.0;
            int axis = -1;
            boolean hit = true;
            for (int i = 0; i < 3 && hit; i++) {
                if (Math.abs(delta[i]) < 1.0e-12) {
                    hit = start[i] >= min[i] && start[i] <= max[i];
                    continue;
                }
                double t1 = (min[i] - start[i]) / delta[i];
                double t2 = (max[i] - start[i]) / delta[i];
                double near = Math.min(t1, t2);
                if (near > enter) {
                    enter = near;
                    axis = i;
                }
                leave = Math.min(leave, Math.max(t1, t2));
                hit = enter <= leave;
            }
            if (hit && enter < best) {
                best = enter;
                bestAxis = axis;
                inside = axis < 0;
            }
        }
        if (best == Double.MAX_VALUE) {
            return null;
        }
        Vec3 at = new Vec3(start[0] + delta[0] * best, start[1] + delta[1] * best, start[2] + delta[2] * best);
        // A ray starting inside a box gets an up or down face, against its vertical motion, unlike
        // the game, which faces against the ray's main direction and puts the hit slightly past
        // the start.
        int axis = bestAxis < 0 ? 1 : bestAxis;
        float sign = delta[axis] > 0 ? -1.0F : 1.0F;
        Direction face = Direction.m_122372_(axis == 0 ? sign : 0.0F, axis == 1 ? sign : 0.0F, axis == 2 ? sign : 0.0F);
        return new BlockHitResult(at, face, pos, inside);
    }

    /**
     * Visits the cells the segment passes through, in order, until {@code visit} answers non-null;
     * {@code onMiss} answers when none did.
     */
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visit, Function<C, T> onMiss) {
        if (from.equals(to)) {
            return onMiss.apply(context);
        }
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] each = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            step[i] = delta[i] > 0 ? 1 : delta[i] < 0 ? -1 : 0;
            each[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta[i]);
            next[i] = step[i] > 0 ? (cell[i] + 1 - start[i]) / delta[i]
                    : step[i] < 0 ? (start[i] - cell[i]) / -delta[i] : Double.MAX_VALUE;
        }
        T result = visit.apply(context, new BlockPos(cell[0], cell[1], cell[2]));
        while (result == null) {
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1.0) {
                return onMiss.apply(context);
            }
            cell[axis] += step[axis];
            next[axis] += each[axis];
            result = visit.apply(context, new BlockPos(cell[0], cell[1], cell[2]));
        }
        return result;
    }
}
