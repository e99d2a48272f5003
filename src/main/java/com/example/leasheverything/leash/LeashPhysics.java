package com.example.leasheverything.leash;

import com.example.leasheverything.config.BigMobMode;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.mixin.accessor.PhantomAccessor;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The rope physics for leashed entities.
 */
public final class LeashPhysics {

	/** Effective distance past which a free mob is steered toward its holder. */
	private static final float FOLLOW_DISTANCE = 2.5f;
	/** How strongly a rope holds its length, scaled by the pull strength. */
	private static final double ROPE_STIFFNESS = 0.35;
	/** Cap on the inward correction per tick, in blocks. */
	private static final double MAX_CORRECTION = 1.0;
	/** Share of the sideways velocity kept each tick while the rope is taut. */
	private static final double SWING_DAMPING = 0.9;
	/** Anchor speed (blocks per tick) above which a movement counts as a teleport. */
	private static final double MAX_ANCHOR_SPEED = 4.0;
	/** Step height given to dragged objects while they are leashed. */
	private static final float DRAG_STEP_HEIGHT = 1f;

	private LeashPhysics() {
	}

	/** Distance (blocks) past which the leash starts to actively pull the mob. */
	public static float pullStart() {
		return (float) LeashConfig.get().pullStartDistance;
	}

	/** Distance past which the leash snaps, or {@code Float.MAX_VALUE} if it cannot. */
	public static float snapDistance() {
		LeashConfig config = LeashConfig.get();
		// Snapping never comes before pulling: with a pull start of 5 and a configured snap of 4,
		// the rope snaps at 6.
		return config.ropeCanSnap ? Math.max((float) config.snapDistance, pullStart() + 1f) : Float.MAX_VALUE;
	}

	private static double strength() {
		return LeashConfig.get().pullStrength();
	}

	/**
	 * Slack added to the distance check so a wide hitbox does not inflate its drag.
	 * Flying mobs get an extra allowance so they are not dragged the instant they take off.
	 */
	private static float slack(Entity entity) {
		// Only size beyond one block counts. A value of 3 gives 2 blocks of slack, and anything at
		// or under 1 gives none.
		float slack = Math.max(0f, entity.m_20205_() - 1f);
		if (entity instanceof FlyingMob || entity instanceof Bat || entity instanceof EnderDragon) {
			slack += 4f;
		}
		return slack;
	}

	/** Centre of an entity, the anchor used for rope distance. */
	public static Vec3 centre(Entity entity) {
		return entity.m_20191_().m_82399_();
	}

	/* ------------------------------------------------------------------------------------------ */
	/* Mob                                                                                        */
	/* ------------------------------------------------------------------------------------------ */

	public static void tickMob(Mob mob) {
		Entity holder = mob.m_21524_();
		if (holder == null) {
			return;
		}
		LeashConfig config = LeashConfig.get();
		// Calm a mob on the end of the rope.
		if (config.leashedMobsArePeaceful) {
			PetMode.calm(mob, holder);
		}
		// Calming runs before this check, so it still applies in the cases this check turns away.
		if (holder.m_9236_() != mob.m_9236_() || mob.m_20159_() || !LeadThrow.hasHold(mob)) {
			return;
		}

		// Towing is checked first, so a big mob in THEY_DRAG_YOU mode tows its holder even when
		// pullEverything is off.
		if (dragsHolder(mob, holder)) {
			towHolder(mob, holder);
		} else if (config.pullEverything) {
			if (mob instanceof Shulker) {
				// Shulkers are held directly by the rope model.
				ropeMob(mob, holder);
			} else if (!(mob instanceof PathfinderMob)) {
				// Pathfinding mobs are left to the vanilla leash; everything else is pulled here.
				tickFreeMob(mob, holder);
			}
		}
	}

	/** Whether a mob counts as big: bosses, or a wide or tall hitbox. */
	public static boolean isBig(Mob mob) {
		return mob instanceof EnderDragon || mob instanceof WitherBoss
				|| mob.m_20205_() >= 1.9f || mob.m_20206_() >= 2.8f;
	}

