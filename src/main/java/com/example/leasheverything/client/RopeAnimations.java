package com.example.leasheverything.client;

import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.LeadThrow;
import com.example.leasheverything.leash.LeashCategory;
import com.example.leasheverything.leash.Leashes;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The client's side of the throw and wind-back animations. */
public final class RopeAnimations {
  /** How many ticks after its throw stamp a carried block's lead still animates as thrown. */
  private static final long THROWN_WINDOW = 10;

  /** Entity age below which a gained lead is treated as restored and appears settled. */
  private static final int FRESH_TICKS = 3;

  /** Holder age below which a gained lead is treated as restored and appears settled. */
  private static final int FRESH_HOLDER_TICKS = 20;

  /** Beyond this distance between entity and holder no animation is played. */
  private static final double MAX_DISTANCE = 32;

  /** How long a carried block's lead waits for its throw data before appearing settled. */
  private static final int WAIT_TICKS = 6;

  /**
   * A running lead animation: {@code thrown} means the lead flies out to the entity, otherwise
   * it winds back to the holder.
   */
  public static final class Animation {
    public final boolean thrown;

    /** Game time at which the animation starts. */
    public final double start;

    public final int flight;
    public final int loop;

    @Nullable
    public final Entity holder;

    @Nullable
    Vec3 lastHand;

    Animation(boolean thrown, double start, int flight, int loop, @Nullable Entity holder) {
      this.thrown = thrown;
      this.start = start;
      this.flight = flight;
      this.loop = loop;
      this.holder = holder;
    }

    /** The game time at which the animation is over. */
    public double end() {
      // For example, start 100, flight 5 and loop 8 end at 113.
      return start + flight + loop;
    }
  }

  /** Marks a lead that has been waiting for its throw data since the given game time. */
  private record Pending(long since) {}

  private RopeAnimations() {}

  /** The running animation of this entity's lead, or {@code null} when there is none. */
  public static @Nullable Animation of(Entity entity) {
    // The one rope slot holds an Animation, a Pending marker or null; a Pending reads here as no
    // animation.
    return ((RopeState) entity).leasheverything$getRopeAnimation() instanceof Animation animation
      ? animation
      : null;
  }

  /** Whether the lead is still waiting for the data that decides its animation. */
  public static boolean pending(Entity entity) {
    return ((RopeState) entity).leasheverything$getRopeAnimation() instanceof Pending;
  }

  /** Whether the lead is winding back to its holder. */
  public static boolean isUnwinding(Entity entity) {
    Animation animation = of(entity);
    return animation != null && !animation.thrown;
  }

  /** Catches up on holder changes and clears an animation once it has finished. */
  public static void tick(Entity entity) {
    catchUp(entity);

    Animation animation = of(entity);
    // Strictly greater: an animation ending at game time 113 is still kept at 114 and cleared at
    // 115.
    if (animation != null && entity.m_9236_().m_46467_() > animation.end() + 1) {
      ((RopeState) entity).leasheverything$setRopeAnimation(null);
    }
  }

  /**
   * Compares the last seen holder with the current one and starts a throw or wind-back
   * animation when it changed.
   */
  public static void catchUp(Entity entity) {
    RopeState state = (RopeState) entity;
    Entity holder = Leashes.holderOf(entity);
    Entity seen = state.leasheverything$getSeenHolder();

    // Holders are compared by reference, so an unchanged holder does nothing; a change from one
    // holder straight to another only records the new one and plays no animation.
    if (holder == seen) return;

    if (seen == null) {
      // Gained a holder; the new holder is only recorded once the lead is decided.
      if (!leashed(entity, holder)) return;
    } else if (holder == null) {
      released(entity, seen);
    }

    state.leasheverything$setSeenHolder(holder);
  }

  /**
   * @return whether the new holder counts as seen -- false while a carried block's lead still
   *     waits for its throw data
   */
  private static boolean leashed(Entity entity, Entity holder) {
    if (!(holder instanceof Player) || !LeashCategory.of(entity).throwsLead() || tooFar(entity, holder)) {
      // Only a Pending marker is cleared here; an animation already running is left to finish.
      return settled(entity);
    }

    long now = entity.m_9236_().m_46467_();
    double start = now;

    if (entity instanceof FallingBlockEntity block && CarriedBlocks.isCarried(block)) {
      // A carried block animates from its throw stamp; without one, wait for it a little.
      CarriedBlock payload = (CarriedBlock) block;
      // While waiting this returns false; once the wait gives up it returns true, and the holder
      // is recorded with no animation.
      if (!payload.leasheverything$getSyncedData().m_128441_("Thrown")) return !waiting(entity, now);

      // The stamp may lie a few ticks back, so the animation starts partway through.
      start = payload.leasheverything$getSyncedData().m_128454_("Thrown");

      // A stale stamp is not a throw happening now.
      if (now - start > THROWN_WINDOW) return !waiting(entity, now);
    } else if (entity.f_19797_ < FRESH_TICKS || holder.f_19797_ < FRESH_HOLDER_TICKS) {
      // freshly loaded entities or holders get their restored leads settled
      return settled(entity);
    }

    int flight = LeadThrow.flightTicks(LeadThrow.distance(entity, holder, 1.0f));
    ((RopeState) entity).leasheverything$setRopeAnimation(
      new Animation(true, start, flight, LeadThrow.WRAP_TICKS, holder));
    return true;
  }

  private static boolean settled(Entity entity) {
    if (pending(entity)) ((RopeState) entity).leasheverything$setRopeAnimation(null);
    return true;
  }

  /** Whether the lead keeps waiting for its throw data; gives up after {@link #WAIT_TICKS}. */
  private static boolean waiting(Entity entity, long now) {
    RopeState state = (RopeState) entity;
    // the wait runs from the first tick it began, not from the latest check
    if (state.leasheverything$getRopeAnimation() instanceof Pending pending) {
      // With since at 100, the wait gives up at game time 107.
      if (now - pending.since() > WAIT_TICKS) {
        state.leasheverything$setRopeAnimation(null);
        return false;
      }
      return true;
    }

    // The marker takes the place of any animation still in the slot.
    state.leasheverything$setRopeAnimation(new Pending(now));
    return true;
  }

  private static void released(Entity entity, Entity holder) {
    if (holder instanceof Player && !holder.m_213877_()
      && LeashCategory.of(entity).throwsLead() && !tooFar(entity, holder)) {
      int flight = LeadThrow.returnTicks(LeadThrow.distance(entity, holder, 1.0f));
      ((RopeState) entity).leasheverything$setRopeAnimation(
        new Animation(false, entity.m_9236_().m_46467_(), flight,
          LeadThrow.UNWRAP_TICKS, holder));
    } else {
      ((RopeState) entity).leasheverything$setRopeAnimation(null);
    }
  }

  /** Whether the holder is in another level or beyond {@link #MAX_DISTANCE}. */
  private static boolean tooFar(Entity entity, Entity holder) {
    // The distance value is compared against 32 squared, 1024, so it is a squared distance.
    return holder.m_9236_() != entity.m_9236_() || holder.m_20280_(entity) > MAX_DISTANCE * MAX_DISTANCE;
  }
}
