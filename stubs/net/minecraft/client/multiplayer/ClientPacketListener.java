// Stand-in for the host game's ClientPacketListener (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * The client's end of the connection. Packets are handed to it in-process; commands it sends go
 * to the consumer the launcher sets (the server's dispatcher, as the player).
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private ClientLevel f_104889_;
    /** Where sent commands go, without the leading slash. */
    public Consumer<String> commandSink = command -> { };
    /** Every command sent, in order. */
    public final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(ClientLevel level) {
        this.f_104889_ = level;
    }

    public void m_246623_(String command) {
        sentCommands.add(command);
        commandSink.accept(command);
    }

    /** The client twin of the server's entity, of the same kind, joins the level. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity twin = packet.getEntity().getType().create(f_104889_);
        if (twin != null) {
            twin.recreateFromPacket(packet);
            f_104889_.m_7967_(twin);
        }
    }

    /** The twin takes the server entity's changed synched values. */
    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = f_104889_.m_6815_(packet.id());
        if (entity != null) {
            entity.m_20088_().assignValues(packet.values());
        }
    }

    /** The twin moves there over the next ticks, as lerpTo does it (the local player moves itself). */
    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        Entity entity = f_104889_.m_6815_(packet.id());
        if (entity != null && !(entity instanceof LocalPlayer)) {
            entity.m_6453_(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot(), 3, true);
            entity.m_6853_(packet.onGround());
        }
    }

    /** A mob's lead now goes to the holder (or nowhere, when the holder isn't known here). */
    @Override
    public void handleEntityLinkPacket(ClientboundSetEntityLinkPacket packet) {
        Entity entity = f_104889_.m_6815_(packet.m_133172_());
        if (entity instanceof Mob mob) {
            Entity holder = f_104889_.m_6815_(packet.m_133175_());
            if (holder != null) {
                mob.m_21463_(holder, false);
            } else if (mob.m_21524_() != null) {
                mob.m_21455_(false, false);
            }
        }
    }
}
