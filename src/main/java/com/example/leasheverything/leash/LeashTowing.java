package com.example.leasheverything.leash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Towing: with the key held, a click on an entity either hands the player's leashed entities over
 * to it, or picks it so that the next click ties it to another entity or to a knot on a block.
 *
 * <p>The server keeps the state; the client only reports whether the key is down.
 */
public final class LeashTowing {

    /** Search radius for the player's leashed entities. */
    private static final double TOW_RADIUS = 10.0;

    private LeashTowing() {}

    /** Ticks a "held" report stays valid. */
    private static final int HOLD_TICKS = 60;

    /** Ticks before a pick expires. */
    private static final int PICKED_TICKS = 600;

    /** Per player: game time until which the key counts as held. */
    private static final Map<UUID, Long> holding = new HashMap<>();

    /** Per player: the picked entity, by entity id, and when the pick expires. */
    private static final Map<UUID, Picked> picked = new HashMap<>();

    private record Picked(int entityId, long until) {}

    /** Client-side: latest state of the towing key. */
    private static boolean held;

    /** Client-side; set when the key state changes. */
    public static void setHeld(boolean down) {
        held = down;
    }

    /** Client-side. */
    public static boolean isHeld() {
        return held;
    }

    /**
     * Server-side key report. A down report is good for HOLD_TICKS, so a key held longer stops
     * counting unless it is reported again; an up report clears it at once.
     */
    public static void hold(ServerPlayer player, boolean down) {
        if (down) {
            holding.put(player.m_20148_(), player.m_9236_().m_46467_() + HOLD_TICKS);
        } else {
            holding.remove(player.m_20148_());
        }
    }

    /**
     * Is the key down, on whichever side is asking? The client answers from its own key state,
     * the server from the last report, which expires after {@link #HOLD_TICKS}.
     */
    public static boolean towing(Player player) {
        if (player.m_9236_().f_46443_) {
            return held;
        }
        Long until = holding.get(player.m_20148_());
        // A report is still valid on the exact tick it expires; absent or older reports mean not
        // held.
        return until != null && until >= player.m_9236_().m_46467_();
    }

