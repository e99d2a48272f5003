package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.FreeHanging;
import com.example.leasheverything.duck.LeashableEntity;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Items;

/**
 * The one place that decides what gets leashed, owns the link between a
 * leashed entity and its holder, and drives the pull for non-mob entities
 * (see {@link LeashPhysics#tickGeneric}).
 *
 * {@link #glides} tells which leashed objects ride their leash in the air.
 */
public final class GenericLeash {
    /**
     * Key under which save() writes the holder's UUID or knot position, and under which load()
     * reads it back as a pending leash.
     */
    private static final String TAG = "LeashEverythingLeash";

    /**
     * Marks a hanging entity that a leash has freed from its wall, so it stays
     * free across a save.
     */
    private static final String FREE_TAG = "LeashEverythingFree";

    private GenericLeash() {
    }

    /**
     * Every entity passed in must implement LeashableEntity, or this cast throws.
     */
    private static LeashableEntity data(Entity entity) {
        return (LeashableEntity) entity;
    }

    // --- Eligibility ------------------------------------------------------

    /**
     * What this mod can leash: each kind of non-mob entity is gated by its own
     * config switch. Mobs, fence knots and dragon parts are left alone.
     */
    public static boolean canLeash(Entity entity) {
        var config = LeashConfig.get();
        // Mobs are rejected before any config switch is read. Any kind not listed below falls
        // through to false.
        if (entity instanceof Mob || entity instanceof LeashFenceKnotEntity || entity instanceof EnderDragonPart) {
            return false;
        }
        if (entity instanceof Player p) {
            return config.leashPlayers && !p.m_5833_();
        }
        if (entity instanceof ArmorStand a) {
            return config.leashArmorStands && !a.m_31677_();
        }
        if (entity instanceof Boat || entity instanceof AbstractMinecart) {
            return config.leashVehicles;
        }
        if (entity instanceof PrimedTnt) {
            return config.leashTnt;
        }
        if (entity instanceof EndCrystal) {
            return config.leashEndCrystals;
        }
        if (entity instanceof FallingBlockEntity fb) {
            return config.leashBlocks && !CarriedBlocks.isGhost(fb);
        }
        if (entity instanceof HangingEntity) {
            return config.leashHangingEntities;
        }
        return false;
    }

    // --- Relationship -----------------------------------------------------

    @Nullable
    public static Entity holderOf(Entity entity) {
        return data(entity).leasheverything$getLeashHolder();
    }

    /** Non-mobs are solid: the leash length is maintained physically. */
    public static boolean isSolidOnLead(Entity entity) {
        // Mobs and players are excluded. This is true only once a holder is resolved, not while a
        // leash is still pending.
        return !(entity instanceof Mob) && !(entity instanceof Player) && holderOf(entity) != null;
    }

    /** Does this entity hold a rope, or is one saved and waiting to be restored? */
    public static boolean isLeashedOrPending(Entity entity) {
        LeashableEntity data = data(entity);
        return data.leasheverything$getLeashHolder() != null || data.leasheverything$getPendingLeash() != null;
    }

    /**
     * Does this object ride its leash through the air instead of being dragged?
     * Freed hanging entities, carried blocks and leashed non-living entities do.
     */
    public static boolean glides(Entity entity) {
        if (entity instanceof HangingEntity hanging) {
            return ((FreeHanging) hanging).leasheverything$isFree();
        }
        if (entity instanceof FallingBlockEntity fb && CarriedBlocks.isCarried(fb)) {
            return true;
        }
        // Only non-living entities glide by leash alone, so a leashed player never glides here.
        return !(entity instanceof LivingEntity) && holderOf(entity) != null;
    }

    // --- Attach / detach --------------------------------------------------

    public static void attach(Entity entity, Entity holder, boolean broadcast) {
        var leash = data(entity);
        // The pending leash is cleared so serverTick does not restore it again over this holder.
        leash.leasheverything$setLeashHolder(holder);
        leash.leasheverything$setPendingLeash(null);
        if (!entity.m_9236_().f_46443_) {
            LeashPhysics.onAttach(entity);
        }
        // A leashed block joins the carried set; a leashed hanging entity is freed from its wall.
        if (entity instanceof FallingBlockEntity fb) {
            CarriedBlocks.hold(fb);
        } else if (entity instanceof HangingEntity hanging) {
            ((FreeHanging) hanging).leasheverything$setFree(true);
        }
        if (broadcast) {
            broadcast(entity, holder);
        }
    }

