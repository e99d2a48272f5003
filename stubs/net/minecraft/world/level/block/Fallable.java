// Stand-in for the host game's Fallable (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block that can fall as a FallingBlockEntity. */
public interface Fallable {
    /** Called when a fallen block was placed. */
    default void m_48792_(Level level, BlockPos pos, BlockState placed, BlockState replaced, FallingBlockEntity entity) {
    }
}
