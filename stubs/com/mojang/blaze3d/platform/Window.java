// Stand-in for the host game's Window (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package com.mojang.blaze3d.platform;

/** No real window: a handle number and the GUI-scaled size screens are laid out in. */
public class Window {
    public int guiScaledWidth = 400;
    public int guiScaledHeight = 240;

    public long m_85439_() {
        return 1L;
    }
}
