// Stand-in for the host game's NarratableEntry (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.narration;

/** Something that tells a narrator what it is. */
public interface NarratableEntry {
}
