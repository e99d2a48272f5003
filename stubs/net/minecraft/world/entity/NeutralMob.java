// Stand-in for the host game's NeutralMob (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

/** A mob that can hold a grudge against one entity, by UUID. */
public interface NeutralMob {
    @Nullable
    UUID m_6120_();

    void setPersistentAngerTarget(@Nullable UUID target);

    void m_6710_(@Nullable LivingEntity target);

    default void m_21662_() {
        this.setPersistentAngerTarget(null);
        this.m_6710_(null);
    }
}