	/**
	 * True when a big mob drags its holder instead of being pulled, as set by the big-mob mode.
	 * Never for a leash tied to a knot or other hanging entity.
	 */
	public static boolean dragsHolder(Mob mob, @Nullable Entity holder) {
		// A null holder or a knot never counts, so a hanging entity is never towed.
		return holder != null
				&& !(holder instanceof HangingEntity)
				&& LeashConfig.get().bigMobs == BigMobMode.THEY_DRAG_YOU
				&& isBig(mob);
	}

	/**
	 * True when this mechanism, not vanilla tethering, moves the mob, so vanilla's own pull has to
	 * be switched off.
	 */
	public static boolean ownsMovement(Mob mob) {
		return mob instanceof Shulker || dragsHolder(mob, mob.m_21524_());
	}

	/**
	 * The pull distance to hand to vanilla leash handling. Unlimited for mobs this mechanism moves
	 * itself or that have no hold; the configured pull start otherwise.
	 */
	public static float vanillaPullStart(Mob mob) {
		// Float.MAX_VALUE keeps vanilla's distance checks from ever firing for mobs moved here or
		// mobs with no hold.
		return !ownsMovement(mob) && LeadThrow.hasHold(mob) ? pullStart() : Float.MAX_VALUE;
	}

	public static float vanillaSnapDistance(Mob mob) {
		return !ownsMovement(mob) && LeadThrow.hasHold(mob) ? snapDistance() : Float.MAX_VALUE;
	}

	private static void tickFreeMob(Mob mob, Entity holder) {
		// The phantom's targets are reset every tick before the distance tiers run; follow
		// deliberately leaves phantoms alone.
		if (mob instanceof Phantom phantom) {
			circle(phantom, holder);
		}
		float distance = mob.m_20270_(holder);
		// The tiers run from the largest threshold down, so snapping wins over yanking, and
		// yanking wins over following.
		float effective = distance - slack(mob);

		if (effective > snapDistance()) {
			mob.m_21455_(true, true);
		} else if (effective > pullStart()) {
			yank(mob, holder.m_20182_(), distance);
		} else if (effective > FOLLOW_DISTANCE) {
			follow(mob, holder);
		}
	}

	/**
	 * Steers a mob toward its holder: a ghast through its move control, other flyers in all three
	 * axes, the rest only horizontally.
	 */
	private static void follow(Mob mob, Entity holder) {
		if (mob instanceof Ghast ghast) {
			ghast.m_21566_().m_6849_(holder.m_20185_(), holder.m_20186_() + 3, holder.m_20189_(), 1.0D);
		} else if (mob instanceof EnderDragon || mob instanceof Phantom) {
			// These are steered through their own targets, see circle and dragonTarget.
			return;
		} else if (mob instanceof FlyingMob || mob instanceof Bat || mob.m_20068_()) {
			nudge(mob, holder.m_20182_(), 0.04, true);
		} else {
			nudge(mob, holder.m_20182_(), 0.04, false);
		}
	}

	/**
	 * Keeps a leashed phantom circling just above its holder by overriding its anchor point and
	 * move target.
	 */
	private static void circle(Phantom phantom, Entity holder) {
		// At 0.08 radians per tick, one orbit of radius 4, 3 blocks above the holder, takes about
		// 79 ticks.
		double angle = phantom.f_19797_ * 0.08;
		Vec3 orbit = new Vec3(holder.m_20185_() + Math.cos(angle) * 4.0,
				holder.m_20186_() + 3.0,
				holder.m_20189_() + Math.sin(angle) * 4.0);
		PhantomAccessor accessor = (PhantomAccessor) phantom;
		accessor.leasheverything$setAnchorPoint(BlockPos.m_274561_(
				holder.m_20185_(), holder.m_20186_() + 3, holder.m_20189_()));
		accessor.leasheverything$setMoveTargetPoint(orbit);
	}

