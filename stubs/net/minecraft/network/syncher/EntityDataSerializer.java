// Stand-in for the host game's EntityDataSerializer (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.syncher;

// How a synched value is copied when it is handed to the other side.
public interface EntityDataSerializer<T> {
    T m_7020_(T value);
}