    /** @param dropLead whether a lead item is dropped at the entity. */
    public static void detach(Entity entity, boolean broadcast, boolean dropLead) {
        var leash = data(entity);
        Entity holder = leash.leasheverything$getLeashHolder();
        // With neither a holder nor a pending leash this is a no-op, so repeat calls never drop a
        // second lead.
        if (holder == null && leash.leasheverything$getPendingLeash() == null) {
            return;
        }
        leash.leasheverything$setLeashHolder(null);
        leash.leasheverything$setPendingLeash(null);
        // Both fields are cleared on either side of this flag. Physics, the lead drop, the
        // broadcast and the block release run only when it is false.
        if (entity.m_9236_().f_46443_) {
            return;
        }
        LeashPhysics.onDetach(entity);
        if (dropLead) {
            entity.m_19998_(Items.f_42655_);
        }
        if (broadcast) {
            broadcast(entity, null);
        }
        // Only a block that is still alive is released from the carried set.
        if (entity.m_6084_() && entity instanceof FallingBlockEntity fb) {
            CarriedBlocks.release(fb);
        }
    }

    /** Tell clients tracking the entity, and a leashed player its own, to draw (or drop) the line. */
    private static void broadcast(Entity entity, @Nullable Entity holder) {
        // Outside a ServerLevel nothing is sent.
        if (entity.m_9236_() instanceof ServerLevel sl) {
            sl.m_7726_().m_8445_(entity, new ClientboundSetEntityLinkPacket(entity, holder));
        }
    }

    // --- Simulation -------------------------------------------------------

    public static void serverTick(Entity entity) {
        if (entity instanceof Mob) {
            return; // vanilla handles mob leashes
        }
        LeashableEntity data = data(entity);

        // Restoring first lets a holder resolved this tick be checked and pulled in the same tick.
        if (data.leasheverything$getPendingLeash() != null) {
            restore(entity, data.leasheverything$getPendingLeash());
        }
        Entity holder = data.leasheverything$getLeashHolder();
        // If either end is gone, the lead drops and clients are told. Holder is then nulled so the
        // steps below see no line.
        if (holder != null && (!entity.m_6084_() || !holder.m_6084_())) {
            detach(entity, true, true);
            holder = null;
        }
        // A leashed player can break free by sneaking, if the config allows it.
        if (holder != null && entity instanceof Player p && LeashConfig.get().playersBreakFree && p.m_6144_()) {
            detach(entity, true, true);
            holder = null;
        }

        // Carried blocks get their own tick; all it needs here is whether a
        // line exists this tick.
        if (entity instanceof FallingBlockEntity fb && CarriedBlocks.isCarried(fb)) {
            // Passing the pending state keeps a block waiting for its holder from being pulled or
            // released.
            tickCarried(fb, holder, data.leasheverything$getPendingLeash() != null);
            return;
        }
        if (holder == null) {
            return;
        }
        // Players are left out; everything else has its motion flagged for syncing.
        if (!(entity instanceof Player)) {
            entity.f_19812_ = true;
        }
        // No pull across levels or while m_20159_ is true. The line stays attached either way.
        if (holder.m_9236_() != entity.m_9236_() || entity.m_20159_()) {
            return;
        }
        LeashPhysics.tickGeneric(entity, holder);
    }

    /**
     * A carried block: pulled by its holder when leashed, otherwise left to
     * its released tick.
     */
    private static void tickCarried(FallingBlockEntity fb, @Nullable Entity holder, boolean pending) {
        fb.f_19812_ = true;
        // f_19812_ is set before this return, so it is raised even for pending or dead blocks.
        if (!fb.m_6084_() || fb.m_20159_() || pending) {
            return;
        }
        if (holder != null) {
            if (holder.m_9236_() == fb.m_9236_()) {
                LeashPhysics.tickGeneric(fb, holder);
            }
        } else {
            CarriedBlocks.tickReleased(fb);
        }
        // Ghosts get no carried effects.
        if (fb.m_6084_() && !CarriedBlocks.isGhost(fb)) {
            CarriedEffects.tick(fb);
        }
    }

    // --- Persistence ------------------------------------------------------

