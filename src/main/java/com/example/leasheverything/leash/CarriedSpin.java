package com.example.leasheverything.leash;

import com.example.leasheverything.duck.CarriedBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * How a carried block builds up and bleeds off spin — the motion layer that
 * sits over the rigid-body core ({@link Turning}).
 * <p>The rope pull arrives at a point on the block and twists it; hitting a
 * wall or landing on a corner pushes it round about the contact point; resting
 * on a floor lets its weight tip it towards a face. Contact drags spin away
 * quickly, the rope less, the air least.</p>
 */
public final class CarriedSpin {
	/** Share of spin kept per tick in free air, with no rope pulling. */
	private static final float AIR_KEEP = 0.985f;
	/**
	 * Share of spin kept per tick while the rope pulls and nothing touches. Contact overrides this
	 * even when the rope is pulling.
	 */
	private static final float ROPE_KEEP = 0.88f;
	/** Share of spin kept per tick while touching a floor or a wall. */
	private static final float CONTACT_KEEP = 0.75f;
	/** Largest turn per tick, in radians. */
	private static final float MAX_SPIN = 0.7f;
	/** Friction coefficient at a sliding contact. */
	private static final double FRICTION = 0.6;
	/** Share of the spin about the rope's direction that the rope takes out. */
	private static final float ROPE_GRIP = 0.5f;
	/** Below this slip speed a contact counts as rolling rather than sliding. */
	private static final double SLIDING = 0.01;
	/** Landing speed that adds no extra shove to the weight. */
	private static final double LANDING_SPEED = 0.15;
	/** Speed into a wall below which a hit or rub adds no spin. */
	private static final double BLOW_THRESHOLD = 0.1;
	/** Downward acceleration per tick, giving the weight on the contact point. */
	private static final double GRAVITY = 0.08;
	/** Depth of the slice below the block searched for support. */
	private static final double SUPPORT_PROBE = 0.05;
	/** Tilt below which a resting block is snapped flat at once. */
	private static final double FLAT = Math.toRadians(0.6);
	/** Spin below which a block counts as still. */
	private static final double STILL = 0.004;
	/** Tilt below which a slow block on the ground settles onto its face. */
	private static final double SETTLING = Math.toRadians(5.0);
	/** Spin below which a block on the ground may settle. */
	private static final double DOZING = 0.09;
	/** Share of the remaining tilt taken out per tick while settling. */
	private static final double LIE_DOWN = 0.3;
	/** Overlap that still counts as mere touching. */
	private static final double TOUCHING = 1.0E-7;
	/** Largest shift per axis used to make a turned block fit. */
	private static final double MAX_SHIFT = 0.4;
	/**
	 * Caps candidates per axis, including the zero shift, so clearance tests at most 8 × 8 × 8 − 1
	 * = 511 shifted boxes.
	 */
	private static final int SHIFTS_PER_AXIS = 8;

	/**
	 * A shared mutable JOML vector: only read it or copy it first, since any in-place operation
	 * would change it for every later call.
	 */
	private static final Vector3f DOWN = new Vector3f(0, -1, 0);
	private static final Vec3 UPWARDS = new Vec3(0, 1, 0);
	private static final Vec3 DOWNWARDS = new Vec3(0, -1, 0);

	private CarriedSpin() {
	}

	private static CarriedBlock data(FallingBlockEntity block) {
		return (CarriedBlock) block;
	}

	/** The whole motion layer answers to the blocks category's tumbling toggle. */
	public static boolean enabled() {
		return LeashCategory.BLOCKS.tumbles();
	}

