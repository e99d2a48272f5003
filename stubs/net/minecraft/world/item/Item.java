// Stand-in for the host game's Item (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /** "minecraft:lead" for the items of {@link Items}; used by toString and ItemStack.save. */
    String id;

    @Override
    public Item m_5456_() {
        return this;
    }

    /** Using the item on a block; nothing happens unless a subclass says so. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** byBlock: the block's item form (air has none); a BlockItem is made on first ask. */
    public static Item m_41439_(Block block) {
        if (block == Blocks.f_50016_) {
            return Items.f_41852_;
        }
        Item item = BY_BLOCK.get(block);
        return item != null ? item : new BlockItem(block);
    }

    @Override
    public String toString() {
        return id != null ? id : getClass().getSimpleName();
    }
}
