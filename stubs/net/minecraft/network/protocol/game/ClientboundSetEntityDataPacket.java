// Stand-in for the host game's ClientboundSetEntityDataPacket (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;

// An entity's changed synched values (copies), for its client twin.
public record ClientboundSetEntityDataPacket(int id, Map<EntityDataAccessor<?>, Object> values)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetEntityData(this);
    }
}
