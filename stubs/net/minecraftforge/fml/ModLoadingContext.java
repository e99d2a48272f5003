// Stand-in for the host game's ModLoadingContext (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/** The loading context of the mod being constructed; keeps the extension points it registers. */
public class ModLoadingContext {
    private static ModLoadingContext instance = new ModLoadingContext();

    private final Map<Class<?>, Supplier<?>> extensionPoints = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return instance;
    }

    /** Starts a fresh context (the launcher calls it before constructing a mod). */
    public static void reset() {
        instance = new ModLoadingContext();
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) {
        extensionPoints.put(point, extension);
    }

    /** The registered extension of that point, asked from its supplier. */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        Supplier<?> extension = extensionPoints.get(point);
        return extension == null ? Optional.empty() : Optional.of(point.cast(extension.get()));
    }

}