    private static void restore(Entity entity, CompoundTag tag) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Entity holder = null;
        // A UUID wins over a position. Type 99 accepts any numeric tag for X, Y and Z.
        if (tag.m_128403_("UUID")) {
            holder = level.m_8791_(tag.m_128342_("UUID"));
        } else if (tag.m_128425_("X", 99) && tag.m_128425_("Y", 99) && tag.m_128425_("Z", 99)) {
            BlockPos pos = NbtUtils.m_129239_(tag);
            // A knot restore attaches at once and never reaches the give-up path below.
            attach(entity, LeashFenceKnotEntity.m_31844_(level, pos), true);
            return;
        }
        // An unresolved holder stays pending and is retried each tick. Once f_19797_ passes 100
        // the leash is dropped as a lead and a carried block is released.
        if (holder != null) {
            attach(entity, holder, true);
        } else if (entity.f_19797_ > 100) {
            data(entity).leasheverything$setPendingLeash(null);
            entity.m_19998_(Items.f_42655_);
            if (entity instanceof FallingBlockEntity fb) {
                CarriedBlocks.release(fb);
            }
        }
    }

    public static void save(Entity entity, CompoundTag tag) {
        // Mobs and players are not saved here, and load() skips them the same way.
        if (entity instanceof Mob || entity instanceof Player) {
            return;
        }
        if (entity instanceof HangingEntity hanging && ((FreeHanging) hanging).leasheverything$isFree()) {
            tag.m_128379_(FREE_TAG, true);
        }
        LeashableEntity data = data(entity);
        Entity holder = data.leasheverything$getLeashHolder();
        if (holder != null) {
            CompoundTag leash = new CompoundTag();
            // Knots are saved by block position and everything else by UUID, matching the two
            // branches in restore().
            if (holder instanceof LeashFenceKnotEntity knot) {
                BlockPos pos = knot.m_31748_();
                leash.m_128405_("X", pos.m_123341_());
                leash.m_128405_("Y", pos.m_123342_());
                leash.m_128405_("Z", pos.m_123343_());
            } else {
                leash.m_128362_("UUID", holder.m_20148_());
            }
            tag.m_128365_(TAG, leash);
        } else if (data.leasheverything$getPendingLeash() != null) {
            // A leash still pending at save time is written back, so it survives a save made
            // before its holder loaded.
            tag.m_128365_(TAG, data.leasheverything$getPendingLeash().m_6426_());
        }
    }

    public static void load(Entity entity, CompoundTag tag) {
        // 10 is the compound tag type. Anything else under TAG is ignored.
        if (!(entity instanceof Mob) && !(entity instanceof Player) && tag.m_128425_(TAG, 10)) {
            data(entity).leasheverything$setPendingLeash(tag.m_128469_(TAG));
        }
        if (entity instanceof HangingEntity hanging && tag.m_128471_(FREE_TAG)) {
            ((FreeHanging) hanging).leasheverything$setFree(true);

            // Put the freed entity back at its saved position.
            ListTag pos = tag.m_128437_("Pos", 6);
            // "Pos" is read as a list of doubles (type 6) and applied only when it has exactly
            // three entries.
            if (pos.size() == 3) {
                hanging.m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
            }
        }
    }

    /** Tell one client which leashes exist, for entities they are tracking. */
    public static void sendPairing(Entity entity, Consumer<Packet<ClientGamePacketListener>> sender) {
        // Mobs are skipped. Players and other entities with a resolved holder are sent a pairing.
        if (entity instanceof Mob) {
            return;
        }
        Entity holder = data(entity).leasheverything$getLeashHolder();
        if (holder != null) {
            sender.accept(new ClientboundSetEntityLinkPacket(entity, holder));
        }
    }

    /** Client side: remember a pairing so rendering can resolve it by id. */
    public static void onClientLink(Entity entity, int holderId) {
        var data = data(entity);
        // The holder is cleared and only the id is kept. An id of 0 does not free a hanging
        // entity, but also never un-frees one.
        data.leasheverything$setLeashHolder(null);
        data.leasheverything$setDelayedLeashHolderId(holderId);
        if (holderId != 0 && entity instanceof HangingEntity hanging) {
            // Mirrors attach(): a linked hanging entity is freed from its wall.
            ((FreeHanging) hanging).leasheverything$setFree(true);
        }
    }
}
