// Stand-in for the host game's HolderGetter (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

// Looks registry entries up by id (a Registry is one).
public interface HolderGetter<T> {
    Optional<T> lookup(ResourceLocation id);
}
