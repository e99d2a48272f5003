// Stand-in for the host game's InteractionResult (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    // SUCCESS on the client, CONSUME on the server.
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
