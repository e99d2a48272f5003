// Stand-in for the host game's MemoryModuleType (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    /** The entity being attacked. */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    /** The UUID the mob is angry at. */
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
