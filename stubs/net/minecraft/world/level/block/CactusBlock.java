// Stand-in for the host game's CactusBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CactusBlock extends Block {
    public CactusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
