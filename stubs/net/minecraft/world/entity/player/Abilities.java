// Stand-in for the host game's Abilities (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Flying now. */
    public boolean f_35935_;
    /** Creative: blocks and items are not used up. */
    public boolean f_35937_;
}