	/**
	 * The dragon's effective target. While it is pulled by its holder it circles above them;
	 * otherwise it keeps its own target.
	 */
	@Nullable
	public static Vec3 dragonTarget(EnderDragon dragon, @Nullable Vec3 original) {
		// A null target passes through unchanged, so the dragon is only redirected while it
		// already has a target.
		if (original == null || !LeashConfig.get().pullEverything) {
			return original;
		}
		Entity holder = dragon.m_21524_();
		if (holder == null || holder.m_9236_() != dragon.m_9236_() || dragsHolder(dragon, holder)) {
			return original;
		}
		// At 0.03 radians per tick, one orbit of radius 14, 10 blocks above the holder, takes
		// about 209 ticks.
		double angle = dragon.f_19797_ * 0.03;
		return new Vec3(holder.m_20185_() + Math.cos(angle) * 14.0,
				holder.m_20186_() + 10.0,
				holder.m_20189_() + Math.sin(angle) * 14.0);
	}

	/* ------------------------------------------------------------------------------------------ */
	/* Rope model                                                                                 */
	/* ------------------------------------------------------------------------------------------ */

	/** Holds a mob on a rope of {@link #pullStart()} length. */
	private static void ropeMob(Mob mob, Entity holder) {
		Vec3 at = centre(mob);
		Vec3 to = centre(holder);
		double distance = at.m_82554_(to);

		if (distance > snapDistance()) {
			mob.m_21455_(true, true);
			return;
		}

		Vec3 anchorVelocity = anchorVelocity(mob, to);
		mob.m_20256_(ropeVelocity(mob.m_20184_(), at, to, anchorVelocity, pullStart()));
		softenFall(mob);
	}

	/** A big mob towing its holder on the end of the rope. */
	private static void towHolder(Mob mob, Entity holder) {
		Vec3 at = dragAnchor(mob, 1f);
		Vec3 to = centre(holder);
		double distance = to.m_82554_(at);
		double length = dragRopeLength(mob);

		if (distance > dragSnapDistance(mob)) {
			mob.m_21455_(true, true);
			return;
		}

		// The rope counts as taut within one block of its length, slightly before it is fully
		// stretched.
		boolean taut = distance > length - 1.0;
		if (holder instanceof Player) {
			Player player = (Player) holder;
			if (taut && LeashConfig.get().playersBreakFree && player.m_6144_()) {
				// Sneaking against a taut rope breaks free and hands the lead back.
				mob.m_21455_(true, false);
				Leashes.returnLead(mob, player);
			} else if (taut) {
				markTowed(player);
			}
		} else if (movesByVelocity(holder)) {
			// The roles are swapped here: the holder is the body on the rope, and the towing mob's
			// motion serves as the anchor velocity.
			holder.m_20256_(ropeVelocity(holder.m_20184_(), to, at, motionOf(mob), length));
			softenFall(holder);
		}
	}

	/**
	 * An entity's movement over the last tick, or zero when it moved more than
	 * {@link #MAX_ANCHOR_SPEED} blocks, which is treated as a teleport.
	 */
	public static Vec3 motionOf(Entity entity) {
		Vec3 motion = new Vec3(entity.m_20185_() - entity.f_19854_,
				entity.m_20186_() - entity.f_19855_,
				entity.m_20189_() - entity.f_19856_);
		// MAX_ANCHOR_SPEED squared, 16, is compared against the squared length. A move of (3, 0, 3)
		// gives 18, so it counts as a teleport and yields zero.
		return motion.m_82556_() > MAX_ANCHOR_SPEED * MAX_ANCHOR_SPEED ? Vec3.f_82478_ : motion;
	}

	/**
	 * Where the rope grips a towing mob: the middle of its height, or the body for the dragon.
	 */
	public static Vec3 dragAnchor(Mob mob, float partialTick) {
		Vec3 at = mob.m_20318_(partialTick);
		if (mob instanceof EnderDragon dragon) {
			return at.m_82549_(dragonBodyOffset(dragon, partialTick));
		}
		return at.m_82520_(0, mob.m_20206_() * 0.5, 0);
	}

