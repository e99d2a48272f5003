// Stand-in for the host game's SoundSource (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
