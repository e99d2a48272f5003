// Stand-in for the host game's DamageSource (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

// What hurt an entity: a type name and the entity responsible, if any.
public class DamageSource {
    private final String type;
    @Nullable
    private final Entity entity;

    public DamageSource(String type, @Nullable Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    @Nullable
    public Entity m_7639_() {
        return entity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