	/** Length the rope holds to for a towing mob: the pull start plus part of its body. */
	public static double dragRopeLength(Mob mob) {
		// The dragon uses a fixed 3 blocks; other mobs use half of m_20205_.
		double body = mob instanceof EnderDragon ? 3.0 : mob.m_20205_() * 0.5;
		return pullStart() + body;
	}

	private static double dragSnapDistance(Mob mob) {
		// The rope length plus twice the usual margin between pulling and snapping, plus four.
		if (!LeashConfig.get().ropeCanSnap) {
			return Double.MAX_VALUE;
		}
		// With a pull start of 5, a snap distance of 10 and m_20205_ of 3: 6.5 + 5 * 2 + 4 = 20.5
		// blocks.
		return dragRopeLength(mob) + (snapDistance() - pullStart()) * 2.0 + 4.0;
	}

	/**
	 * The body's offset from the dragon's origin, bobbing with its wing flaps and rotated by its
	 * pitch and yaw into the world.
	 */
	public static Vec3 dragonBodyOffset(EnderDragon dragon, float partialTick) {
		float phase = Mth.m_14179_(partialTick, dragon.f_31081_, dragon.f_31082_);
		// The sine plus one lies in [0, 2], and the next line maps that to [0, 0.4]. So the body
		// sits between 2.101 and 2.501 blocks along the dragon.
		float bob = (float) (Math.sin(phase * TWO_PI - 1.0f) + 1.0f);
		bob = (bob * bob + bob * 2.0f) * 0.05f;

		double along = 2.5010 - bob;
		double above = -0.5;

		// The tilt is the difference between the second values of two samples, 5 and 10, magnified
		// tenfold and converted to radians.
		double roll = (dragon.m_31101_(5, partialTick)[1] - dragon.m_31101_(10, partialTick)[1]) * 10.0 * RADIANS;
		double yaw = dragon.m_31101_(7, partialTick)[0] * RADIANS;

		// This rotates the (along, above) offset by the tilt in the vertical plane, then turns it
		// about the vertical axis by yaw.
		double rolledY = along * Math.cos(roll) - above * Math.sin(roll);
		double rolledZ = along * Math.sin(roll) + above * Math.cos(roll);

		return new Vec3(-rolledZ * Math.sin(yaw), rolledY, rolledZ * Math.cos(yaw));
	}

	private static final double RADIANS = Math.PI / 180.0;
	private static final double TWO_PI = Math.PI * 2;

	/**
	 * Towing lasts until five ticks past now. isTowed compares with >=, so one mark covers six
	 * ticks, which bridges the gaps between ticks.
	 */
	private static void markTowed(Player player) {
		((RopeState) player).leasheverything$setTowedUntil(player.m_9236_().m_46467_() + 5L);
		// Being towed resets the fall distance.
		player.m_183634_();
	}

	public static boolean isTowed(Player player) {
		return ((RopeState) player).leasheverything$getTowedUntil() >= player.m_9236_().m_46467_();
	}

	/* ------------------------------------------------------------------------------------------ */
	/* Everything else                                                                            */
	/* ------------------------------------------------------------------------------------------ */

