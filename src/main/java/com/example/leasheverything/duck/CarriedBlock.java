package com.example.leasheverything.duck;

import com.example.leasheverything.leash.CarriedPart;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Accessor for the state kept on a carried falling block's entity: its
 * parts, the light cells it covers, and the tick counters its glide,
 * settle and hold timings use.
 */
public interface CarriedBlock {

    /**
     * True while the entity is a carried block. Collision code uses this to choose carried blocks
     * over plain falling ones.
     */
    boolean leasheverything$isCarried();

    void leasheverything$setCarried(boolean carried);

    /**
     * Extra block parts riding with this entity. Their non-fire states add to the entity's mass.
     */
    List<CarriedPart> leasheverything$getParts();

    void leasheverything$setParts(List<CarriedPart> parts);

    List<BlockPos> leasheverything$getLightCells();

    void leasheverything$setLightCells(List<BlockPos> cells);

    /**
     * May be null when no grab point is set, so callers must check before use.
     */
    @Nullable
    Vec3 leasheverything$getGrab();

    void leasheverything$setGrab(@Nullable Vec3 grab);

    @Nullable
    Vec3 leasheverything$getGrabAxis();

    void leasheverything$setGrabAxis(@Nullable Vec3 axis);

    /**
     * These tick counters are plain ints with no bound kept here. Callers own their ranges.
     */
    int leasheverything$getRestTicks();

    void leasheverything$setRestTicks(int ticks);

    int leasheverything$getSettleTicks();

    void leasheverything$setSettleTicks(int ticks);

    int leasheverything$getGlideTicks();

    void leasheverything$setGlideTicks(int ticks);

    int leasheverything$getGhostTicks();

    void leasheverything$setGhostTicks(int ticks);

    /**
     * The settle cell and settle target have separate setters, so either can be null while the
     * other is set.
     */
    @Nullable
    BlockPos leasheverything$getSettleCell();

    void leasheverything$setSettleCell(@Nullable BlockPos cell);

    @Nullable
    Vec3 leasheverything$getSettleTarget();

    void leasheverything$setSettleTarget(@Nullable Vec3 target);

    int leasheverything$getHoldTicks();

    void leasheverything$setHoldTicks(int ticks);

    /** Orientation applied to the carried block's render. */
    Quaternionf leasheverything$getOrientation();

    /**
     * The previous and current orientations have no setters here. They are changed through the
     * objects their getters return.
     */
    void leasheverything$setOrientation(Quaternionf orientation);

    /** Accumulated spin velocity. */
    Vector3f leasheverything$getSpin();

    /** Orientation as of the previous tick, for partial-tick rendering. */
    Quaternionf leasheverything$getPreviousOrientation();

    /** Orientation as of the current tick, for partial-tick rendering. */
    Quaternionf leasheverything$getCurrentOrientation();

    /** State shared with clients. */
    CompoundTag leasheverything$getSyncedData();

    void leasheverything$setSyncedData(CompoundTag data);

    /** Client-side presentation state, or {@code null} if none has been set. */
    @Nullable
    Object leasheverything$getClientState();

    void leasheverything$setClientState(@Nullable Object state);
}
