// Stand-in for the host game's FMLEnvironment (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side the game runs as; the launcher may set it before constructing the mod. */
    public static Dist dist = Dist.CLIENT;
}
