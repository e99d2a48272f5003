// Stand-in for the host game's ServerEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** The server's tracker of one entity: what a player is sent when it starts seeing the entity. */
public class ServerEntity {
    private final Entity f_8510_;

    public ServerEntity(Entity entity) {
        this.f_8510_ = entity;
    }

    /** The spawn packet, the synched values, then a leashed mob's link. */
    public void sendPairingData(ServerPlayer player, Consumer<Packet<ClientGamePacketListener>> sender) {
        sender.accept(f_8510_.getAddEntityPacket());
        sender.accept(new ClientboundSetEntityDataPacket(f_8510_.m_19879_(), f_8510_.m_20088_().getAll()));
        if (f_8510_ instanceof Mob mob && mob.m_21523_()) {
            sender.accept(new ClientboundSetEntityLinkPacket(mob, mob.m_21524_()));
        }
    }

    /** Pairs the entity with the player through the player's connection. */
    public void addPairing(ServerPlayer player) {
        sendPairingData(player, player.f_8906_::send);
    }
}
