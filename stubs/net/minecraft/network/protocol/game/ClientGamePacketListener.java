// Stand-in for the host game's ClientGamePacketListener (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol.game;

// The client's handler of game packets.
public interface ClientGamePacketListener {
    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleEntityLinkPacket(ClientboundSetEntityLinkPacket packet);

    void handleSetEntityData(ClientboundSetEntityDataPacket packet);

    void handleTeleportEntity(ClientboundTeleportEntityPacket packet);
}
