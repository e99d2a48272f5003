package com.example.leasheverything.leash;

import com.example.leasheverything.duck.RopeState;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Throwing a leash: the shared rules for how long a cast lasts and when the
 * rope takes hold, used by every category that advertises it.
 */
public final class LeadThrow {
	/** Extra ticks after a cast's flight before the rope takes hold. */
	public static final int WRAP_TICKS = 8;

	/** Length of the unwrap, in ticks. */
	public static final int UNWRAP_TICKS = 6;

	/** Upward speed of the one-off tug given after a cast. */
	private static final double CINCH_TUG = 0.22;

	private LeadThrow() {
	}

	/** How long a cast spends in the air, scaled by distance and clamped to 4..14 ticks. */
	public static int flightTicks(double distance) {
		// For example, distance 10 gives round(3 + 6) = 9 ticks. Distance 20 gives 15, clamped to
		// 14, and distance 0 gives 3, raised to 4.
		return Mth.m_14045_((int) Math.round(3 + distance * 0.6), 4, 14);
	}

	/** How long a returning cast takes, scaled by distance and clamped to 3..10 ticks. */
	public static int returnTicks(double distance) {
		// For example, distance 10 gives round(2 + 4.5) = 7 ticks. Distance 20 gives 11, clamped
		// to 10.
		return Mth.m_14045_((int) Math.round(2 + distance * 0.45), 3, 10);
	}

	/** Interpolated distance from the holder's rope hand to the centre of the leashed entity. */
	public static double distance(Entity leashed, Entity holder, float partialTick) {
		Vec3 hand = holder.m_7398_(partialTick);
		return hand.m_82554_(leashed.m_20191_().m_82399_());
	}

	/**
	 * Declare that {@code leashed} has just been cast at {@code holder}.
	 *
	 * When a player throws at a category that throws leads, the rope takes
	 * hold only after the flight and {@link #WRAP_TICKS}; otherwise it holds at
	 * once. Falling blocks are owed a tug.
	 */
	public static void thrown(Entity leashed, Entity holder) {
		RopeState state = (RopeState) leashed;
		long now = leashed.m_9236_().m_46467_();
		boolean lands = holder instanceof Player && LeashCategory.of(leashed).throwsLead();
		// A player cast at distance 10 holds at now + 9 + 8 = now + 17. Any other cast is ready
		// this tick.
		state.leasheverything$setRopeReadyAt(lands ? now + flightTicks(distance(leashed, holder, 1.0F)) + WRAP_TICKS : now);
		// Every falling block is owed a tug, whether or not the cast flies.
		state.leasheverything$setTugPending(leashed instanceof FallingBlockEntity);
		if (lands && leashed instanceof FallingBlockEntity fb && CarriedBlocks.isCarried(fb)) {
			CarriedBlocks.noteThrown(fb, now);
		}
	}

	/** Has the rope taken hold yet, or is it still catching up? */
	public static boolean hasHold(Entity leashed) {
		// A ready time equal to the current game time already counts as a hold.
		return leashed.m_9236_().m_46467_() >= ((RopeState) leashed).leasheverything$getRopeReadyAt();
	}

	/** The one-time upward tug owed after a cast, or zero if none is pending. */
	public static Vec3 cinchTug(Entity leashed) {
		RopeState state = (RopeState) leashed;
		if (!state.leasheverything$isTugPending()) {
			return Vec3.f_82478_;
		}
		// The flag is cleared before returning, so each cast yields the tug at most once.
		state.leasheverything$setTugPending(false);
		return new Vec3(0, CINCH_TUG, 0);
	}
}
