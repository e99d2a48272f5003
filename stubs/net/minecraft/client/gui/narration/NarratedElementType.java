// Stand-in for the host game's NarratedElementType (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
