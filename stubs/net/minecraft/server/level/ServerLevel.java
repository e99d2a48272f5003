// Stand-in for the host game's ServerLevel (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The server's level: ticks its entities and scheduled blocks, and pairs entities with its players. */
public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /** The position and on-ground state each entity's twins were last sent, by entity id. */
    private final Map<Integer, List<Object>> sentPositions = new HashMap<>();

    public ServerLevel(long seed) {
        super(false, seed);
    }

    /**
     * One server tick: game time, due block ticks, every entity not riding, the entities' changed
     * synched values and positions to the players, then the connections.
     */
    public void tick() {
        setGameTime(m_46467_() + 1);
        runScheduledTicks();
        for (Entity entity : getEntities()) {
            if (!entity.m_213877_() && !entity.m_20159_()) {
                tickNonPassenger(entity);
            }
        }
        for (Entity entity : getEntities()) {
            Map<EntityDataAccessor<?>, Object> changed = entity.m_20088_().packDirty();
            for (ServerPlayer player : changed.isEmpty() ? List.<ServerPlayer>of() : m_6907_()) {
                if (player.f_8906_ != null) {
                    player.f_8906_.send(new ClientboundSetEntityDataPacket(entity.m_19879_(), changed));
                }
            }
        }
        for (Entity entity : getEntities()) {
            Vec3 at = entity.m_20182_();
            if (!List.of(at, entity.m_20096_()).equals(sentPositions.put(entity.m_19879_(), List.of(at, entity.m_20096_())))) {
                m_7726_().m_8394_(entity, new ClientboundTeleportEntityPacket(entity.m_19879_(), at.f_82479_,
                        at.f_82480_, at.f_82481_, entity.getYRot(), entity.getXRot(), entity.m_20096_()));
            }
        }
        for (ServerPlayer player : m_6907_()) {
            if (player.f_8906_ != null) {
                player.f_8906_.tick();
            }
        }
    }

    /** Ticks an entity, then what rides it. */
    public void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.f_19797_++;
        entity.tick();
        for (Entity passenger : List.copyOf(entity.getPassengers())) {
            tickPassenger(passenger);
        }
    }

    private void tickPassenger(Entity passenger) {
        if (passenger.m_213877_()) {
            return;
        }
        passenger.setOldPosAndRot();
        passenger.f_19797_++;
        passenger.tick();
        for (Entity rider : List.copyOf(passenger.getPassengers())) {
            tickPassenger(rider);
        }
    }

    /** Adds the entity and pairs it with the players (a new player is paired with everything). */
    @Override
    public boolean m_7967_(Entity entity) {
        boolean added = super.m_7967_(entity);
        for (Entity other : getEntities()) {
            if (other != entity) {
                if (other instanceof ServerPlayer player && player.f_8906_ != null) {
                    new ServerEntity(entity).addPairing(player);
                }
                if (entity instanceof ServerPlayer player && player.f_8906_ != null) {
                    new ServerEntity(other).addPairing(player);
                }
            }
        }
        return added;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getEntity by UUID */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return getEntity(uuid);
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return getEntities();
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
