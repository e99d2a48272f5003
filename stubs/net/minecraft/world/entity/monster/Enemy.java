// Stand-in for the host game's Enemy (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
