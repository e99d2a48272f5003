// Stand-in for the host game's ClientboundSetEntityLinkPacket (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

// Tells the client who holds an entity's lead; holder id 0 means none.
public class ClientboundSetEntityLinkPacket implements Packet<ClientGamePacketListener> {
    private final int sourceId;
    private final int destId;

    public ClientboundSetEntityLinkPacket(Entity source, @Nullable Entity dest) {
        this.sourceId = source.m_19879_();
        this.destId = dest != null ? dest.m_19879_() : 0;
    }

    public int m_133172_() {
        return sourceId;
    }

    public int m_133175_() {
        return destId;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleEntityLinkPacket(this);
    }
}
