// Stand-in for the host game's BlockItem (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** setBlockEntityData: the data goes under "BlockEntityTag" in the stack's tag (empty data removes it). */
    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        if (data.m_128456_()) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("BlockEntityTag");
            }
            return;
        }
        stack.m_41784_().m_128365_("BlockEntityTag", data.m_6426_());
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
