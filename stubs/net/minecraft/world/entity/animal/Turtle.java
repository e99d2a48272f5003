// Stand-in for the host game's Turtle (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Turtle extends PathfinderMob {
    public Turtle(EntityType<? extends Turtle> type, Level level) {
        super(type, level);
    }
}
