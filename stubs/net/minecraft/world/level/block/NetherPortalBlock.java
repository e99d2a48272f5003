// Stand-in for the host game's NetherPortalBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