	/** Rope movement for entities held by a generic leash rather than a mob's own. */
	public static void tickGeneric(Entity entity, Entity holder) {
		if (!LeadThrow.hasHold(entity)) {
			// Without a hold a carried block just hangs in place.
			if (entity instanceof FallingBlockEntity block) {
				block.m_20256_(Vec3.f_82478_);
				block.f_31942_ = 1; // Reset its fall timer.
			}
			return;
		}
		// Apply the lead throw's cinch tug, independent of the pulling below.
		entity.m_20256_(entity.m_20184_().m_82549_(LeadThrow.cinchTug(entity)));

		Vec3 at = centre(entity);
		Vec3 to = centre(holder);
		double distance = at.m_82554_(to);

		float slack = slack(entity);
		// Players get two extra blocks before the leash detaches.
		double snap = (double) snapDistance() + slack + (entity instanceof Player ? 2 : 0);
		if (distance > snap) {
			GenericLeash.detach(entity, true, true);
			return;
		}

		boolean power = LeashConfig.get().pullEverything;
		// The rope holds to the pull start plus the same slack used for snapping, so wide or
		// flying things are not pulled early.
		double length = pullStart() + slack;
		Vec3 anchorVelocity = anchorVelocity(entity, to);
		if (entity instanceof FallingBlockEntity block) {
			// With pullEverything off, a carried block gets a null target but still receives the
			// anchor velocity and length.
			CarriedBlocks.tickPhysics(block, power ? to : null, anchorVelocity, length);
		} else if (power) {
			if (entity instanceof Player) {
				Player player = (Player) entity;
				// A leashed player is only marked as towed; this code never changes a player's
				// velocity.
				if (distance > length - 0.5) {
					markTowed(player);
				}
			} else if (movesByVelocity(entity)) {
				entity.m_20256_(ropeVelocity(entity.m_20184_(), at, to, anchorVelocity, length));
				softenFall(entity);
			} else if (distance > length) {
				// Entities that do not move by velocity are shifted directly, and only by how far
				// they overshoot the length.
				slide(entity, at, to, distance - length);
			}
		}
	}

	/**
	 * Clears the stored anchor sample so the first tick does not read a stale delta. Dragged objects
	 * get a step height of at least {@link #DRAG_STEP_HEIGHT}, restored on detach.
	 */
	static void onAttach(Entity entity) {
		RopeState state = (RopeState) entity;
		state.leasheverything$setLastAnchor(null);
		boolean dragged = entity instanceof FallingBlockEntity
				|| entity instanceof ArmorStand
				|| entity instanceof PrimedTnt
				|| entity instanceof Boat;
		// A negative saved value means nothing is saved yet. Repeated attaches therefore keep the
		// first original, and step heights already at 1 or above are left alone.
		if (dragged && state.leasheverything$getSavedStep() < 0 && entity.m_274421_() < DRAG_STEP_HEIGHT) {
			// Remember the original step height and let it climb single-block steps while dragged.
			state.leasheverything$setSavedStep(entity.m_274421_());
			entity.m_274367_(DRAG_STEP_HEIGHT);
		}
	}

	static void onDetach(Entity entity) {
		RopeState state = (RopeState) entity;
		state.leasheverything$setLastAnchor(null);
		float saved = state.leasheverything$getSavedStep();
		// -1 marks "nothing saved", so a second detach leaves the step height unchanged.
		if (saved >= 0f) {
			entity.m_274367_(saved);
			state.leasheverything$setSavedStep(-1f);
		}
	}

	/** Objects moved by velocity rather than by offsetting their position. */
	private static boolean movesByVelocity(Entity entity) {
		if (entity instanceof EndCrystal || entity instanceof HangingEntity) {
			return false;
		}
		// Armor stands move by velocity unless m_20068_ is true; those are slid instead.
		return !(entity instanceof ArmorStand) || !((ArmorStand) entity).m_20068_();
	}

	/**
	 * Moves an object up to {@code over} blocks toward the holder, stopping at collisions.
	 */
	private static void slide(Entity entity, Vec3 at, Vec3 to, double over) {
		// At strength 1 the factor is 0.5, so an overshoot of 2 moves 1 block. The 0.05 floor
		// never exceeds the overshoot: an overshoot of 0.02 moves exactly 0.02.
		double step = Math.min(over, Math.max(0.05, over * Math.min(0.9, 0.5 * strength())));
		Vec3 move = to.m_82546_(at).m_82541_().m_82490_(step);

		AABB box = entity.m_20191_();
		Level level = entity.m_9236_();
		Vec3 safe = Entity.m_198894_(entity, move, box, level,
				level.m_183134_(entity, box.m_82369_(move)));
		// Moves under 1e-4 blocks, whose square is 1e-8, are skipped.
		if (safe.m_82556_() > 1.0e-8) {
			entity.m_6034_(entity.m_20185_() + safe.f_82479_,
					entity.m_20186_() + safe.f_82480_,
					entity.m_20189_() + safe.f_82481_);
		}

	}