	/**
	 * One tick of a rope-carried block.
	 *
	 * @param rope      the pull the rope gives this tick
	 * @param holderPos where the rope pulls on the block, or {@code null} if it does not
	 * @param impact    the block's motion this tick
	 * @param restored  whether the block just landed
	 * @param wall      the direction of a wall hit this tick, or zero
	 */
	static void tick(FallingBlockEntity block, Vec3 rope, @Nullable Vec3 holderPos, Vec3 impact, boolean restored, Vec3 wall) {
		// Zeroing here means turning tumbling back on never resumes a stale spin.
		if (!enabled()) {
			data(block).leasheverything$getSpin().zero();
			return;
		}

		Vector3f spin = data(block).leasheverything$getSpin();
		Quaternionf orientation = data(block).leasheverything$getOrientation();
		Turning.Body body = bodyOf(block);
		AABB localBox = CarriedBlocks.localBox(block);
		Vec3 com = CarriedBlocks.bodyToWorld(block, body.middle());
		Vec3[] outline = Turning.corners(localBox, orientation, block.m_20182_());

		boolean grounded = block.m_20096_();
		// The rope pulls at its attachment point, which turns the block about its centre of mass.
		if (holderPos != null && rope.m_82556_() > 1.0E-10) {
			Turning.push(spin, body, orientation, holderPos.m_82546_(com), rope.m_82490_(body.mass()));
			twistingInRope(spin, rope.m_82541_());
		}

		// Standing on something: the weight acts at the contact point, and any
		// slip there is resisted by friction.
		double[] under = grounded ? support(block) : null;
		Vec3 groundPoint = null;
		if (under != null) {
			groundPoint = footing(outline, under, com);
			Vec3 r = groundPoint.m_82546_(com);
			double weight = body.mass() * GRAVITY;
			// A landing shoves the contact point besides the weight.
			double whack = restored ? body.mass() * Math.max(0, -impact.f_82480_ - LANDING_SPEED) : 0.0;
			// The ground pushes up at the footing. When that point is off-centre, this tips the
			// block towards it.
			Turning.push(spin, body, orientation, r, new Vec3(0, weight + whack, 0));
			Vec3 drift = Turning.slipAt(block.m_20184_(), spin, r, UPWARDS);
			if (drift.m_82553_() > SLIDING) {
				// Friction opposes the slip direction and is bounded by FRICTION times the same
				// normal force used above.
				Turning.resist(spin, body, orientation, r, drift.m_82541_().m_82548_(), drift.m_82553_(), FRICTION * (weight + whack));
			}
		}

		// A wall hit pushes back at the corner that met it; only the speed past
		// the threshold counts.
		boolean struck = wall.m_82556_() > 1.0E-8;
		if (struck) {
			Vec3 wallNormal = wall.m_82541_();
			// This is positive when moving into the wall. With mass 2 and speed 0.3, pushed is 2 ×
			// (0.3 − 0.1) = 0.4.
			double impactSpeed = impact.m_82526_(wallNormal);
			if (impactSpeed > BLOW_THRESHOLD) {
				Vec3 contact = Turning.contactPoint(outline, com, wallNormal);
				double pushed = body.mass() * (impactSpeed - BLOW_THRESHOLD);
				Turning.push(spin, body, orientation, contact.m_82546_(com), wallNormal.m_82490_(-pushed));
				Vec3 drift = Turning.slipAt(block.m_20184_(), spin, contact.m_82546_(com), wallNormal.m_82548_());
				if (drift.m_82553_() > SLIDING) {
					Turning.resist(spin, body, orientation, contact.m_82546_(com), drift.m_82541_().m_82548_(), drift.m_82553_(),
							FRICTION * pushed);
				}
			}
		}

		// Contact drags spin away fastest, a pulling rope less, free air least.
		boolean gripped = under != null || struck;
		// Contact takes precedence over the rope. The rope only counts past a squared pull of
		// 1e-6, which is stricter than the 1e-10 used for the push above.
		spin.mul(gripped ? CONTACT_KEEP : rope.m_82556_() > 1.0E-6 ? ROPE_KEEP : AIR_KEEP);

		if (groundPoint != null) {
			// Settling runs after damping and before the cap, so MAX_SPIN also bounds what
			// settling adds.
			Turning.settleOn(spin, body, orientation, groundPoint.m_82546_(com), UPWARDS);
		}

		if (spin.length() > MAX_SPIN) {
			spin.normalize(MAX_SPIN);
		}

		// A slow block lying nearly on a face settles onto it instead of turning.
		Rest rest = under != null ? restOf(localBox, orientation) : null;
		boolean levelRest = rest != null && !rest.tipping && rest.angle < SETTLING;
		// Returning here means a settling block never also turns by its spin this tick.
		if (levelRest && spin.length() < DOZING) {
			spin.zero();
			if (rest.angle > TOUCHING) {
				// Snap when the remaining tilt is tiny, otherwise ease towards flat.
				Quaternionf flat = rest.flat();
				// Each tick keeps 70% of the tilt, for example 4° → 2.8° → 1.96° → 1.37° → 0.96° →
				// 0.67° → 0.47°. That last value is below FLAT, so it snaps.
				turnTo(block, rest.angle < FLAT ? flat : new Quaternionf(orientation).slerp(flat, (float) LIE_DOWN));
			}
			return;
		}

		// This also keeps the normalize below from working on a near-zero vector.
		if (spin.length() < 1.0E-5) {
			spin.zero();
			return;
		}

		// Premultiplying applies the spin in world axes, turning by |spin| radians about its
		// direction this tick.
		Quaternionf turned = new Quaternionf().rotationAxis(spin.length(), new Vector3f(spin).normalize()).mul(orientation);
		boolean took = turnTo(block, turned);
		if (CarriedBlocks.DEBUG) {
			CarriedBlocks.debug(block, "spin %s |w|=%.3f%s foot=%s held=%s rest=%.1f",
					String.format("(%.2f,%.2f,%.2f)", spin.x, spin.y, spin.z), spin.length(),
					took ? "" : " BLOCKED",
					groundPoint == null ? "-" : String.format("(%.2f,%.2f,%.2f)",
							groundPoint.f_82479_ - com.f_82479_, groundPoint.f_82480_ - com.f_82480_, groundPoint.f_82481_ - com.f_82481_),
					under == null ? "-" : String.format("[%.2f,%.2f..%.2f,%.2f]",
							under[0], under[1], under[2], under[3]),
					rest == null ? -1.0 : Math.toDegrees(rest.angle));
		}
		if (took) {
			if (groundPoint != null) {
				// Rolling over the ground moves the block along it.
				Vec3 roll = Turning.toVec(spin).m_82537_(com.m_82546_(groundPoint));
				CarriedCollisions.slide(block, new Vec3(roll.f_82479_, 0, roll.f_82481_));
			}
		} else {
			// A blocked turn reverses and keeps a quarter, so 0.4 becomes −0.1.
			spin.mul(-0.25f); // the turn was blocked; bounce back a little
		}
	}

