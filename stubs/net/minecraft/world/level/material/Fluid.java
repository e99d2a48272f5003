// Stand-in for the host game's Fluid (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind: its source and flowing states and its block form. */
public class Fluid {
    /** The fluid tags this fluid is in. */
    public final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final int tickDelay;
    private final Supplier<BlockState> block;
    private final FluidState source;
    private final FluidState falling;
    private final FluidState still;

    public Fluid(int tickDelay, Supplier<BlockState> block) {
        this.tickDelay = tickDelay;
        this.block = block;
        this.source = new FluidState(this, true, false);
        this.falling = new FluidState(this, true, true);
        this.still = new FluidState(this, false, false);
    }

    /** The source state, falling or not. */
    public FluidState m_76068_(boolean falling) {
        return falling ? this.falling : source;
    }

    public FluidState m_76145_() {
        return still;
    }

    /** Ticks between fluid updates. */
    public int m_6718_(LevelReader level) {
        return tickDelay;
    }

    BlockState blockFor(FluidState state) {
        return block.get();
    }
}
