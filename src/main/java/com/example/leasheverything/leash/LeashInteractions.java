package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Leash clicks, lead shortcuts, knot behaviour, and the towing reroute. */
public final class LeashInteractions {
    private LeashInteractions() {}

    /** Handles a player's click on an entity. Returns a result when this module owns the click, otherwise null. */
    @Nullable
    public static InteractionResult onInteract(Player player, Entity original, InteractionHand hand) {
        // Spectators are left to other handlers, and this check runs before the towing reroute.
        if (player.m_5833_()) {
            return null;
        }
        // A click on an EnderDragonPart is treated as a click on its f_31010_ entity, so leash
        // checks apply to that entity, not the part.
        Entity target = original instanceof EnderDragonPart part ? part.f_31010_ : original;
        Level level = player.m_9236_();

        // Towing runs before the Mob check, so it also reroutes clicks on mobs. Where f_46443_ is
        // set, SUCCESS is returned without asking onEntity; on the server, a false onEntity falls
        // through to normal handling.
        if (LeashConfig.get().towing && LeashTowing.towing(player)) {
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer serverPlayer && LeashTowing.onEntity(serverPlayer, target)) {
                return InteractionResult.CONSUME;
            }
        }
        if (target instanceof Mob) {
            return null; // mobs are left to vanilla leashing
        }