	/**
	 * Takes part of the spin about the rope's direction out: the rope resists
	 * twisting about itself, while turns about other axes pass untouched.
	 */
	private static void twistingInRope(Vector3f spin, Vec3 ropeDir) {
		// ropeDir is a unit vector, so this is the spin component along the rope. Half of it goes
		// each tick.
		double portion = Turning.toVec(spin).m_82526_(ropeDir);
		if (Math.abs(portion) > 1.0E-4) {
			Vec3 taken = ropeDir.m_82490_(portion * ROPE_GRIP);
			spin.sub((float) taken.f_82479_, (float) taken.f_82480_, (float) taken.f_82481_);
		}
	}

	/**
	 * Rubbing along a surface turns the block about the contact point.
	 *
	 * @param normal where the push points, out of the wall
	 * @param slip   how fast it slid along it
	 * @param knock  how fast it came in to the wall; only the speed past
	 *               {@link #BLOW_THRESHOLD} adds spin
	 */
	static void rub(FallingBlockEntity block, Vec3 normal, Vec3 slip, double knock) {
		if (!enabled()) {
			return;
		}
		Vector3f spin = data(block).leasheverything$getSpin();
		if (knock <= BLOW_THRESHOLD) {
			// Leaning on the wall rather than knocking into it: only the contact drag.
			spin.mul(CONTACT_KEEP);
			return;
		}
		Quaternionf orientation = data(block).leasheverything$getOrientation();
		Turning.Body body = bodyOf(block);
		Vec3 com = CarriedBlocks.bodyToWorld(block, body.middle());
		Vec3[] outline = Turning.corners(CarriedBlocks.localBox(block), orientation, block.m_20182_());
		// The normal points out of the wall, so the corner furthest against it is the one
		// touching.
		Vec3 contact = Turning.contactPoint(outline, com, normal.m_82548_());
		double pushed = body.mass() * (knock - BLOW_THRESHOLD);
		Turning.push(spin, body, orientation, contact.m_82546_(com), normal.m_82490_(pushed));
		if (slip.m_82556_() > 1.0E-8) {
			Turning.resist(spin, body, orientation, contact.m_82546_(com), slip.m_82541_().m_82548_(), slip.m_82553_(),
					FRICTION * pushed);
		}
	}

