// Stand-in for the host game's Registry (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

// Entries by id and ids by entry.
public class Registry<T> implements HolderGetter<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    @Nullable
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    public Optional<T> lookup(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
}
