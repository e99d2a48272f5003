// Stand-in for the host game's ClientboundTeleportEntityPacket (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

// Where an entity now is and whether it stands on the ground, for its client twin.
public record ClientboundTeleportEntityPacket(int id, double x, double y, double z, float yRot, float xRot, boolean onGround)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleTeleportEntity(this);
    }
}