	private static Turning.Body bodyOf(FallingBlockEntity block) {
		List<AABB> parts = new ArrayList<>();
		List<Double> masses = new ArrayList<>();
		// The main block sits at the zero offset. Parts are placed by their own offsets.
		addBox(parts, masses, CarriedBlocks.shapeBox(block.m_31980_(), BlockPos.f_121853_), block.m_31980_());
		for (CarriedPart part : CarriedBlocks.parts(block)) {
			// Fire parts add no mass or volume.
			if (!part.isFire()) {
				addBox(parts, masses, CarriedBlocks.shapeBox(part.state(), part.offset()), part.state());
			}
		}
		if (parts.isEmpty()) {
			// Nothing solid to measure: fall back to the transport box.
			parts.add(CarriedBlocks.localBox(block));
			masses.add(1.0);
		}

		double total = 0;
		Vec3 com = Vec3.f_82478_;
		for (int i = 0; i < parts.size(); i++) {
			total += masses.get(i);
			com = com.m_82549_(parts.get(i).m_82399_().m_82490_(masses.get(i)));
		}
		com = com.m_82490_(1 / total);

		// Parallel-axis sum: each box adds m(b² + c²)/12 about its centre plus m times its squared
		// offset across that axis. A unit cube of mass 1 at the centre gives 1/6 on each axis.
		// Products of inertia are not tracked.
		Vector3f principal = new Vector3f();
		for (int i = 0; i < parts.size(); i++) {
			AABB part = parts.get(i);
			double mk = masses.get(i);
			double dx = part.m_82362_();
			double dy = part.m_82376_();
			double dz = part.m_82385_();
			// Solid box about its own centre, shifted to the body's centre of mass.
			Vec3 offset = part.m_82399_().m_82546_(com);
			principal.add(
					(float) (mk * ((dy * dy + dz * dz) / 12 + offset.f_82480_ * offset.f_82480_ + offset.f_82481_ * offset.f_82481_)),
					(float) (mk * ((dx * dx + dz * dz) / 12 + offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_)),
					(float) (mk * ((dx * dx + dy * dy) / 12 + offset.f_82479_ * offset.f_82479_ + offset.f_82480_ * offset.f_82480_)));
		}
		return new Turning.Body(total, com, principal);
	}

	private static void addBox(List<AABB> parts, List<Double> masses, @Nullable AABB box, BlockState state) {
		if (box != null) {
			// Centres the cell on x and z, while y stays measured from the bottom.
			parts.add(box.m_82386_(-0.5, 0, -0.5));
			masses.add(CarriedCollisions.blockMass(state));
		}
	}

