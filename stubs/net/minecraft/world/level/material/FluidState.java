// Stand-in for the host game's FluidState (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid in a cell: its kind and whether it is a source. */
public class FluidState {
    private final Fluid type;
    private final boolean source;
    private final boolean falling;

    FluidState(Fluid type, boolean source, boolean falling) {
        this.type = type;
        this.source = source;
        this.falling = falling;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_76170_() {
        return source;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.tags.contains(tag);
    }

    /** The block that holds this fluid alone: water for water, air for none. */
    public BlockState m_76188_() {
        return type.blockFor(this);
    }

    @Override
    public String toString() {
        return "FluidState{" + (m_76178_() ? "empty" : "water") + (source ? ", source" : "") + (falling ? ", falling" : "") + "}";
    }
}
