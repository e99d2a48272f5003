// Stand-in for the host game's EnderDragonPart (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** A piece of the dragon's body; clicks on it belong to the dragon. */
public class EnderDragonPart extends Entity {
    /** parentMob */
    public final EnderDragon f_31010_;
    public final String name;

    public EnderDragonPart(EnderDragon parent, String name) {
        super(parent.getType(), parent.m_9236_());
        this.f_31010_ = parent;
        this.name = name;
    }
}
