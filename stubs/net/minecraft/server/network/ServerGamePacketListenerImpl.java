// Stand-in for the host game's ServerGamePacketListenerImpl (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.server.network;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection on the server: packets sent are handed to a receiver (the
 * launcher's client side), and tick kicks a player floating too long, as the game does.
 */
public class ServerGamePacketListenerImpl {
    /** Ticks of floating after which the player is kicked. */
    private static final int MAX_FLOATING_TICKS = 80;

    public ServerPlayer f_9743_;
    /** aboveGroundTickCount */
    private int f_9737_;
    @Nullable
    private Consumer<Packet<?>> receiver;
    @Nullable
    private String disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void tick() {
        boolean floating = !f_9743_.m_20096_() && !f_9743_.m_20159_() && !f_9743_.m_150110_().f_35935_
                && !f_9743_.m_150110_().f_35937_;
        if (!floating) {
            f_9737_ = 0;
        } else if (++f_9737_ > MAX_FLOATING_TICKS && disconnectReason == null) {
            disconnectReason = "floated " + MAX_FLOATING_TICKS + " ticks without ground";
        }
    }

    public void send(Packet<?> packet) {
        if (receiver != null) {
            receiver.accept(packet);
        }
    }

    public void setReceiver(@Nullable Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }

    /** Why the player was kicked, or null while connected. */
    @Nullable
    public String getDisconnectReason() {
        return disconnectReason;
    }

}
