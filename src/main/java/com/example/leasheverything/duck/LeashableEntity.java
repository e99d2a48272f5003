package com.example.leasheverything.duck;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/**
 * Leash accessors on an entity.
 */
public interface LeashableEntity {
    /**
     * May be null, so check before use.
     */
    @Nullable Entity leasheverything$getLeashHolder();

    /**
     * Passing null is allowed.
     */
    void leasheverything$setLeashHolder(@Nullable Entity holder);

    /** Remembers the id of a holder to adopt once it can be found. */
    void leasheverything$setDelayedLeashHolderId(int entityId);

    /** Saved leash data waiting to be applied. */
    @Nullable CompoundTag leasheverything$getPendingLeash();

    void leasheverything$setPendingLeash(@Nullable CompoundTag leash);
}
