// Stand-in for the host game's Shapes (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final double EPSILON = 1.0E-7;
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }

    // Whether op(inside a, inside b) holds anywhere: tested in every cell of the grid the boxes' faces make.
    public static boolean m_83157_(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.m_82701_(false, false)) throw new IllegalArgumentException("Can't join empty outside");
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape shape : List.of(a, b)) {
            for (AABB box : shape.m_83299_()) {
                xs.add(box.f_82288_); xs.add(box.f_82291_);
                ys.add(box.f_82289_); ys.add(box.f_82292_);
                zs.add(box.f_82290_); zs.add(box.f_82293_);
            }
        }
        Double[] x = xs.toArray(new Double[0]), y = ys.toArray(new Double[0]), z = zs.toArray(new Double[0]);
        for (int i = 0; i + 1 < x.length; i++)
            for (int j = 0; j + 1 < y.length; j++)
                for (int k = 0; k + 1 < z.length; k++) {
                    double cx = (x[i] + x[i + 1]) / 2, cy = (y[j] + y[j + 1]) / 2, cz = (z[k] + z[k + 1]) / 2;
                    if (op.m_82701_(inside(a, cx, cy, cz), inside(b, cx, cy, cz))) return true;
                }
        return false;
    }

    private static boolean inside(VoxelShape shape, double x, double y, double z) {
        for (AABB box : shape.m_83299_()) {
            if (x > box.f_82288_ && x < box.f_82291_ && y > box.f_82289_ && y < box.f_82292_
                    && z > box.f_82290_ && z < box.f_82293_) return true;
        }
        return false;
    }

    // How far the box may move along the axis (up to distance) before touching one of the shapes.
    public static double m_193135_(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double distance) {
        for (VoxelShape shape : shapes) {
            for (AABB other : shape.m_83299_()) {
                if (Math.abs(distance) < EPSILON) return 0.0;
                if (!overlapsAcross(axis, box, other)) continue;
                double boxMin = box.m_82340_(axis), boxMax = box.m_82374_(axis);
                double otherMin = other.m_82340_(axis), otherMax = other.m_82374_(axis);
                if (distance > 0.0 && otherMin >= boxMax - EPSILON) {
                    distance = Math.min(distance, otherMin - boxMax);
                } else if (distance < 0.0 && otherMax <= boxMin + EPSILON) {
                    distance = Math.max(distance, otherMax - boxMin);
                }
            }
        }
        return distance;
    }

    // Overlap on the two axes other than the moving one.
    private static boolean overlapsAcross(Direction.Axis axis, AABB a, AABB b) {
        for (Direction.Axis other : Direction.Axis.values()) {
            if (other == axis) continue;
            if (a.m_82374_(other) - EPSILON <= b.m_82340_(other) || b.m_82374_(other) - EPSILON <= a.m_82340_(other)) {
                return false;
            }
        }
        return true;
    }
}
