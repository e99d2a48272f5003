// Stand-in for the host game's OverlayTexture (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.texture;

/** The packed overlay: no hurt tint, no flash. */
public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
