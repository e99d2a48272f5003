// Stand-in for the host game's ItemBlockRenderTypes (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The buffer each block draws into: solid unless set otherwise. */
public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPES = new HashMap<>();

    /** The layer the block draws in as part of the world. */
    public static RenderType m_109282_(BlockState state) {
        return TYPES.getOrDefault(state.m_60734_(), RenderType.solid());
    }

    /** The layer a moving block draws in. */
    public static RenderType m_109293_(BlockState state) {
        return m_109282_(state);
    }
}