	/**
	 * The point the weight rests on: the lowest point of the outline, clamped
	 * into the footprint of whatever holds the block up.
	 */
	private static Vec3 footing(Vec3[] outline, double[] support, Vec3 com) {
		Vec3 down = Turning.contactPoint(outline, com, DOWNWARDS);
		// The height stays at the lowest corner. Only x and z are pulled into the support
		// rectangle.
		return new Vec3(Mth.m_14008_(down.f_82479_, support[0], support[2]), down.f_82480_,
				Mth.m_14008_(down.f_82481_, support[1], support[3]));
	}

	/**
	 * What the bottom of the block is standing on, if anything: block shapes and
	 * obstacle entities in a thin slice below, each clipped to the block's own box
	 * and folded into one footprint. {@code [minX, minZ, maxX, maxZ]}, or
	 * {@code null} if nothing holds it up.
	 */
	@Nullable
	static double[] support(FallingBlockEntity block) {
		AABB box = block.m_20191_();
		// A slice SUPPORT_PROBE deep directly under the box, with the same footprint.
		AABB slice = new AABB(box.f_82288_, box.f_82289_ - SUPPORT_PROBE, box.f_82290_, box.f_82291_, box.f_82289_, box.f_82293_);
		// Starts inverted so that, if nothing is found, min stays above max and the result is
		// null.
		double[] held = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (VoxelShape shape : block.m_9236_().m_186434_(block, slice)) {
			for (AABB contact : shape.m_83299_()) {
				// A returned shape may hold boxes outside the slice, and those are skipped.
				if (contact.m_82381_(slice)) {
					holdOver(held, contact, box);
				}
			}
		}
		for (Entity found : block.m_9236_().m_6249_(block, slice, e -> CarriedCollisions.isObstacle(block, e))) {
			holdOver(held, found.m_20191_(), box);
		}
		return held[0] <= held[2] && held[1] <= held[3] ? held : null;
	}

	/**
	 * Each contact is clipped to the block's footprint and merged into one bounding rectangle. Two
	 * supports under opposite corners therefore span the gap between them.
	 */
	private static void holdOver(double[] held, AABB contact, AABB box) {
		held[0] = Math.min(held[0], Math.max(contact.f_82288_, box.f_82288_));
		held[1] = Math.min(held[1], Math.max(contact.f_82290_, box.f_82290_));
		held[2] = Math.max(held[2], Math.min(contact.f_82291_, box.f_82291_));
		held[3] = Math.max(held[3], Math.min(contact.f_82293_, box.f_82293_));
	}

	/**
	 * Turns the block to its next orientation if the turned box fits, shifting
	 * the block a little where that makes room. If it grows upwards, riders are
	 * lifted first.
	 *
	 * @return whether the turn fit; on {@code false} the block keeps its position and orientation
	 */
	public static boolean turnTo(FallingBlockEntity block, Quaternionf next) {
		AABB before = block.m_20191_();
		AABB turned = CarriedBlocks.turned(CarriedBlocks.localBox(block), next)
				.m_82383_(block.m_20182_());
		Vec3 fix = clearance(block, before, turned);
		// Riders are only lifted when the turn fails and the top rises. Clearance is then retried
		// with them moved.
		if (fix == null && turned.f_82292_ > before.f_82292_) {
			CarriedBlocks.liftRiders(block, turned.f_82292_ - before.f_82292_, 0);
			fix = clearance(block, before, turned);
		}
		if (fix == null) {
			return false;
		}
		if (fix.m_82556_() > 0) {
			block.m_6034_(block.m_20185_() + fix.f_82479_, block.m_20186_() + fix.f_82480_, block.m_20189_() + fix.f_82481_);
		}
		data(block).leasheverything$setOrientation(next);
		return true;
	}

