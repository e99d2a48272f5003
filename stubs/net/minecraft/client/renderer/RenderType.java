// Stand-in for the host game's RenderType (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer;

/** A named kind of buffer; nothing more. */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType LEASH = new RenderType("leash");

    public final String name;

    public RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    public static RenderType m_110475_() {
        return LEASH;
    }

    @Override
    public String toString() {
        return name;
    }
}
