package com.example.leasheverything.leash;

import java.util.Objects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;

/**
 * Keeps a leashed mob from turning on the entity holding its lead.
 */
public final class PetMode {

    private PetMode() {}

    /**
     * Clears a mob's hostility toward a living holder: its target, its attack-target and
     * liked-player memories, a neutral mob's anger and a warden's anger.
     */
    public static void calm(Mob mob, Entity holder) {
        // Only living holders are handled; a knot or another entity leaves the mob unchanged.
        if (!(holder instanceof LivingEntity livingHolder)) {
            return;
        }

        // The target is cleared only when it is the holder, so other targets stay.
        if (mob.m_5448_() == livingHolder) {
            mob.m_6710_(null);
        }

        Brain<?> brain = mob.m_6274_();
        // Memories are cleared only when they point at the holder, so hostility toward others
        // survives.
        if (brain.m_21874_(MemoryModuleType.f_26372_)
                && brain.m_21952_(MemoryModuleType.f_26372_).orElse(null) == livingHolder) {
            brain.m_21936_(MemoryModuleType.f_26372_);
        }
        // This memory holds a UUID rather than the entity.
        if (brain.m_21874_(MemoryModuleType.f_26334_)
                && Objects.equals(brain.m_21952_(MemoryModuleType.f_26334_).orElse(null),
                        livingHolder.m_20148_())) {
            brain.m_21936_(MemoryModuleType.f_26334_);
        }

        // Anger is reset only when it is aimed at the holder's UUID.
        if (mob instanceof NeutralMob angry && livingHolder.m_20148_().equals(angry.m_6120_())) {
            angry.m_21662_();
        }
        if (mob instanceof Warden warden) {
            warden.m_219428_(livingHolder);
        }
    }

    /**
     * Whether the mob is leashed to the given entity.
     */
    public static boolean protects(Mob mob, LivingEntity target) {
        // A null target is never protected. A free mob protects no one.
        return target != null && mob.m_21524_() == target;
    }
}
