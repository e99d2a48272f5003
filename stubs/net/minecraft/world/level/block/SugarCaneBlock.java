// Stand-in for the host game's SugarCaneBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
