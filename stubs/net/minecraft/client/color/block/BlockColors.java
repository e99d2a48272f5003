// Stand-in for the host game's BlockColors (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The tint of a block (0xRRGGBB), -1 for untinted ones. */
public class BlockColors {
    public final Map<Block, Integer> colors = new HashMap<>();

    public int m_92577_(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos, int tintIndex) {
        return colors.getOrDefault(state.m_60734_(), -1);
    }
}