    /** Server-side: a towing click on an entity. */
    public static boolean onEntity(ServerPlayer player, Entity target) {
        // Clicking yourself returns before the pick is touched, so any pick stays in place.
        if (target == player) {
            return false;
        }

        // First of all, entities leashed to you nearby move to the clicked entity.
        if (tieHeld(player, target)) {
            return true;
        }

        // takePicked removes the pick even when it is stale or gone, so every click that reaches
        // this point uses it up. A stale pick falls through, and the target may be untied or
        // picked instead.
        Entity pickedEntity = takePicked(player);

        if (pickedEntity != null) {
            // Clicking the picked entity again undoes the pick.
            if (pickedEntity == target) {
                say(player, "leasheverything.towing.unpicked", pickedEntity.m_5446_());
                return true;
            }
            // tie reports a refused loop itself and always returns true.
            return tie(player, pickedEntity, target);
        }

        // Without a usable pick, a tied target is untied and a free one is picked.
        Entity holder = Leashes.holderOf(target);
        if (holder != null) {
            if (holder instanceof Player) {
                return false; // held by a player
            }
            // Clicking an entity tied to something else unties it.
            loose(player, target);
            return true;
        }

        if (!canTow(player, target)) {
            return false;
        }

        // Stores the entity id rather than the entity; takePicked looks it up again and checks
        // that it is alive and unexpired.
        picked.put(player.m_20148_(), new Picked(target.m_19879_(),
                player.m_9236_().m_46467_() + PICKED_TICKS));
        // The higher pitch of 1.4 tells the pick sound apart from the tie sound at 1.0.
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12087_,
                SoundSource.PLAYERS, 0.6f, 1.4f);
        say(player, "leasheverything.towing.picked", target.m_5446_());
        return true;
    }

    /** Server-side: a towing click on a block. */
    public static boolean onBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        List<Entity> mine = towable(player, null);
        // A pick is only taken, and so used up, when no leashed entities are nearby; those take
        // priority.
        Entity pickedEntity = mine.isEmpty() ? takePicked(player) : null;
        // With nothing to tie, return before anything is done at the block.
        if (mine.isEmpty() && pickedEntity == null) {
            return false;
        }

        LeashFenceKnotEntity knot = LeashFenceKnotEntity.m_31844_(level, pos);
        knot.m_7084_();

        if (pickedEntity != null) {
            return tie(player, pickedEntity, knot);
        }

        // With leashed entities nearby, the pick was not taken above, so it is cleared here and is
        // not left for a later click.
        picked.remove(player.m_20148_());
        for (Entity leashed : mine) {
            Leashes.attach(leashed, knot);
        }
        say(player, "leasheverything.towing.tied", mine.size(), knot.m_5446_());
        return true;
    }

    /** Your leashed entities nearby, minus the new holder and any that would form a loop. */
    private static List<Entity> towable(ServerPlayer player, @Nullable Entity newHolder) {
        List<Entity> mine = Leashes.heldBy(player, TOW_RADIUS);
        // Drops the new holder itself and any entity that would end up holding itself through the
        // chain. With a null holder nothing is filtered.
        mine.removeIf(e -> e == newHolder
                || newHolder != null && Leashes.wouldCycle(e, newHolder));
        return mine;
    }

    private static boolean tieHeld(ServerPlayer player, Entity newHolder) {
        List<Entity> mine = towable(player, newHolder);
        if (mine.isEmpty()) {
            return false;
        }
        for (Entity leashed : mine) {
            Leashes.attach(leashed, newHolder);
        }
        player.m_9236_().m_5594_(null, newHolder.m_20183_(), SoundEvents.f_12087_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        // Handing over also cancels a pending pick.
        picked.remove(player.m_20148_());
        say(player, "leasheverything.towing.tied", mine.size(), newHolder.m_5446_());
        return true;
    }

    private static boolean tie(ServerPlayer player, Entity pickedEntity, Entity newHolder) {
        // An entity cannot hold itself. A loop is refused with a message, but the click still
        // counts as handled.
        if (pickedEntity == newHolder || Leashes.wouldCycle(pickedEntity, newHolder)) {
            say(player, "leasheverything.towing.ring");
            return true;
        }
        // Release the current leash first, without dropping a lead.
        if (pickedEntity instanceof Mob mob && mob.m_21523_()) {
            mob.m_21455_(true, false);
        }
        Leashes.attach(pickedEntity, newHolder);
        player.m_9236_().m_5594_(null, newHolder.m_20183_(), SoundEvents.f_12087_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        say(player, "leasheverything.towing.follows", pickedEntity.m_5446_(),
                newHolder.m_5446_());
        return true;
    }

    private static void loose(ServerPlayer player, Entity entity) {
        // The lead drops unless the player is in creative mode.
        if (entity instanceof Mob mob) {
            mob.m_21455_(true, !player.m_150110_().f_35937_);
        } else {
            GenericLeash.detach(entity, true, !player.m_150110_().f_35937_);
        }
        player.m_9236_().m_5594_(null, entity.m_20183_(), SoundEvents.f_12033_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        say(player, "leasheverything.towing.loose", entity.m_5446_());
    }

    @Nullable
    private static Entity takePicked(ServerPlayer player) {
        // Removed before any checks: a pick is single-use, whether or not it still resolves.
        Picked pick = picked.remove(player.m_20148_());
        if (pick == null) {
            return null;
        }
        // Looked up by id, because the entity may be gone since the pick.
        Entity entity = player.m_284548_().m_6815_(pick.entityId());
        if (entity == null || !entity.m_6084_()
                || pick.until() < player.m_9236_().m_46467_()) {
            return null;
        }
        return entity;
    }

    private static boolean canTow(ServerPlayer player, Entity entity) {
        // Fence knots are never towed themselves.
        if (entity instanceof LeashFenceKnotEntity) {
            return false;
        }
        // Mobs are checked by LeashRules with the player, and every other entity by GenericLeash.
        return entity instanceof Mob mob
                ? LeashRules.canLeash(mob, player)
                : GenericLeash.canLeash(entity);
    }

    private static void say(ServerPlayer player, String message, Object... arguments) {
        player.m_5661_(Component.m_237110_(message, arguments), true);
    }
}
