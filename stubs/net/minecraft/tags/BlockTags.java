// Stand-in for the host game's BlockTags (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13039_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("fences"));
}
