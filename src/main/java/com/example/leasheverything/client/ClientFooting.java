package com.example.leasheverything.client;

import com.example.leasheverything.leash.CarriedBlocks;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lets the local player stand on solid carried blocks and pushes it out of them when it ends
 * up inside one.
 */
public final class ClientFooting {
	private ClientFooting() {
	}

	private static final double LIFT = 0.6;
	private static final double TOUCH = 1.0E-4;
	/** The farthest the player is pushed out in one tick. */
	private static final double MAX_STEP = 0.2;
	private static final Vec3[] WAYS = {
		new Vec3(-1, 0, 0), new Vec3(1, 0, 0),
		new Vec3(0, 0, -1), new Vec3(0, 0, 1),
	};

	/**
	 * This is the smallest horizontal overlap of the two boxes; height is ignored.
	 */
	private static double wayOut(AABB box, AABB other) {
		return Math.min(
			Math.min(box.f_82291_ - other.f_82288_, other.f_82291_ - box.f_82288_),
			Math.min(box.f_82293_ - other.f_82290_, other.f_82293_ - box.f_82290_));
	}

	/**
	 * The horizontal push out of the other box: the shortest way out, where ways along the
	 * player's motion count only half their length.
	 */
	private static Vec3 sideways(AABB box, AABB other, Vec3 motion) {
		// The order matches WAYS. Moving by the overlap in entry 0 along −x puts the player's max
		// x at the other box's min x.
		double[] far = {box.f_82291_ - other.f_82288_, other.f_82291_ - box.f_82288_,
			box.f_82293_ - other.f_82290_, other.f_82293_ - box.f_82290_};
		Vec3 going = new Vec3(motion.f_82479_, 0, motion.f_82481_);
		going = going.m_82556_() > TOUCH ? going.m_82541_() : Vec3.f_82478_;
		int pick = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < WAYS.length; i++) {
			// A way within about 72° of the motion counts half. An overlap of 0.3 along the motion
			// costs 0.15 and beats 0.2 across it.
			double cost = far[i] * (going.m_82526_(WAYS[i]) > 0.3 ? 0.5 : 1);
			if (cost < best) {
				best = cost;
				pick = i;
			}
		}
		// TOUCH takes the player just past the face. The 0.2 cap spreads a deep overlap over
		// several ticks.
		double step = Math.min(far[pick] + TOUCH, MAX_STEP);
		return step <= TOUCH ? Vec3.f_82478_
			: WAYS[pick].m_82490_(step);
	}

	/**
	 * Lifts the player onto a carried block it has sunk into by at most {@link #LIFT}, or else
	 * pushes it sideways out of the carried block that is quickest to leave.
	 */
	public static void tick(LocalPlayer player) {
		if (player.m_5833_() || player.m_150110_().f_35935_ || player.m_20159_()) {
			return;
		}
		AABB box = player.m_20191_();
		List<Entity> blocks = player.m_9236_().m_6249_(player, box, candidate ->
			candidate instanceof FallingBlockEntity block
				&& CarriedBlocks.isCarried(block)
				&& !CarriedBlocks.isGhost(block)
				&& CarriedBlocks.isSolid(block));
		double top = Double.NEGATIVE_INFINITY;
		AABB inside = null;
		for (Entity entity : blocks) {
			AABB other = entity.m_20191_();
			// Boxes that only touch within TOUCH on any axis are ignored.
			if (box.f_82288_ >= other.f_82291_ - TOUCH || box.f_82291_ <= other.f_82288_ + TOUCH
					|| box.f_82290_ >= other.f_82293_ - TOUCH || box.f_82293_ <= other.f_82290_ + TOUCH
					|| box.f_82289_ >= other.f_82292_ - TOUCH || box.f_82292_ <= other.f_82289_ + TOUCH) {
				continue;
			}
			double risen = other.f_82292_ - box.f_82289_;
			// Sinking deeper than TOUCH and up to 0.6 lifts the player. Deeper overlaps are pushed
			// sideways instead. The highest top wins, and lifting comes before any push.
			if (risen > TOUCH && risen <= LIFT) {
				top = Math.max(top, other.f_82292_);
				continue;
			}
			if (inside == null || wayOut(box, other) < wayOut(box, inside)) {
				inside = other;
			}
		}
		if (top > Double.NEGATIVE_INFINITY) {
			player.m_6034_(player.m_20185_(), top, player.m_20189_());
			player.m_6853_(true);
			if (player.m_20184_().f_82480_ < 0.0) {
				// Stop falling once standing on the block
				player.m_20334_(player.m_20184_().f_82479_, 0.0, player.m_20184_().f_82481_);
			}
			return;
		}
		if (inside != null) {
			// Push out, then keep the motion the player had
			Vec3 motion = player.m_20184_();
			Vec3 out = sideways(box, inside, motion);
			if (out.m_82556_() > 0.0) {
				player.m_6478_(MoverType.SELF, out);
				player.m_20256_(motion);
			}
		}
	}
}