	/**
	 * The smallest shift that lets the turned box clear the solids around it,
	 * preferring upward shifts among equally small ones.
	 *
	 * @return the shift, zero if it already fits, {@code null} if none clears
	 */
	@Nullable
	private static Vec3 clearance(FallingBlockEntity block, AABB before, AABB turned) {
		// Inflating by MAX_SHIFT covers every solid that any candidate shift could reach.
		List<AABB> solids = CarriedBlocks.solidsAround(block, turned.m_82367_(before)
				.m_82400_(MAX_SHIFT));
		if (fits(turned, solids)) {
			return Vec3.f_82478_;
		}
		// Try every combination of per-axis candidate shifts, smallest first.
		double[] xs = shifts(solids, turned, Direction.Axis.X);
		double[] ys = shifts(solids, turned, Direction.Axis.Y);
		double[] zs = shifts(solids, turned, Direction.Axis.Z);
		List<Vec3> order = new ArrayList<>(xs.length * ys.length * zs.length);
		for (double x : xs) {
			for (double y : ys) {
				for (double z : zs) {
					// The all-zero shift was already tested above.
					if (x != 0 || y != 0 || z != 0) {
						order.add(new Vec3(x, y, z));
					}
				}
			}
		}
		// Ties in length prefer the largest upward shift, since negating y sorts higher first.
		order.sort(Comparator.<Vec3>comparingDouble(Vec3::m_82556_)
				.thenComparingDouble(v -> -v.f_82480_));
		for (Vec3 fix : order) {
			if (fits(turned.m_82383_(fix), solids)) {
				return fix;
			}
		}
		return null;
	}

	/**
	 * Candidate shifts along one axis that put the box face to face with a
	 * nearby solid, nearest first.
	 */
	private static double[] shifts(List<AABB> solids, AABB turned, Direction.Axis axis) {
		double low = turned.m_82340_(axis);
		double high = turned.m_82374_(axis);
		// A shift never exceeds the box's own size on that axis. A box 0.25 thick can move at most
		// 0.25.
		double reach = Math.min(MAX_SHIFT, high - low);
		List<Double> shifts = new ArrayList<>();
		shifts.add(0.0); // staying put is always a candidate
		for (AABB solid : solids) {
			// Moving by past puts the box's high face on the solid's low face. Moving by over puts
			// its low face on the solid's high face.
			double past = solid.m_82340_(axis) - high;
			double over = solid.m_82374_(axis) - low;
			if (Math.abs(past) <= reach) {
				shifts.add(past);
			}
			if (Math.abs(over) <= reach) {
				shifts.add(over);
			}
		}
		// Zero sorts first, so it is always kept within the limit.
		return shifts.stream().distinct()
				.sorted(Comparator.comparingDouble(Math::abs))
				.limit(SHIFTS_PER_AXIS)
				.mapToDouble(Double::doubleValue).toArray();
	}

