package com.example.leasheverything.duck;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Rope, tug and glide state kept on a leashed entity.
 */
public interface RopeState {
    @Nullable Vec3 leasheverything$getLastAnchor();

    void leasheverything$setLastAnchor(@Nullable Vec3 anchor);

    /** Game time until which the entity counts as towed. */
    long leasheverything$getTowedUntil();

    void leasheverything$setTowedUntil(long gameTime);

    float leasheverything$getSavedStep();

    void leasheverything$setSavedStep(float step);

    /** Game time at which the rope is ready again. */
    long leasheverything$getRopeReadyAt();

    void leasheverything$setRopeReadyAt(long gameTime);

    /** Whether a tug is waiting to be handled. */
    boolean leasheverything$isTugPending();

    void leasheverything$setTugPending(boolean pending);

    /** The holder this entity was last seen under. */
    @Nullable Entity leasheverything$getSeenHolder();

    void leasheverything$setSeenHolder(@Nullable Entity holder);

    /**
     * These are held as Object, so callers cast back to whatever type they stored. Each may be
     * null.
     */
    @Nullable Object leasheverything$getRopeAnimation();

    void leasheverything$setRopeAnimation(@Nullable Object animation);

    @Nullable Object leasheverything$getGrip();
    void leasheverything$setGrip(@Nullable Object grip);

    @Nullable Object leasheverything$getTumble();
    void leasheverything$setTumble(@Nullable Object tumble);

    /** Starts a glide toward the target spread over the given number of ticks. */
    void leasheverything$startGlide(double tx, double ty, double tz, int ticks);
    /**
     * Works on the glide set up by startGlide.
     */
    void leasheverything$glideTick();

    /** This tick's share of the glide. */
    float leasheverything$getGlideShare();
}
