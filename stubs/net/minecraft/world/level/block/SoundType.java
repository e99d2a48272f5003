// Stand-in for the host game's SoundType (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

/** A block's sound set; only its identity is kept. */
public class SoundType {
    /** The silent set. */
    public static final SoundType f_279557_ = new SoundType();
}