	/**
	 * Whether the box overlaps none of the solids; touching faces do not count
	 * as overlap.
	 */
	static boolean fits(AABB box, List<AABB> solids) {
		for (AABB solid : solids) {
			double overlapX = Math.min(box.f_82291_, solid.f_82291_) - Math.max(box.f_82288_, solid.f_82288_);
			double overlapY = Math.min(box.f_82292_, solid.f_82292_) - Math.max(box.f_82289_, solid.f_82289_);
			double overlapZ = Math.min(box.f_82293_, solid.f_82293_) - Math.max(box.f_82290_, solid.f_82290_);
			// Overlap must exceed TOUCHING on all three axes. A sliver of 1e-7 or less counts as
			// touching.
			if (overlapX > TOUCHING && overlapY > TOUCHING && overlapZ > TOUCHING) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The face a block would come to rest on: {@code target} is that face's
	 * direction in the block's own axes, {@code angle} how far it is from
	 * pointing straight down, and {@code tipping} whether the block is past the
	 * edge and falling over onto another face.
	 */
	private record Rest(Quaternionf orientation, Vector3f target, double angle,
						@Nullable Vector3f axis, boolean tipping) {

		Quaternionf flat() {
			Vector3f facing = orientation.transform(new Vector3f(target));
			// The shortest turn taking that face to world down, applied in world axes.
			return new Quaternionf().rotationTo(facing, CarriedSpin.DOWN).mul(orientation);
		}
	}

	/**
	 * Finds the face pointing most nearly down, and whether the box reaches past
	 * its edge on another axis so that it tips towards that side instead.
	 */
	private static Rest restOf(AABB local, Quaternionf orientation) {
		// The world's down direction, read in the block's own axes.
		Vector3f down = new Quaternionf(orientation).conjugate().transform(new Vector3f(DOWN));

		float[] reach = {(float) local.m_82362_() / 2, (float) local.m_82376_() / 2, (float) local.m_82385_() / 2};
		int axis = 0;
		// The largest component of down picks the face pointing most nearly down. Ties keep the
		// lower axis.
		for (int i = 1; i < 3; i++) {
			if (Math.abs(down.get(i)) > Math.abs(down.get(axis))) {
				axis = i;
			}
		}

		Vector3f target = unit(axis, Math.signum(down.get(axis)));
		boolean tipping = false;
		// The distance along down from the centre to that face's plane.
		float perpendicular = reach[axis] / Math.max(1.0E-4f, Math.abs(down.get(axis)));
		float farthest = 0;
		for (int i = 0; i < 3; i++) {
			if (i == axis) {
				continue;
			}
			// How far the line down through the centre passes beyond this side.
			float beyond = Math.abs(down.get(i) * perpendicular) - reach[i];
			if (beyond > farthest) {
				farthest = beyond;
				target = unit(i, Math.signum(down.get(i)));
				tipping = true;
			}
		}

		Vector3f current = orientation.transform(new Vector3f(target));
		double angle = current.angle(DOWN);
		Vector3f toDown = cross(current, DOWN);
		return new Rest(orientation, target, angle,
				toDown.lengthSquared() > 1.0E-10f ? toDown.normalize() : null, tipping);
	}

	/** Whether the block is still and lying flat on a face. */
	public static boolean isAtRest(FallingBlockEntity block) {
		if (!enabled()) {
			return true;
		}
		if (data(block).leasheverything$getSpin().length() > STILL) {
			return false;
		}
		Rest rest = restOf(CarriedBlocks.localBox(block), data(block).leasheverything$getOrientation());
		// The same test as settling, but with the tighter FLAT tilt.
		return !rest.tipping && rest.angle < FLAT;
	}

	/**
	 * Rewrites the carried block's state to the right-angle turn nearest its
	 * current orientation, keeping it where it is, so it can be placed closer
	 * to how it looks.
	 */
	static void alignForPlacement(FallingBlockEntity block) {
		CarriedBlock data = data(block);
		Quaternionf orientation = data.leasheverything$getOrientation();
		// A |w| near 1 means a near-zero rotation. The abs is needed because q and −q are the same
		// turn.
		if (Math.abs(orientation.w) > 0.999999f) {
			return; // already unturned
		}
		BlockState main = block.m_31980_();
		List<CarriedPart> parts = data.leasheverything$getParts();

		// Only yaws in right angles, so the parts stay on whole cells.
		record Placement(Quaternionf turn, BlockState main, List<CarriedPart> parts) {
		}
		Placement best = new Placement(new Quaternionf(), main, parts);
		// |dot| of unit quaternions is the cosine of half the angle between them, so larger means
		// closer.
		float bestCloseness = Math.abs(orientation.dot(best.turn));
		for (Rotation step : new Rotation[]{Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90}) {
			BlockState rotated = main.m_60717_(step);
			// States are shared instances, so == detects a rotation that left the state unchanged.
			// Using its yaw would turn the look without turning the block.
			if (rotated == main) {
				continue; // the state does not change under this rotation
			}
			Quaternionf turn = yaw(step);
			float closeness = Math.abs(orientation.dot(turn));
			if (closeness > bestCloseness) {
				List<CarriedPart> turnedParts = new ArrayList<>(parts.size());
				for (CarriedPart part : parts) {
					turnedParts.add(new CarriedPart(part.offset().m_7954_(step),
							part.state().m_60717_(step), part.blockData()));
				}
				best = new Placement(turn, rotated, turnedParts);
				bestCloseness = closeness;
			}
		}

		// A lone block with an axis property can take any of the cube's turns
		// by rewriting that axis.
		if (parts.isEmpty() && main.m_61138_(BlockStateProperties.f_61365_)) {
			for (Quaternionf turn : CUBE_TURNS) {
				float closeness = Math.abs(orientation.dot(turn));
				if (closeness > bestCloseness) {
					// The axis ordinal X, Y, Z gives unit 0, 1, 2. After the turn, the nearest
					// direction's axis becomes the new value.
					Vector3f along = turn.transform(unit(main.m_61143_(BlockStateProperties.f_61365_).ordinal(), 1));
					Direction.Axis axis = Direction.m_122372_(along.x, along.y, along.z).m_122434_();
					best = new Placement(turn, main.m_61124_(BlockStateProperties.f_61365_, axis), parts);
					bestCloseness = closeness;
				}
			}
		}

		// Reference checks: best is still the starting placement.
		if (best.main == main && best.parts == parts) {
			return; // no closer placement found
		}

		Vec3 centre = block.m_20191_().m_82399_();
		Vec3 position = block.m_20182_();
		CarriedBlocks.reshape(block, best.main, best.parts);
		Vec3 floorCentre = CarriedBlocks.localBox(block).m_82399_();
		// Orientation becomes orientation × turn⁻¹. Combined with the turn now baked into the
		// state, it gives the same look.
		data.leasheverything$setOrientation(new Quaternionf(orientation).mul(new Quaternionf(best.turn).conjugate()));
		// Keep the box centred where it was.
		block.m_6034_(centre.f_82479_ - floorCentre.f_82479_, centre.f_82480_ - floorCentre.f_82480_, centre.f_82481_ - floorCentre.f_82481_);
		// Passes how far the block itself moved.
		CarriedBlocks.noteAlignment(block, best.turn, block.m_20182_().m_82546_(position));
		CarriedBlocks.debug(block, "realigned as %s", best.main);
	}

	/** The yaw about the vertical that matches a block rotation. */
	private static Quaternionf yaw(Rotation step) {
		return switch (step) {
			case CLOCKWISE_90 -> new Quaternionf().rotationY(-1.5707964f);
			case CLOCKWISE_180 -> new Quaternionf().rotationY(3.1415927f);
			case COUNTERCLOCKWISE_90 -> new Quaternionf().rotationY(1.5707964f);
			default -> new Quaternionf();
		};
	}

	/** All 24 proper rotations of a cube, built once. */
	private static final List<Quaternionf> CUBE_TURNS = cubeTurns();

	private static List<Quaternionf> cubeTurns() {
		List<Quaternionf> turns = new ArrayList<>(24);
		Vector3f[] directions = {unit(0, 1), unit(0, -1), unit(1, 1), unit(1, -1), unit(2, 1), unit(2, -1)};
		for (Vector3f forward : directions) {
			for (Vector3f up : directions) {
				// This skips parallel and opposite pairs, leaving 6 × 4 = 24 frames.
				if (Math.abs(forward.dot(up)) > 0.5f) {
					continue;
				}
				Vector3f right = new Vector3f(forward).cross(up);
				// The columns are forward, up and forward × up. Their determinant is positive, so
				// each frame is a proper rotation.
				Matrix3f frame = new Matrix3f(forward, up, right);
				turns.add(new Quaternionf().setFromNormalized(frame));
			}
		}
		return turns;
	}

	private static Vector3f unit(int axis, float sign) {
		Vector3f unit = new Vector3f();
		// A zero sign picks the positive face.
		unit.setComponent(axis, sign >= 0 ? 1 : -1);
		return unit;
	}

	private static Vector3f cross(Vector3f a, Vector3f b) {
		return new Vector3f(a).cross(b);
	}

}
