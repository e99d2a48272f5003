// Stand-in for the host game's ClientboundAddEntityPacket (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

// Spawns the client twin of a server entity: the entity's id, UUID, position and an int of spawn data.
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;
    private final int id;
    private final UUID uuid;
    private final double x;
    private final double y;
    private final double z;
    private final int data;

    public ClientboundAddEntityPacket(Entity entity, int data) {
        this.entity = entity;
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
        this.data = data;
    }

    // The server entity, so the client can build a twin of the same kind.
    public Entity getEntity() {
        return entity;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int m_131509_() {
        return data;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }
}
