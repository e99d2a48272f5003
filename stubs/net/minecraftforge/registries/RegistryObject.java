// Stand-in for the host game's RegistryObject (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraftforge.registries;

import java.util.function.Supplier;

/** A registered entry: resolves once its registry's registration event has run. */
public class RegistryObject<T> implements Supplier<T> {
    private final String id;
    private T value;

    RegistryObject(String id) {
        this.id = id;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    /** "namespace:path" */
    public String getId() {
        return id;
    }
}
