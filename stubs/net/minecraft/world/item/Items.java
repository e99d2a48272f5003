// Stand-in for the host game's Items (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = register("air", new Item());
    public static final Item f_42655_ = register("lead", new LeadItem());

    private static Item register(String name, Item item) {
        item.id = "minecraft:" + name;
        return item;
    }
}
