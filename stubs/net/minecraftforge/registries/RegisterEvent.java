// Stand-in for the host game's RegisterEvent (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Posted on the mod bus once per registry; keeps what was registered, by "namespace:path". */
public class RegisterEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Map<String, Object> registered = new LinkedHashMap<>();

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    /** Registers the value made by the supplier if the key is this event's registry; returns it, else null. */
    public <T> T register(ResourceKey<? extends Registry<T>> key, String name, Supplier<T> value) {
        if (!key.equals(registryKey)) {
            return null;
        }
        T made = value.get();
        registered.put(name, made);
        return made;
    }

    public Map<String, Object> getRegistered() {
        return registered;
    }
}
