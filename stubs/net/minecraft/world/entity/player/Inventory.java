// Stand-in for the host game's Inventory (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 slots and an off hand; a stack added goes whole into the first empty slot. */
public class Inventory {
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ItemStack> offhand = new ArrayList<>();
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < 36; i++) {
            this.items.add(ItemStack.f_41583_);
        }
        this.offhand.add(ItemStack.f_41583_);
    }

    public ItemStack getSelected() {
        return this.items.get(this.selected);
    }

    /** False when the stack is empty or no slot is free. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).m_41619_()) {
                this.items.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