        ItemStack held = player.m_21120_(hand);
        Entity holder = GenericLeash.holderOf(target);
        // Only a lead in hand takes a target held by someone else; with any other item the click
        // is not claimed.
        if (holder != null && holder != player) {
            if (held.m_150930_(Items.f_42655_)) {
                if (!level.f_46443_) {
                    // Detached before re-attaching, so the target ends with the player as its one
                    // holder.
                    GenericLeash.detach(target, true, true);
                    GenericLeash.attach(target, player, true);
                    if (target instanceof FallingBlockEntity fb && CarriedBlocks.isCarried(fb)) {
                        CarriedBlocks.takeHold(fb, level.m_213780_());
                    }
                    LeadThrow.thrown(target, player);
                    if (!player.m_150110_().f_35937_) {
                        held.m_41774_(1);
                    }
                    level.m_5594_(null, target.m_20183_(), SoundEvents.f_12087_, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
                // Both sides return the same m_19078_ result; state changes happen only where
                // f_46443_ is false.
                return InteractionResult.m_19078_(level.f_46443_);
            }
            return null;
        }
        if (holder == player) {
            if (!level.f_46443_) {
                // Clicking your own leashed target frees it; the last argument is false when
                // f_35937_ is set.
                GenericLeash.detach(target, true, !player.m_150110_().f_35937_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // The target != player check stops a player leashing themselves.
        if (held.m_150930_(Items.f_42655_) && target != player && GenericLeash.canLeash(target)) {
            if (!level.f_46443_) {
                GenericLeash.attach(target, player, true);
                if (target instanceof FallingBlockEntity fb && CarriedBlocks.isCarried(fb)) {
                    // The player takes over carrying the block.
                    CarriedBlocks.takeHold(fb, level.m_213780_());
                }
                LeadThrow.thrown(target, player);
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }
                level.m_5594_(null, target.m_20183_(), SoundEvents.f_12087_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return null;
    }

    /**
     * Lead-to-fence shortcut with non-mobs: players fasten held non-mobs to the fence, the shape
     * vanilla offers for mobs. Returns whether anything was bound.
     */
    public static boolean bindHeldToFence(Player player, Level level, BlockPos pos) {
        // The knot is fetched only after something is found, so an empty result leaves the fence
        // alone.
        List<Entity> held = heldNonMobsNear(player, level, pos);
        if (held.isEmpty()) {
            return false;
        }
        LeashFenceKnotEntity knot = LeashFenceKnotEntity.m_31844_(level, pos);
        knot.m_7084_();
        for (Entity e : held) {
            GenericLeash.attach(e, knot, true);
        }
        return true;
    }

    /**
     * Knot behaviour: if the player holds non-mobs nearby, they and the player's mobs are tied to
     * the knot; otherwise a creative player unties the non-mobs attached to it.
     */
    @Nullable
    public static InteractionResult onKnotInteract(LeashFenceKnotEntity knot, Player player) {
        Level level = knot.m_9236_();
        if (level.f_46443_) {
            return null;
        }
        List<Entity> held = heldNonMobsNear(player, level, knot.m_31748_());
        if (!held.isEmpty()) {
            for (Entity e : held) {
                GenericLeash.attach(e, knot, true);
            }
            // Mobs already led by this player are moved onto the same knot, within the same
            // 7-block reach.
            AABB box = new AABB(knot.m_31748_()).m_82400_(7);
            for (Mob mob : level.m_6443_(Mob.class, box,
                    m -> m.m_21524_() == player)) {
                mob.m_21463_(knot, true);
            }
            return InteractionResult.CONSUME;
        }

        // Returns null even after untying, so other knot handling still runs.
        if (player.m_150110_().f_35937_) {
            AABB box = new AABB(knot.m_31748_()).m_82400_(7);
            for (Entity e : level.m_6249_(knot, box,
                    e -> !(e instanceof Mob) && GenericLeash.holderOf(e) == knot)) {
                GenericLeash.detach(e, true, false);
            }
        }
        return null;
    }

    /**
     * Releases everything the player is restraining, mobs and non-mobs alike, in one go. Survival
     * players get one lead back per released entity. Returns how many entities were released.
     */
    public static int releaseAll(ServerPlayer player) {
        List<Entity> held = new ArrayList<>();
        // Gathered first and released in a second pass, so releasing does not change the entities
        // being walked.
        for (Entity e : player.m_284548_().m_8583_()) {
            if (e != player && Leashes.holderOf(e) == player) {
                held.add(e);
            }
        }
        for (Entity e : held) {
            if (e instanceof Mob mob) {
                // No lead is dropped here; leads are handed back below.
                mob.m_21455_(true, false);
            } else {
                GenericLeash.detach(e, true, false);
            }
        }
        if (!held.isEmpty() && !player.m_150110_().f_35937_) {
            // One stack sized to the count, e.g. 3 released entities give a stack of 3; anything
            // the inventory refuses goes to m_36176_.
            ItemStack leads = new ItemStack(Items.f_42655_, held.size());
            if (!player.m_150109_().m_36054_(leads)) {
                player.m_36176_(leads, false);
            }
        }
        return held.size();
    }

    /**
     * Releases everything held by something other than a player, except entities tied to a knot
     * that still sits on its post. Survival players get one lead back per released entity. Returns
     * how many entities were released.
     */
    public static int releaseTowed(ServerPlayer player) {
        List<Entity> towed = new ArrayList<>();
        for (Entity e : player.m_284548_().m_8583_()) {
            Entity holder = Leashes.holderOf(e);
            // Knot-held entities stay put only while the block at the knot position is in
            // BlockTags.f_13039_; any other non-player holder counts as towing.
            if (holder != null && !(holder instanceof Player)
                    && (!(holder instanceof LeashFenceKnotEntity knot)
                    || !player.m_284548_().m_8055_(knot.m_31748_())
                    .m_204336_(BlockTags.f_13039_))) {
                towed.add(e);
            }
        }
        for (Entity e : towed) {
            if (e instanceof Mob mob) {
                // No lead is dropped here; leads are handed back below.
                mob.m_21455_(true, false);
            } else {
                GenericLeash.detach(e, true, false);
            }
        }
        if (!towed.isEmpty() && !player.m_150110_().f_35937_) {
            ItemStack leads = new ItemStack(Items.f_42655_, towed.size());
            if (!player.m_150109_().m_36054_(leads)) {
                player.m_36176_(leads, false);
            }
        }
        return towed.size();
    }

    private static List<Entity> heldNonMobsNear(Player player, Level level, BlockPos pos) {
        // Growing the block box by 7 on each side gives a 15×15×15 search around the position.
        AABB box = new AABB(pos).m_82400_(7);
        return level.m_6249_(player, box,
                e -> !(e instanceof Mob) && GenericLeash.holderOf(e) == player);
    }
}
