package com.example.leasheverything.client;

import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.LeashCategory;
import com.example.leasheverything.leash.Leashes;
import com.example.leasheverything.leash.Turning;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side view of the tumble a leashed entity takes while it is pulled.
 *
 * <p>A spin is built up from the rope's pull, the ground and the tendency to stand upright, and
 * the resulting rotation is kept per entity so the renderer can draw the model turned.
 */
public final class ClientTumble {

    private static final double DENSITY = 1.0;
    private static final double GRAVITY = 0.08;
    private static final double FRICTION = 0.6;
    private static final double ROPE_GRIP = 0.5;
    private static final double SLIDING = 0.01;
    private static final double NECK = 0.86;

    /**
     * How strongly the entity is pulled back upright.
     */
    private static final float FOOTING = 0.055f;

    /** How strongly a hanging entity is pulled back upright. */
    private static final float HANGING = 0.09f;

    /** Share of the spin kept each tick in the air. */
    private static final float AIR_KEEP = 0.99f;

    /** Share of the spin kept each tick on the ground. */
    private static final float GROUND_KEEP = 0.82f;

    /** Share of the spin kept each tick while hanging. */
    private static final float HANGING_KEEP = 0.9f;

    private static final float MAX_SPIN = 0.45f;

    private static final float RIGHTING = 0.5f;

    /** Spin below which a slack, upright entity counts as at rest. */
    private static final float SETTLED = 0.01f;

    /** Tilt from vertical below which the entity counts as upright. */
    private static final float UPRIGHT = (float) Math.toRadians(1.0);

    /**
     * How far an entity may move in one tick before it is treated as a teleport instead of
     * motion.
     */
    private static final double TELEPORT = 4.0;

    private ClientTumble() {}

    /** Per-entity tumble state, kept on the client. */
    private static final class State {
        /** Last tick's rotation, kept so the renderer can interpolate between ticks. */
        final Quaternionf previous = new Quaternionf();

        /** This tick's rotation. */
        final Quaternionf current = new Quaternionf();

        /** Angular velocity; its length is the angle turned per tick. */
        final Vector3f spin = new Vector3f();

        /**
         * Where we last saw this entity, and how far it moved over the last tick.
         */
        Vec3 lastPosition;
        Vec3 lastVelocity = Vec3.f_82478_;

        /**
         * True until the first tick has been processed, so that tick applies no pull.
         */
        boolean fresh = true;

        State(Entity entity) {
            lastPosition = entity.m_20182_();
        }
    }

    @Nullable
    private static State state(Entity entity) {
        // The state lives on the entity through RopeState. Anything that is not a State reads as
        // null.
        return ((RopeState) entity).leasheverything$getTumble() instanceof State s ? s : null;
    }

