// Stand-in for the host game's Packet (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol;

// A message handed in-process to the other side's listener; nothing is serialised.
public interface Packet<T> {
    void handle(T listener);
}
