// Stand-in for the host game's FlyingMob (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    /** Flyers feel no gravity. */
    @Override
    protected boolean hasGravity() {
        return false;
    }
}
