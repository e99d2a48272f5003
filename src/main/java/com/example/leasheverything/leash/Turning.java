package com.example.leasheverything.leash;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Rotation helpers for box-shaped rigid bodies: spin from impulses, contact with surfaces,
 * corners and contact points.
 *
 * <p>Pure: state in, state out, no {@code Level} involved.
 */
public final class Turning {

    private Turning() {}

    /** Lower bound for each inertia component, so the division never blows up. */
    private static final float MIN_INERTIA = 0.002F;

    /** Corners within this distance of the deepest one count as part of the contact face. */
    private static final double CONTACT_DEPTH = 0.02;

    /** A body: its mass, centre and principal moments of inertia in the body frame. */
    public record Body(double mass, Vec3 middle, Vector3f inertia) {

        /** A solid box of uniform density. */
        public static Body ofBox(AABB body, double density) {
            double x = body.m_82362_();
            double y = body.m_82376_();
            double z = body.m_82385_();
            // Mass is floored at 1e-3, so a flat box or zero density still gives a usable body.
            // Example: a 2×1×1 box at density 1 has mass 2 and inertia 0.333, 0.833, 0.833.
            double mass = Math.max(1e-3, x * y * z * density);
            return new Body(mass, body.m_82399_(), new Vector3f(
                    (float) (mass * (y * y + z * z) / 12),
                    (float) (mass * (x * x + z * z) / 12),
                    (float) (mass * (x * x + y * y) / 12)));
        }
    }

    /** Adds the spin change from an impulse applied at the lever arm. */
    public static void push(Vector3f spin, Body body, Quaternionf frame, Vec3 lever, Vec3 force) {
        Vec3 moment = lever.m_82537_(force);
        // Skips impulses whose torque has a squared length below 1e-14.
        if (moment.m_82556_() < 1e-14) {
            return;
        }

        Vec3 turn = turnedBy(body, frame, moment);
        spin.add((float) turn.f_82479_, (float) turn.f_82480_, (float) turn.f_82481_);
    }

    /** The spin change a world-frame torque gives, through the body-frame inertia. */
    public static Vec3 turnedBy(Body body, Quaternionf frame, Vec3 moment) {
        // Dividing per axis is only valid in the body frame, where the inertia is diagonal; the
        // result is turned back to the world frame. A thin axis with inertia 0.0001 is divided as
        // if it were 0.002.
        Vector3f own = new Quaternionf(frame).conjugate().transform(toVector(moment));
        own.set(own.x / Math.max(MIN_INERTIA, body.inertia().x),
                own.y / Math.max(MIN_INERTIA, body.inertia().y),
                own.z / Math.max(MIN_INERTIA, body.inertia().z));
        return toVec(new Quaternionf(frame).transform(own));
    }

    /**
     * Applies an impulse along {@code push} at the lever arm, sized by the effective mass at that
     * point to cancel {@code created} speed, capped at {@code reach}.
     */
    public static void resist(Vector3f spin, Body body, Quaternionf frame, Vec3 lever,
                              Vec3 push, double created, double reach) {
        Vec3 turn = turnedBy(body, frame, lever.m_82537_(push));
        // The inverse effective mass along push is 1/m plus the rotational term. Example: with
        // mass 2 and the lever parallel to a unit push, the rotational term is 0, absorbed is 0.5,
        // and the impulse is created × 2.
        double absorbed = turn.m_82537_(lever).m_82526_(push) + 1 / Math.max(1e-4, body.mass());
        // A non-positive value would flip the impulse or make it blow up, so nothing is applied.
        if (absorbed <= 1e-6) {
            return;
        }
        // reach caps the scalar applied along push.
        push(spin, body, frame, lever, push.m_82490_(Math.min(created / absorbed, reach)));
    }

    /** Removes the spin that moves the lever point into the surface along the normal. */
    public static void settleOn(Vector3f spin, Body body, Quaternionf frame, Vec3 lever, Vec3 normal) {
        // This is the normal speed of the lever point from spin alone; linear velocity is not
        // included. Negative means moving into the surface.
        double falling = toVec(spin).m_82537_(lever).m_82526_(normal);
        if (falling >= 0) {
            return;
        }
        // No cap: all of the inward rotation speed is cancelled.
        resist(spin, body, frame, lever, normal, -falling, Double.MAX_VALUE);
    }

    /** The velocity of the point at the lever arm, along the surface. */
    public static Vec3 slipAt(Vec3 velocity, Vector3f spin, Vec3 lever, Vec3 normal) {
        Vec3 point = velocity.m_82549_(toVec(spin).m_82537_(lever));
        // Removes the normal part; normal must have unit length for the rest to lie along the
        // surface.
        return point.m_82546_(normal.m_82490_(point.m_82526_(normal)));
    }

