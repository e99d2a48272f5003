// Stand-in for the host game's Font (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui;

/** No glyphs: only the line height text is laid out by. */
public class Font {
    public final int f_92710_ = 9;
}
