// Stand-in for the host game's SoundEvents (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11936_ = register("block.fire.ambient");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_12033_ = register("entity.leash_knot.break");
    public static final SoundEvent f_12087_ = register("entity.leash_knot.place");

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