    /**
     * Advances tumble state for one tick.
     */
    public static void tick(Entity entity) {
        // Falling blocks and players never tumble.
        if (entity instanceof FallingBlockEntity) {
            return;
        }
        if (entity instanceof Player) {
            return;
        }

        State state = state(entity);
        Entity holder = Leashes.holderOf(entity);
        boolean tumbles = LeashCategory.of(entity).tumbles();

        // Built lazily, and only for something actually attached that can tumble.
        if (state == null) {
            // State is created only for something that is leashed and whose category tumbles.
            if (holder == null || !tumbles) {
                return;
            }
            state = new State(entity);
            ((RopeState) entity).leasheverything$setTumble(state);
        }

        // This is copied before current changes, so rotation() can interpolate across this tick.
        state.previous.set(state.current);

        Vec3 position = entity.m_20182_();
        Vec3 velocity = position.m_82546_(state.lastPosition);
        // The squared lengths are compared, so this means more than 4 blocks in one tick.
        // lastVelocity is zeroed too, so the next tick's jerk does not include the jump.
        if (velocity.m_82556_() > TELEPORT * TELEPORT) {
            // A jump this large is a teleport, not motion.
            velocity = Vec3.f_82478_;
            state.lastVelocity = Vec3.f_82478_;
        }
        // The change in per-tick velocity is this tick's jerk; a fresh entity gets none.
        Vec3 jerk = state.fresh ? Vec3.f_82478_ : velocity.m_82546_(state.lastVelocity);
        state.lastPosition = position;
        state.lastVelocity = velocity;
        state.fresh = false;

        // A hanging entity never counts as standing on the ground.
        boolean hanging = entity instanceof HangingEntity;
        // This is checked before the rope pull, so a living entity on the ground returns early and
        // gets no pull or friction.
        boolean settled = entity.m_20096_() && !hanging;

        // A living entity on the ground eases back upright and drops its state once slack and
        // upright.
        Vector3f spin = state.spin;
        Quaternionf turn = state.current;
        if (settled && entity instanceof LivingEntity) {
            spin.zero();
            // This moves halfway back to the identity each tick, so the tilt roughly halves every
            // tick.
            turn.slerp(new Quaternionf(), RIGHTING);
            // The state is dropped only once the holder is gone and the entity is within 1 degree
            // of upright.
            if (holder == null && turn.transform(new Vector3f(UP)).angle(UP) < UPRIGHT) {
                ((RopeState) entity).leasheverything$setTumble(null);
            }
            return;
        }

        // The lever runs from the centre of mass to wherever the rope grips, which is what makes a
        // leashed animal roll rather than translate.
        AABB local = localBox(entity);
        Turning.Body body = Turning.Body.ofBox(local, DENSITY);
        Vec3 middle = turned(entity, body.middle(), local, turn);

        // An existing state keeps decaying without pull once the entity is unleashed or no longer
        // tumbles.
        if (holder != null && tumbles) {
            Vec3 grip = turned(entity, gripPoint(entity, local, holder, position), local, turn);
            Vec3 lever = grip.m_82546_(middle);
            Vec3 along = holder.m_20182_().m_82520_(0.0, holder.m_20206_() * 0.5, 0.0).m_82546_(grip);

            // Only the part of the jerk that pulls along the rope counts.
            double tension = 0;
            // This guards the normalisation against a near-zero vector when the grip sits on the
            // holder's midpoint.
            if (along.m_82556_() > 1.0e-6) {
                along = along.m_82541_();
                double pull = jerk.m_82526_(along);
                // Only a jerk towards the holder adds spin. A jerk that slackens the rope is
                // ignored.
                if (pull > 0.0) {
                    tension = body.mass() * pull;
                    Turning.push(spin, body, turn, lever, along.m_82490_(tension));
                }
            }

            // Damp the spin about the rope's own axis, which nothing else resists.
            if (tension > 0.0 && along.m_82556_() > 0.5) {
                double twist = Turning.toVec(spin).m_82526_(along);
                if (Math.abs(twist) > 1.0e-4) {
                    // With ROPE_GRIP at 0.5, half the spin about the rope axis is removed each
                    // tick.
                    Vec3 held = along.m_82490_(twist * ROPE_GRIP);
                    spin.sub((float) held.f_82479_, (float) held.f_82480_, (float) held.f_82481_);
                }
            }
        }

        if (settled) {
            // The lowest corner of the turned box is where it rests.
            Vec3[] corners = Turning.corners(local, turn, position);
            Vec3 foot = Turning.contactPoint(corners, middle, DOWNWARDS);
            Vec3 lever = foot.m_82546_(middle);

            double weight = body.mass() * GRAVITY;
            Turning.push(spin, body, turn, lever, new Vec3(0, weight, 0));

            slipAndSettle(spin, body, turn, lever, velocity);
        }

        // This reads as (living and settled) or hanging. A hanging entity is never settled, so it
        // reaches here through the second term.
        if (entity instanceof LivingEntity && settled || hanging) {
            // Lean the body back towards upright.
            Vector3f standing = turn.transform(new Vector3f(UP));
            // The cross product of the current up and world up gives the axis back towards
            // upright. Its length is the sine of the tilt, so the lean is weaker near upright.
            spin.add(standing.cross(UP).mul(hanging ? HANGING : FOOTING));
        }

        // Hanging is tested first, so a hanging entity always keeps 0.9 of its spin.
        spin.mul(hanging ? HANGING_KEEP : settled ? GROUND_KEEP : AIR_KEEP);

        // This caps the spin at 0.45 radians, about 26 degrees, per tick.
        if (spin.length() > MAX_SPIN) {
            spin.normalize(MAX_SPIN);
        }
        // This skips a near-zero spin, whose axis cannot be normalised.
        if (spin.lengthSquared() > 1.0e-10f) {
            // premul applies this tick's turn after the existing rotation, about world axes.
            turn.premul(new Quaternionf().rotationAxis(spin.length(), new Vector3f(spin).normalize()));
        }

        // Done once the rope is slack AND the animal is standing AND quiet.
        if (holder == null && spin.length() < SETTLED && turn.transform(new Vector3f(UP)).angle(UP) < UPRIGHT) {
            ((RopeState) entity).leasheverything$setTumble(null);
        }
    }

