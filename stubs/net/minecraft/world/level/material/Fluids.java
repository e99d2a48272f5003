// Stand-in for the host game's Fluids (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    /** no fluid */
    public static final Fluid f_76191_ = new Fluid(0, () -> Blocks.f_50016_.m_49966_());
    /** water */
    public static final Fluid f_76193_ = new Fluid(5, () -> Blocks.f_49990_.m_49966_());

    static {
        f_76193_.tags.add(FluidTags.f_13131_);
    }
}
