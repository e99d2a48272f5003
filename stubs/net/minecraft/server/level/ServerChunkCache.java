// Stand-in for the host game's ServerChunkCache (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Only the packet side: a broadcast goes to every player of the level (all track everything). */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** broadcast: to the players tracking the entity, not the entity itself. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player != entity && player.f_8906_ != null) {
                player.f_8906_.send(packet);
            }
        }
    }

    /** broadcastAndSend: to the tracking players and, when it is a player, the entity itself. */
    public void m_8445_(Entity entity, Packet<?> packet) {
        m_8394_(entity, packet);
        if (entity instanceof ServerPlayer player && player.f_8906_ != null) {
            player.f_8906_.send(packet);
        }
    }

}