	/**
	 * Rope tension along the tether: once past {@code length}, outward speed is limited to the
	 * anchor's own speed minus a bounded correction, and the sideways swing is damped.
	 */
	public static Vec3 ropeVelocity(Vec3 velocity, Vec3 at, Vec3 to, Vec3 anchorVelocity, double length) {
		Vec3 tether = at.m_82546_(to);
		double distance = tether.m_82553_();
		// Slack ropes leave velocity untouched. The near-zero guard also keeps the division below
		// from blowing up.
		if (distance <= length || distance < 1.0e-4) {
			return velocity;
		}
		Vec3 axis = tether.m_82490_(1.0 / distance);
		double in = velocity.m_82526_(axis);
		// The inward correction grows with the overshoot, capped at MAX_CORRECTION.
		double stiffness = Math.min(0.9, ROPE_STIFFNESS * strength());
		// The axis points from the holder outward. With length 5, distance 6, strength 1 and a
		// still anchor, need is -0.35, so the entity moves inward at least 0.35 per tick.
		double need = anchorVelocity.m_82526_(axis) - Math.min(MAX_CORRECTION, (distance - length) * stiffness);
		// Damp the sideways swing.
		Vec3 swing = velocity.m_82546_(axis.m_82490_(in)).m_82490_(SWING_DAMPING);
		// Only outward speed is clamped. An entity already moving inward faster than need keeps
		// its speed.
		return swing.m_82549_(axis.m_82490_(Math.min(in, need)));
	}

	/** The anchor's velocity from its last two samples, or zero on the first. */
	private static Vec3 anchorVelocity(Entity leashed, Vec3 anchor) {
		RopeState state = (RopeState) leashed;
		Vec3 previous = state.leasheverything$getLastAnchor();
		// The new sample is stored before returning, so the first tick returns zero and the next
		// one has a delta.
		state.leasheverything$setLastAnchor(anchor);
		if (previous == null) {
			return Vec3.f_82478_;
		}
		Vec3 delta = anchor.m_82546_(previous);
		// Same cap as motionOf: a jump of more than MAX_ANCHOR_SPEED blocks is a teleport.
		return delta.m_82556_() > MAX_ANCHOR_SPEED * MAX_ANCHOR_SPEED ? Vec3.f_82478_ : delta;
	}

	private static void yank(Entity entity, Vec3 target, float distance) {
		if (distance < 1.0E-4f) {
			return;
		}
		// Each unit component is squared while its sign is kept, which favours the dominant axis.
		// Direction (0.8, 0.6, 0) with k 0.4 adds (0.256, 0.144, 0).
		double k = 0.40 * strength();
		double dx = (target.f_82479_ - entity.m_20185_()) / distance;
		double dy = (target.f_82480_ - entity.m_20186_()) / distance;
		double dz = (target.f_82481_ - entity.m_20189_()) / distance;
		entity.m_20256_(entity.m_20184_().m_82520_(
				Math.copySign(dx * dx * k, dx),
				Math.copySign(dy * dy * k, dy),
				Math.copySign(dz * dz * k, dz)));
		softenFall(entity);
	}

	private static void nudge(Entity entity, Vec3 target, double amount, boolean vertical) {
		Vec3 toward = target.m_82546_(entity.m_20182_());
		if (!vertical) {
			toward = new Vec3(toward.f_82479_, 0, toward.f_82481_);
		}
		// This avoids normalising a zero vector when the entity sits right on the target, or
		// directly below it for horizontal nudges.
		if (toward.m_82556_() < 1.0E-6) {
			return;
		}
		entity.m_20256_(entity.m_20184_().m_82549_(toward.m_82541_().m_82490_(amount * strength())));
		softenFall(entity);
	}

	/**
	 * A thing pulled by the rope should not strike the ground as though it dropped out of the sky.
	 */
	private static void softenFall(Entity entity) {
		// Only while downward speed is under 0.5 per tick is the accumulated value cut to 1. A
		// genuine fall keeps its value.
		if (entity.m_20184_().f_82480_ > -0.5 && entity.f_19789_ > 1) {
			entity.f_19789_ = 1;
		}
	}

}
