// Stand-in for the host game's BigDripleafBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BigDripleafBlock extends Block {
    public BigDripleafBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
