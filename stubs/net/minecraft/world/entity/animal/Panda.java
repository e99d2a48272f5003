// Stand-in for the host game's Panda (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Panda extends PathfinderMob {
    public Panda(EntityType<? extends Panda> type, Level level) {
        super(type, level);
    }
}
