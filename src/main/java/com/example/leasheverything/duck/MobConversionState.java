package com.example.leasheverything.duck;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * The leash holder to carry over when this mob converts into another.
 */
public interface MobConversionState {
    /**
     * May be null, meaning there is no holder to carry over.
     */
    @Nullable Entity leasheverything$getConversionHolder();
}
