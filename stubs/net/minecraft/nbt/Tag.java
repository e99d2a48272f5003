// Stand-in for the host game's Tag (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.nbt;

// A value in an NBT tree; ids as in the save format (3 int, 5 float, 6 double, 8 string, 9 list, 10 compound).
public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