    private static AABB localBox(Entity entity) {
        AABB box = entity.m_20191_();
        // The result is the bounding box in coordinates relative to the entity's position.
        return box.m_82386_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_());
    }

    /** Turns a box-local point about the box middle and returns it in world coordinates. */
    private static Vec3 turned(Entity entity, Vec3 local, AABB box, Quaternionf turn) {
        Vec3 pivot = box.m_82399_();
        Vector3f offset = new Vector3f(
                (float) (local.f_82479_ - pivot.f_82479_),
                (float) (local.f_82480_ - pivot.f_82480_),
                (float) (local.f_82481_ - pivot.f_82481_));
        new Quaternionf(turn).transform(offset);
        return entity.m_20182_().m_82520_(pivot.f_82479_ + offset.x, pivot.f_82480_ + offset.y, pivot.f_82481_ + offset.z);
    }

    /**
     * Where the rope meets this entity, relative to the entity's position: the leash grip if it
     * has one, otherwise near the neck of a living entity or the box middle, pushed out towards the
     * holder by half the box's narrower width.
     */
    private static Vec3 gripPoint(Entity entity, AABB box, Entity holder, Vec3 position) {
        Vec3 middle = box.m_82399_();
        LeashGrips.Grip caught = LeashGrips.of(entity);
        if (caught != null) {
            middle = caught.point();
        }
        double height = caught != null
                ? middle.f_82480_
                : entity instanceof LivingEntity
                        ? entity.m_20206_() * NECK
                        : middle.f_82480_;

        Vec3 towards = holder.m_20182_().m_82546_(position);
        Vec3 sideways = new Vec3(towards.f_82479_, 0, towards.f_82481_);
        // For example, a box 0.9 by 1.4 wide gives a reach of 0.45.
        double reach = Math.min(box.m_82362_(), box.m_82385_()) / 2.0;
        // With the holder straight above or below, there is no horizontal direction, so no offset
        // is applied.
        if (sideways.m_82556_() > 1.0e-6) {
            sideways = sideways.m_82541_().m_82490_(reach);
        } else {
            sideways = Vec3.f_82478_;
        }
        return new Vec3(middle.f_82479_ + sideways.f_82479_, height, middle.f_82481_ + sideways.f_82481_);
    }

    private static final Vector3f UP = new Vector3f(0.0f, 1.0f, 0.0f);
    private static final Vec3 UPWARDS = new Vec3(0, 1, 0);
    private static final Vec3 DOWNWARDS = new Vec3(0, -1, 0);

    private static void slipAndSettle(Vector3f spin, Turning.Body body, Quaternionf turn, Vec3 lever, Vec3 velocity) {
        Vec3 slip = Turning.slipAt(velocity, spin, lever, UPWARDS);
        // Friction acts only once the contact point slips faster than 0.01 per tick.
        if (slip.m_82553_() > SLIDING) {
            double weight = body.mass() * GRAVITY;
            Turning.resist(spin, body, turn, lever, slip.m_82541_().m_82548_(), slip.m_82553_(), FRICTION * weight);
        }
        Turning.settleOn(spin, body, turn, lever, UPWARDS);
    }

    /** Interpolated rotation for rendering. */
    public static Quaternionf rotation(Entity entity, float partialTick) {
        State state = state(entity);
        // An entity without state renders with the identity rotation.
        return state == null ? new Quaternionf() : new Quaternionf(state.previous).slerp(state.current, partialTick);
    }

    /** True while the current or previous rotation is visibly away from the identity. */
    public static boolean isTurned(Entity entity) {
        State state = state(entity);
        // w is cos(angle/2), so 0.99999 corresponds to roughly 0.5 degrees of turn. The absolute
        // value is taken because q and -q are the same rotation.
        return state != null && (Math.abs(state.current.w) < 0.99999f || Math.abs(state.previous.w) < 0.99999f);
    }

    /**
     * The point the body rotates about, relative to the entity's position: half its height for a
     * living entity, the box centre for anything else.
     */
    public static Vec3 pivot(Entity entity) {
        if (entity instanceof HangingEntity) {
            return entity.m_20191_().m_82399_().m_82546_(entity.m_20182_());
        }
        if (!(entity instanceof LivingEntity)) {
            return entity.m_20191_().m_82399_().m_82546_(entity.m_20182_());
        }

        // A living entity pivots on its axis at half its height, whatever its box centre is.
        return new Vec3(0.0, entity.m_20206_() * 0.5, 0.0);
    }
}
