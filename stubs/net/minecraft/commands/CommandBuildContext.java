// Stand-in for the host game's CommandBuildContext (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.commands;

/** Nothing in the stand-in reads it; the launcher passes an empty one. */
public interface CommandBuildContext {
}