    /** The eight world corners of the box, rotated about its centre and moved to {@code at}. */
    public static Vec3[] corners(AABB body, Quaternionf frame, Vec3 at) {
        Vec3 middle = body.m_82399_();
        Vec3[] out = new Vec3[8];
        int i = 0;
        // x is the outer loop and z the inner, so out[0] is the minimum corner and out[7] the
        // maximum.
        for (double x : new double[] {body.f_82288_, body.f_82291_}) {
            for (double y : new double[] {body.f_82289_, body.f_82292_}) {
                for (double z : new double[] {body.f_82290_, body.f_82293_}) {
                    Vector3f corner = new Vector3f(
                            (float) (x - middle.f_82479_), (float) (y - middle.f_82480_), (float) (z - middle.f_82481_));
                    new Quaternionf(frame).transform(corner);
                    // The result is at plus the box centre plus the rotated offset; with at at
                    // zero, the box only rotates in place.
                    out[i++] = new Vec3(at.f_82479_ + middle.f_82479_ + corner.x,
                            at.f_82480_ + middle.f_82480_ + corner.y,
                            at.f_82481_ + middle.f_82481_ + corner.z);
                }
            }
        }
        return out;
    }

    /**
     * The contact point: on the face formed by the deepest corners along the normal, the point
     * nearest to the middle's projection onto that face.
     */
    public static Vec3 contactPoint(Vec3[] corners, Vec3 middle, Vec3 normal) {
        // Deepest means the largest projection onto normal.
        double deepest = -Double.MAX_VALUE;
        for (Vec3 corner : corners) {
            deepest = Math.max(deepest, corner.m_82526_(normal));
        }

        // Two axes spanning the plane perpendicular to the normal.
        Vec3 across = Math.abs(normal.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        // The helper axis switches to x once |normal.y| reaches 0.9, so the cross product never
        // nears zero. one and two are orthonormal only if normal has unit length.
        Vec3 one = normal.m_82537_(across).m_82541_();
        Vec3 two = normal.m_82537_(one);

        List<double[]> face = new ArrayList<>(4);
        for (Vec3 corner : corners) {
            // Corners within CONTACT_DEPTH of the deepest: a flat face gives four, an edge two and
            // a single corner one.
            if (corner.m_82526_(normal) > deepest - CONTACT_DEPTH) {
                face.add(new double[] {corner.m_82526_(one), corner.m_82526_(two)});
            }
        }

        double[] on = closest(face, middle.m_82526_(one), middle.m_82526_(two));
        // Rebuilds a world point from the face coordinates, on the deepest plane along normal.
        return one.m_82490_(on[0]).m_82549_(two.m_82490_(on[1])).m_82549_(normal.m_82490_(deepest));
    }

    /** The nearest point of the face polygon to the given point; the point itself if inside. */
    private static double[] closest(List<double[]> face, double px, double pz) {
        if (face.isEmpty()) {
            return new double[] {px, pz};
        }
        // A single corner is the contact point.
        if (face.size() == 1) {
            return face.get(0);
        }

        double centroidX = 0;
        double centroidY = 0;
        for (double[] p : face) {
            centroidX += p[0] / face.size();
            centroidY += p[1] / face.size();
        }
        double cx = centroidX;
        double cy = centroidY;
        // Order the corners around the centroid to form a polygon.
        face.sort(Comparator.comparingDouble(p -> Math.atan2(p[1] - cy, p[0] - cx)));
        // The inside test needs at least a triangle; two points are treated as one segment.
        if (face.size() > 2 && inside(face, px, pz)) {
            return new double[] {px, pz};
        }

        double[] best = new double[] {px, pz};
        double bestSq = Double.MAX_VALUE;
        for (int i = 0; i < face.size(); i++) {
            // The modulo closes the outline with the last-to-first edge.
            double[] at = onSegment(face.get(i), face.get((i + 1) % face.size()), px, pz);
            double sq = (at[0] - px) * (at[0] - px) + (at[1] - pz) * (at[1] - pz);
            if (sq < bestSq) {
                bestSq = sq;
                best = at;
            }
        }
        return best;
    }

    private static boolean inside(List<double[]> face, double px, double pz) {
        boolean anyPositive = false;
        boolean anyNegative = false;
        for (int i = 0; i < face.size(); i++) {
            double[] from = face.get(i);
            double[] to = face.get((i + 1) % face.size());
            double cross = (to[0] - from[0]) * (pz - from[1]) - (to[1] - from[1]) * (px - from[0]);
            anyPositive |= cross > 1e-9;
            anyNegative |= cross < -1e-9;
        }

        // Inside when no two edges give opposite signs, which holds for either winding of a convex
        // polygon. Points within 1e-9 of an edge count as inside.
        return !anyPositive || !anyNegative;
    }

    private static double[] onSegment(double[] from, double[] to, double px, double pz) {
        double dx = to[0] - from[0];
        double dz = to[1] - from[1];
        double lengthSq = dx * dx + dz * dz;
        // A degenerate edge yields its start point.
        if (lengthSq < 1e-12) {
            return from;
        }
        double along = Mth.m_14008_(((px - from[0]) * dx + (pz - from[1]) * dz) / lengthSq, 0, 1);
        return new double[] {from[0] + dx * along, from[1] + dz * along};
    }

    public static Vector3f toVector(Vec3 v) {
        // Narrowing to float loses precision at large coordinates.
        return new Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_);
    }

    public static Vec3 toVec(Vector3f v) {
        return new Vec3(v.x, v.y, v.z);
    }
}
