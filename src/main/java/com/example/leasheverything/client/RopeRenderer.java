/*
 * Draws a leash as a flat ribbon that runs from a loop around the leashed entity to the holder's
 * hand. render decides whether to draw at all and which animation phase applies, using
 * RopeAnimations. It then picks a Loop: the resting fit from Tie.loop, the widened ring from
 * Tie.noose, a blend of the two, or a ring in flight between hand and noose. draw samples the loop
 * and a sagging chord into one point list and emits it twice through ribbon, with light and colour
 * blended from the loop end to the hand end. Tie.of picks each loop's centre, orientation, radii
 * and superellipse exponent by entity kind, and Hug lets a loop follow a box outline.
 */
package com.example.leasheverything.client;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.config.RopeColor;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.LeashPhysics;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class RopeRenderer {

    private static final int ROPE_SEGMENTS = 24;
    /**
     * The loop gets 40 segments, so 41 points, before the 24 rope segments are appended.
     */
    private static final int LOOP_SEGMENTS = 40;
    /**
     * At ropeThicknessPercent 100 the ribbon is 0.05 wide; at 200 it is 0.1.
     */
    private static final float BASE_HALF_WIDTH = 0.025f;
    private static final double LOOP_MARGIN = 0.012;

    private static final double BOX_LOOP = 8.0;
    /**
     * In points(), a superellipse with exponent n puts its 45° point at 2^(-1/n) of the radius on
     * each axis. Multiplying a box half-width by 2^(1/n) (about 1.0905 for n = 8) pushes that
     * point out to the box corner.
     */
    private static final double ROUND_CORNERS = Math.pow(2.0, 1.0 / BOX_LOOP);
    /**
     * Keeps a body or block loop at least 0.15 in from either end along its axis.
     */
    private static final double LOOP_INSET = 0.15;
    /**
     * The loop is wound 1.05 turns so its start and end overlap rather than leave a gap.
     */
    private static final double LOOP_OVERLAP = 0.05;

    /**
     * Noose radius is max(a, b) * 1.25 + 0.12; for a = 0.4 that is 0.62.
     */
    private static final double NOOSE_SPREAD = 1.25;
    private static final double NOOSE_EXTRA = 0.12;
    private static final double NOOSE_LIFT = 0.30;
    private static final double NOOSE_START = 0.20;
    private static final float NOOSE_LEAN = (float) Math.toRadians(28.0);

    private static final double NECK_HEIGHT = 0.86;
    private static final double NECK_RADIUS = 0.36;

    private static final double BODY_FILL = 0.80;
    private static final double BODY_GIRTH = 1.15;

    private static final double RIPPLE = 0.12;

    private RopeRenderer() {}

    /**
     * Two animation kinds exist. A thrown animation flies the noose from the hand and then
     * tightens it onto the fit loop. Otherwise the fit loop widens into the noose and then flies
     * back to the hand, after which nothing is drawn.
     */
    public static void render(Entity leashed, @Nullable Entity holder, float pt,
                              PoseStack poseStack, MultiBufferSource buffers) {
        LeashConfig cfg = LeashConfig.get();
        if (!cfg.ropeVisible) return;

        // Updates the animation state before it is queried; while pending, no rope is drawn this
        // frame.
        RopeAnimations.catchUp(leashed);
        if (RopeAnimations.pending(leashed)) return;

        RopeAnimations.Animation anim = RopeAnimations.of(leashed);
        // When no holder is passed, the animation's stored holder is used so the flight can aim at
        // it.
        Entity grip = holder != null ? holder : (anim != null ? anim.holder : null);
        // Falls back to the last stored hand position when there is no grip or the grip fails the
        // check, so a finishing animation keeps a target.
        Vec3 hand = grip != null && !grip.m_213877_()
            ? grip.m_7398_(pt)
            : (anim != null ? anim.lastHand : null);
        if (hand == null) return;
        if (anim != null) anim.lastHand = hand;

        float half = BASE_HALF_WIDTH * cfg.ropeThicknessPercent / 100f;
        // Widening the loop by the rope half-width plus LOOP_MARGIN keeps the ribbon's inner edge
        // off the surface it wraps.
        Tie tie = Tie.of(leashed, pt, half + LOOP_MARGIN);
        Loop loop = tie.loop();
        double sag = 1.0;
        double animRipple = 0;
        double animPhase = 0;

        if (anim == null) {
            // Without an animation, a rope is drawn only while a holder was passed in.
            if (holder == null) return;
        } else {
            // Age counts ticks since anim.start, using the level's time value plus the partial
            // tick.
            double age = leashed.m_9236_().m_46467_() + pt - anim.start;
            Loop noose = tie.noose();
            if (anim.thrown && age < anim.flight) {
                double t = Mth.m_14008_(age / anim.flight, 0, 1);
                // Ease-out: u = 1 - (1 - t)^2, so at t = 0.5 the ring has already covered 75% of
                // the way.
                double u = 1 - (1 - t) * (1 - t);
                loop = flying(noose, hand, u, t);
                // Sag falls from 1.7 to 1.2, the same 1.2 the tightening phase starts from, so
                // there is no jump; the ripple fades from 1 to 0.
                sag = 1.7 - 0.5 * t;
                animRipple = 1 - t;
                animPhase = t;
            } else if (anim.thrown && age < anim.flight + anim.loop) {
                double u = smooth(Mth.m_14008_((age - anim.flight) / anim.loop, 0, 1));
                loop = Loop.lerp(noose, loop, u);
                sag = Mth.m_14139_(u, 1.2, 1.0);
            } else if (anim.thrown) {
                // Once a throw has finished, only a live holder passed to this call keeps the rope
                // drawn.
                if (holder == null) return;
            } else if (age < anim.loop) {
                double u = smooth(Mth.m_14008_(age / anim.loop, 0, 1));
                loop = Loop.lerp(loop, noose, u);
                sag = Mth.m_14139_(u, 1.0, 1.4);
            } else if (age < anim.loop + anim.flight) {
                double t = Mth.m_14008_((age - anim.loop) / anim.flight, 0, 1);
                // With u = 1 - t² the ring starts at the noose (u = 1) and ends at the hand (u =
                // 0), speeding up as it returns.
                loop = flying(noose, hand, 1 - t * t, 1 - t);
                sag = Mth.m_14139_(t, 1.4, 0.3);
            } else {
                // The release animation has finished, so nothing is drawn.
                return;
            }
        }

        draw(leashed, grip, loop, hand, sag, animRipple, animPhase, pt, poseStack, buffers, half, cfg);
    }

    /**
     * Gives the noose's pose partway between hand (u = 0) and noose (u = 1). The height added,
     * arc, is 4t(1 - t) times a base that grows with the distance; it is zero at both ends and
     * largest at t = 0.5.
     */
    private static Loop flying(Loop noose, Vec3 hand, double u, double t) {
        Vec3 to = noose.centre.m_82546_(hand);
        double arc = (0.35 + 0.1 * to.m_165924_()) * 4.0 * t * (1 - t);
        Vec3 centre = hand.m_82549_(to.m_82490_(u)).m_82520_(0, arc, 0);
        double scale = Mth.m_14139_(u, NOOSE_START, 1);
        Quaternionf frame = new Quaternionf();
        Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
        // Skipped when the path is near vertical, because the tilt axis built from its horizontal
        // part would be undefined.
        if (flat.m_82556_() > 1.0e-6) {
            Vec3 axis = flat.m_82541_().m_82537_(new Vec3(0, 1, 0));
            // The tilt is 28° at t = 0 and shrinks to none at t = 1, so the ring lands level.
            frame.rotateAxis(NOOSE_LEAN * (float) (1 - t),
                (float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_);
        }
        return new Loop(centre, frame, noose.a * scale, noose.b * scale, noose.n);
    }

    /**
     * Smoothstep: 0 → 0, 0.5 → 0.5, 1 → 1, with slope 6u(1 - u) equal to zero at both ends, so
     * loop blends start and stop gently.
     */
    private static double smooth(double u) { return u * u * (3 - 2 * u); }

    /**
     * Builds one shared list of points, up vectors and blend weights. The loop points come first
     * with weight 0, then the rope points with weights rising to 1 at the hand. Both ribbon passes
     * use these lists.
     */
    private static void draw(Entity leashed, @Nullable Entity holder, Loop loop, Vec3 hand,
                             double sag, double ripple, double t, float pt,
                             PoseStack poseStack, MultiBufferSource buffers,
                             float half, LeashConfig cfg) {
        Vec3 origin = leashed.m_20318_(pt);

        int segments = LOOP_SEGMENTS;
        List<Vec3> pts = new ArrayList<>(segments + ROPE_SEGMENTS + 2);
        List<Vec3> ups = new ArrayList<>(pts.size());
        List<Float> blends = new ArrayList<>(pts.size());
        Vec3 loopNormal = loop.normal();
        loop.points(hand, segments, pts);
        for (int i = 0; i < pts.size(); i++) { ups.add(loopNormal); blends.add(0f); }

        // The rope starts at the loop's first point, which points() places on the side facing the
        // hand, so the rope leaves the loop without crossing it.
        Vec3 first = pts.get(0);
        Vec3 chord = hand.m_82546_(first);
        // Droop is 0.06 of the chord length, limited to 1.2, then scaled by sag; for example, a
        // 10-block chord droops 0.6 at sag 1.
        double drop = Mth.m_14008_(chord.m_82553_() * 0.06, 0.0, 1.2) * sag;
        // (z, 0, -x) has zero dot product with the chord, so the ripple moves sideways
        // horizontally; a vertical chord falls back to the x axis.
        Vec3 wiggle = new Vec3(chord.f_82481_, 0, -chord.f_82479_);
        wiggle = wiggle.m_82556_() > 1.0e-6 ? wiggle.m_82541_() : new Vec3(1, 0, 0);
        Vec3 flat = new Vec3(0, 1, 0);
        // i starts at 1 because point 0 of the chord is the loop's first point, which is already
        // in the list.
        for (int i = 1; i <= ROPE_SEGMENTS; i++) {
            double s = i / (double) ROPE_SEGMENTS;
            // bulge is 0 at both ends and 1 at the middle, so sag and ripple never move the
            // attachment points.
            double bulge = 4 * s * (1 - s);
            Vec3 p = first.m_82549_(chord.m_82490_(s)).m_82492_(0, drop * bulge, 0);
            if (ripple > 0) {
                // Two sine waves fit along the rope (2s), and the -3t term makes them travel as
                // the throw progresses.
                p = p.m_82549_(wiggle.m_82490_(ripple * RIPPLE * bulge
                    * Math.sin(2 * Math.PI * (2 * s - 3 * t))));
            }
            pts.add(p); ups.add(flat); blends.add((float) s);
        }
        // Points are made relative to origin before the pose matrix transforms them.
        for (int i = 0; i < pts.size(); i++) pts.set(i, pts.get(i).m_82546_(origin));

        Level world = leashed.m_9236_();
        BlockPos nearPos = BlockPos.m_274446_(leashed.m_20299_(pt));
        BlockPos farPos = BlockPos.m_274446_(holder != null && !holder.m_213877_()
            ? holder.m_20299_(pt) : hand);
        // Light is sampled at the two ends and blended along the rope; a glowing rope uses 15 for
        // every channel.
        int block0 = cfg.ropeGlows ? 15 : blockLight(leashed, world, nearPos);
        int block1 = cfg.ropeGlows ? 15 : (holder != null
            ? blockLight(holder, world, farPos) : world.m_45517_(LightLayer.BLOCK, farPos));
        int sky0 = cfg.ropeGlows ? 15 : world.m_45517_(LightLayer.SKY, nearPos);
        int sky1 = cfg.ropeGlows ? 15 : world.m_45517_(LightLayer.SKY, farPos);
        // Advances the rainbow by 0.01 per tick, so with the % 1f in rgb the colours cycle every
        // 100 ticks.
        float phase = (leashed.f_19797_ + pt) * 0.01f;
        Colours colours = new Colours(block0, block1, sky0, sky1, cfg.ropeColor, phase);

        Matrix4f m = poseStack.m_85850_().m_252922_();
        // The first pass lays the ribbon flat and the second turns it edge-on, 90° to the first,
        // so the rope stays visible from any side.
        ribbon(buffers.m_6299_(RenderType.m_110475_()), m, pts, ups, blends, half, false, colours);
        ribbon(buffers.m_6299_(RenderType.m_110475_()), m, pts, ups, blends, half, true, colours);
    }

    /**
     * Emits two vertices per point, one at -off and one at +off, which a strip joins into quads.
     * Shading alternates by index, offset by one between passes, to give a striped look.
     */
    private static void ribbon(VertexConsumer vc, Matrix4f m, List<Vec3> pts, List<Vec3> ups,
                               List<Float> blends, float half, boolean edge, Colours colours) {
        Vec3 lastSide = new Vec3(1, 0, 0);
        int n = pts.size();
        for (int i = 0; i < n; i++) {
            // At the ends, one neighbour is the point itself, so the tangent becomes one-sided
            // instead of going out of range.
            Vec3 back = pts.get(Math.max(0, i - 1));
            Vec3 fwd = pts.get(Math.min(n - 1, i + 1));
            Vec3 tan = fwd.m_82546_(back);
            Vec3 side = tan.m_82537_(ups.get(i));
            // A zero cross product (tangent parallel to up) reuses the previous side so the ribbon
            // doesn't collapse or flip.
            side = side.m_82556_() > 1.0e-9 ? side.m_82541_() : lastSide;
            lastSide = side;

            // tan × side is perpendicular to both, giving the edge-on direction for the second
            // pass.
            Vec3 off = edge ? tan.m_82537_(side) : side;
            off = off.m_82556_() > 1.0e-9 ? off.m_82541_().m_82490_(half) : side.m_82490_(half);
            Vec3 p = pts.get(i);
            float blend = blends.get(i);
            int light = colours.light(blend);
            float shade = i % 2 == (edge ? 1 : 0) ? 0.7f : 1f;
            float[] c = colours.rgb(blend);
            // Both passes go into one strip buffer. The first ends on a repeated vertex and the
            // second starts on one, so the triangles joining them have no area.
            for (int k = edge && i == 0 ? 0 : 1; k < 2; k++) {
                vc.m_252986_(m, (float) (p.f_82479_ - off.f_82479_),
                        (float) (p.f_82480_ - off.f_82480_), (float) (p.f_82481_ - off.f_82481_))
                    .m_85950_(c[0] * shade, c[1] * shade, c[2] * shade, 1f)
                    .m_85969_(light).m_5752_();
            }
            for (int k = !edge && i == n - 1 ? 0 : 1; k < 2; k++) {
                vc.m_252986_(m, (float) (p.f_82479_ + off.f_82479_),
                        (float) (p.f_82480_ + off.f_82480_), (float) (p.f_82481_ + off.f_82481_))
                    .m_85950_(c[0] * shade, c[1] * shade, c[2] * shade, 1f)
                    .m_85969_(light).m_5752_();
            }
        }
    }

    private static int blockLight(Entity e, Level world, BlockPos pos) {
        // Entities that pass this check report full block light.
        return e.m_6060_() ? 15 : world.m_45517_(LightLayer.BLOCK, pos);
    }

    /** pad is the loop's margin: the rope half-width plus LOOP_MARGIN. */
    private record Hug(AABB box, Vec3 from, Quaternionf lie, double pad) {
        /**
         * Rotates the loop direction (ca, 0, sa) by lie and returns CarriedBlocks.reach for that
         * direction from `from`.
         */
        double reach(double ca, double sa) {
            Vector3f direction = new Quaternionf(lie).transform(new Vector3f((float) ca, 0, (float) sa));
            return CarriedBlocks.reach(box, from, new Vec3(direction.x, direction.y, direction.z));
        }
    }

    /**
     * hugs weights each point between the plain superellipse (0) and the Hug outline (1).
     */
    private record Loop(Vec3 centre, Quaternionf frame, double a, double b, double n, @Nullable Hug hug, double hugs) {
        Loop(Vec3 centre, Quaternionf frame, double a, double b, double n) {
            this(centre, frame, a, b, n, null, 0.0);
        }

        static Loop lerp(Loop from, Loop to, double u) {
            return new Loop(from.centre.m_165921_(to.centre, u),
                new Quaternionf(from.frame).slerp(to.frame, (float) u),
                Mth.m_14139_(u, from.a, to.a),
                Mth.m_14139_(u, from.b, to.b),
                Mth.m_14139_(u, from.n, to.n),
                from.hug != null ? from.hug : to.hug,
                Mth.m_14139_(u, from.hugs, to.hugs));
        }

        Vec3 normal() {
            Vector3f up = frame.transform(new Vector3f(0, 1, 0));
            return new Vec3(up.x, up.y, up.z);
        }

        // Superellipse loop starting at the side facing the hand, wound slightly past a full turn.
        void points(Vec3 toward, int segments, List<Vec3> out) {
            Quaternionf inverse = new Quaternionf(frame).conjugate();
            Vector3f local = inverse.transform(new Vector3f(
                (float) (toward.f_82479_ - centre.f_82479_),
                (float) (toward.f_82480_ - centre.f_82480_),
                (float) (toward.f_82481_ - centre.f_82481_)));
            // Angle of the target in the loop's local x-z plane, so the first point faces it.
            double exit = Math.atan2(local.z, local.x);
            double wrap = 2 * Math.PI * (1 + LOOP_OVERLAP);
            // The end of the loop sits 0.05 above its start, so the overlapped part doesn't lie on
            // top of itself.
            double rise = 0.05f;
            // Exponent 2/n: n = 2 gives a plain ellipse, n = 8 gives 0.25 and near-square corners;
            // n below 2 is treated as 2.
            double roundness = 2.0 / Math.max(2.0, n);
            for (int i = 0; i <= segments; i++) {
                double s = i / (double) segments;
                double angle = exit + s * wrap;
                double ca = Math.cos(angle);
                double sa = Math.sin(angle);
                Vector3f point = new Vector3f(
                    (float) (a * Math.signum(ca) * Math.pow(Math.abs(ca), roundness)),
                    (float) (rise * s),
                    (float) (b * Math.signum(sa) * Math.pow(Math.abs(sa), roundness)));
                if (hug != null && hugs > 0) {
                    // The Hug point keeps the same angle and height but sits at the outline's
                    // reach plus pad.
                    double reach = hug.reach(ca, sa);
                    Vector3f carried = new Vector3f(
                        (float) ((reach + hug.pad()) * ca), point.y,
                        (float) ((reach + hug.pad()) * sa));
                    point.lerp(carried, (float) hugs);
                }
                frame.transform(point);
                out.add(centre.m_82520_(point.x, point.y, point.z));
            }
        }
    }

    /**
     * top is the distance from the loop centre up to the top of what it wraps; noose() lifts the
     * ring by top plus NOOSE_LIFT.
     */
    private record Tie(Vec3 centre, Quaternionf frame, double a, double b, double n, double top, @Nullable Hug hug) {
        Tie(Vec3 centre, Quaternionf frame, double a, double b, double n, double top) {
            this(centre, frame, a, b, n, top, null);
        }

        /**
         * A Hug makes the fit loop follow the outline fully (weight 1).
         */
        Loop loop() { return new Loop(centre, frame, a, b, n, hug, hug == null ? 0.0 : 1.0); }

        Loop noose() {
            double radius = Math.max(a, b) * NOOSE_SPREAD + NOOSE_EXTRA;
            // The noose is a level circle (identity frame, n = 2), whatever the fit loop's shape.
            return new Loop(centre.m_82520_(0, top + NOOSE_LIFT, 0), new Quaternionf(), radius, radius, 2.0);
        }

        /**
         * Falling blocks and hanging entities get box-shaped loops. Entities caught by LeashGrips
         * get a loop along a body axis. Other entities get a ring at an attach point, turned by
         * tumble and yaw.
         */
        static Tie of(Entity e, float pt, double margin) {
            Vec3 pos = e.m_20318_(pt);
            if (e instanceof FallingBlockEntity fbe) {
                AABB box = CarriedBlocks.localBox(fbe);
                return round(box, pos, CarriedBlockRenderer.orientation(fbe, pt),
                    box.m_82399_(),
                    CarriedBlocks.grabPoint(fbe), CarriedBlocks.grabAxis(fbe), margin);
            }
            AABB box = e.m_20191_().m_82383_(pos.m_82546_(e.m_20182_()));

            if (e instanceof HangingEntity) {
                Vec3 middle = box.m_82399_();
                // Square loop around the hanging entity's box, with the Hug box moved so its
                // centre is at the origin.
                return new Tie(middle, new Quaternionf(),
                    box.m_82362_() / 2 * ROUND_CORNERS + margin,
                    box.m_82385_() / 2 * ROUND_CORNERS + margin, BOX_LOOP, box.m_82376_() / 2,
                    new Hug(box.m_82386_(-middle.f_82479_, -middle.f_82480_, -middle.f_82481_),
                        Vec3.f_82478_, new Quaternionf(), margin));
            }

            Quaternionf tumble = ClientTumble.rotation(e, pt);
            Vec3 pivot = ClientTumble.pivot(e);
            Quaternionf frame = new Quaternionf(tumble)
                .rotateY((float) Math.toRadians(-yaw(e, pt)));

            double n = 2.0;
            Vec3 local;
            double radius;
            double top;
            if (e instanceof EnderDragon dragon) {
                local = LeashPhysics.dragonBodyOffset(dragon, pt);
                radius = 2.3;
                top = 1.4;
            } else if (e instanceof EndCrystal) {
                local = new Vec3(0, e.m_20206_() * 0.5, 0);
                // The radius ignores width, so every crystal gets the same 0.55 ring plus margin.
                radius = 0.55 + margin;
                top = 0.6;
            } else if (e instanceof LivingEntity) {
                LeashGrips.Grip caught = LeashGrips.of(e);
                if (caught != null) {
                    // The box is shifted back by pos so it is given in coordinates relative to the
                    // entity.
                    AABB body = box.m_82383_(pos.m_82548_());
                    return body(body, pos, tumble, caught.point(), caught.axis(), margin);
                }
                // Neck height is 86% of the y component of that vector. A width of 0.9 gives a
                // radius of 0.324 plus margin.
                double neck = e.m_245894_(pt).f_82480_ * NECK_HEIGHT;
                local = new Vec3(0, neck, 0);
                radius = e.m_20205_() * NECK_RADIUS + margin;
                // Slimes and shulkers get n = 6, a squarer loop that fits their cube shapes.
                n = e instanceof Slime || e instanceof Shulker ? 6.0 : 2.0;
                top = Math.max(0.1, e.m_20206_() - neck);
            } else {
                local = new Vec3(0, e.m_20206_() * 0.5, 0);
                n = 6.0;
                // n = 6 with the 2^(1/6) factor (about 1.122) makes the loop's diagonals reach the
                // box corners.
                radius = e.m_20205_() * 0.5 * Math.pow(2.0, 1.0 / n) + margin;
                top = e.m_20206_() * 0.5;
            }

            // The attach point is taken relative to the tumble pivot and rotated, so the loop
            // follows the entity as it tumbles.
            Vector3f offset = new Vector3f(
                (float) (local.f_82479_ - pivot.f_82479_),
                (float) (local.f_82480_ - pivot.f_82480_),
                (float) (local.f_82481_ - pivot.f_82481_));
            tumble.transform(offset);
            return new Tie(pos.m_82549_(pivot).m_82520_(offset.x, offset.y, offset.z), frame,
                radius, radius, n, top);
        }

        /**
         * Places a round loop across a caught body. The body's axis is rotated onto the loop's up,
         * and the loop slides along that axis to the grab point but stays LOOP_INSET from either
         * end. The radii are capped by BODY_GIRTH and shrunk by BODY_FILL so the loop sits snugly
         * on the body.
         */
        private static Tie body(AABB box, Vec3 pos, Quaternionf turn, Vec3 grab, Vec3 axis,
                                double margin) {
            Vec3 pivot = box.m_82399_();
            Quaternionf lie = new Quaternionf().rotationTo(
                new Vector3f(0, 1, 0),
                new Vector3f((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_));
            Quaternionf frame = new Quaternionf(turn).mul(lie);
            // Half the box's extent along the axis; for a y-aligned axis this is half the height.
            double half = (Math.abs(axis.f_82479_) * box.m_82362_()
                + Math.abs(axis.f_82480_) * box.m_82376_()
                + Math.abs(axis.f_82481_) * box.m_82385_()) / 2;

            // For half = 0.9, along stays within -0.75 and 0.75.
            double along = Mth.m_14008_(grab.m_82546_(pivot).m_82526_(axis),
                -half + LOOP_INSET, half - LOOP_INSET);
            Vec3 sits = pivot.m_82549_(axis.m_82490_(along));
            Vector3f rotated = new Vector3f((float) (sits.f_82479_ - pivot.f_82479_),
                (float) (sits.f_82480_ - pivot.f_82480_),
                (float) (sits.f_82481_ - pivot.f_82481_));
            new Quaternionf(turn).transform(rotated);
            Vec3 centre = pos.m_82549_(pivot).m_82520_(rotated.x, rotated.y, rotated.z);

            double thick = Math.min(box.m_82362_(), box.m_82385_()) * 0.5 * BODY_GIRTH;
            double acrossX = across(box, lie, 0);
            double acrossZ = across(box, lie, 2);
            return new Tie(centre, frame,
                Math.min(acrossX, thick) * BODY_FILL + margin,
                Math.min(acrossZ, thick) * BODY_FILL + margin,
                2.0, half - along);
        }

        /**
         * Same placement as body(), but with corner-reaching radii, n = 8 and a Hug, so the loop
         * wraps the block box.
         */
        private static Tie round(AABB box, Vec3 pos, Quaternionf turn, Vec3 pivot, Vec3 grab,
                                 Vec3 axis, double margin) {
            Quaternionf lie = new Quaternionf().rotationTo(
                new Vector3f(0, 1, 0),
                new Vector3f((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_));
            Quaternionf frame = new Quaternionf(turn).mul(lie);
            double half = (Math.abs(axis.f_82479_) * box.m_82362_()
                + Math.abs(axis.f_82480_) * box.m_82376_()
                + Math.abs(axis.f_82481_) * box.m_82385_()) / 2;

            double along = Mth.m_14008_(grab.m_82546_(pivot).m_82526_(axis),
                -half + LOOP_INSET, half - LOOP_INSET);
            Vec3 sits = pivot.m_82549_(axis.m_82490_(along));
            Vector3f rotated = new Vector3f((float) (sits.f_82479_ - pivot.f_82479_),
                (float) (sits.f_82480_ - pivot.f_82480_),
                (float) (sits.f_82481_ - pivot.f_82481_));
            new Quaternionf(turn).transform(rotated);
            Vec3 centre = pos.m_82549_(pivot).m_82520_(rotated.x, rotated.y, rotated.z);

            double acrossX = across(box, lie, 0);
            double acrossZ = across(box, lie, 2);
            return new Tie(centre, frame,
                acrossX * ROUND_CORNERS + margin,
                acrossZ * ROUND_CORNERS + margin,
                BOX_LOOP, half - along, new Hug(box, sits, lie, margin));
        }

        /**
         * Half the box's extent along the lie-rotated x axis (axis 0) or z axis (any other value).
         */
        private static double across(AABB box, Quaternionf lie, int axis) {
            Vector3f seen = new Quaternionf(lie)
                .transform(new Vector3f(axis == 0 ? 1 : 0, 0, axis == 0 ? 0 : 1));
            return (Math.abs(seen.x) * box.m_82362_() + Math.abs(seen.y) * box.m_82376_()
                + Math.abs(seen.z) * box.m_82385_()) / 2;
        }

        private static float yaw(Entity e, float pt) {
            // Living entities take the angle from a pair of their own fields mixed by pt; other
            // entities use their own call.
            return e instanceof LivingEntity le
                ? Mth.m_14179_(pt, le.f_20884_, le.f_20883_) : e.m_5675_(pt);
        }
    }

    private record Colours(int block0, int block1, int sky0, int sky1, RopeColor colour, float phase) {
        /**
         * Blends block and sky light from the loop end (s = 0) to the hand end (s = 1), rounding
         * each before packing.
         */
        int light(float s) {
            return LightTexture.m_109885_(
                Math.round(Mth.m_14179_(s, block0, block1)),
                Math.round(Mth.m_14179_(s, sky0, sky1)));
        }

        float[] rgb(float s) {
            if (colour == RopeColor.RAINBOW) {
                // In rainbow mode the hue moves along the rope and over time; bits 16–23, 8–15 and
                // 0–7 give red, green and blue.
                int rgba = Mth.m_14169_((s + phase) % 1f, 0.75f, 1f);
                return new float[] { ((rgba >> 16) & 0xFF) / 255f, ((rgba >> 8) & 0xFF) / 255f,
                    (rgba & 0xFF) / 255f };
            }
            return new float[] { colour.red, colour.green, colour.blue };
        }
    }
}
