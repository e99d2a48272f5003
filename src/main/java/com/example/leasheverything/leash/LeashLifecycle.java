package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.LeashableEntity;
import com.example.leasheverything.duck.MobConversionState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;

/** Cleanup when leashed entities are removed, killed, or unloaded. */
public final class LeashLifecycle {
    private LeashLifecycle() {}

    /**
     * On removal other than unloading, leashed mobs are unleashed and their lead returned when the
     * config asks for it. Non-mobs have their leash state cleared; the lead is returned when the
     * config asks for it, and always for players. Non-players being unloaded keep their leash.
     */
    public static void onRemoved(Entity entity, Entity.RemovalReason reason) {
        if (entity.m_9236_().f_46443_) {
            return;
        }
        boolean unloading = reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
        // The light is kept for unloaded carried blocks and removed only on real removal.
        if (!unloading && entity instanceof FallingBlockEntity fb) {
            CarriedEffects.removeLight(fb);
        }
        if (entity instanceof Mob mob) {
            if (unloading || !LeashConfig.get().returnLeadWhenRemoved || !mob.m_21523_()) {
                return;
            }
            // A mob with a recorded conversion holder keeps its leash state untouched and no lead
            // is returned.
            if (mob instanceof MobConversionState cs && cs.leasheverything$getConversionHolder() != null) {
                return; // the mob is mid-conversion
            }
            // The holder is captured before unleashing, because returnLead still needs it
            // afterwards.
            Entity holder = mob.m_21524_();
            mob.m_21455_(true, false); // unleash without dropping an item; the lead is returned below
            Leashes.returnLead(mob, holder);
            return;
        }
        // Every non-Mob entity reaching here must implement LeashableEntity, or this cast fails.
        LeashableEntity data = (LeashableEntity) entity;
        Entity holder = data.leasheverything$getLeashHolder();
        if (holder == null) {
            return;
        }
        // Players lose their leash even when unloading.
        if (unloading && !(entity instanceof Player)) {
            // The leash is kept across unloading.
            return;
        }
        // The pending leash is cleared too, so nothing re-attaches later.
        data.leasheverything$setLeashHolder(null);
        data.leasheverything$setPendingLeash(null);
        if (LeashConfig.get().returnLeadWhenRemoved || entity instanceof Player) {
            // Players always get their lead back.
            Leashes.returnLead(entity, holder);
        }
    }
}
