package com.example.leasheverything.leash;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Leash helpers covering both vanilla mob leashes and {@link GenericLeash}.
 */
public final class Leashes {

    private Leashes() {}

    /** The entity this one is leashed to, whichever system leashed it. Null when free. */
    @Nullable
    public static Entity holderOf(Entity entity) {
        // Mobs keep their own leash; every other entity goes through GenericLeash.
        if (entity instanceof Mob mob) {
            return mob.m_21524_();
        }
        return GenericLeash.holderOf(entity);
    }

    /** Everything leashed to this entity within the search radius. */
    public static List<Entity> heldBy(Entity holder, double radius) {
        // Matches by identity, so only entities whose holder is this exact instance count.
        return holder.m_9236_().m_6249_(holder, holder.m_20191_().m_82400_(radius),
                e -> holderOf(e) == holder);
    }

    /** Leashes an entity to a holder, in whichever system fits the entity. */
    public static void attach(Entity entity, Entity holder) {
        if (entity instanceof Mob mob) {
            mob.m_21463_(holder, true);
        } else {
            GenericLeash.attach(entity, holder, true);
        }
    }

    /**
     * Whether giving {@code entity} the holder {@code newHolder} closes a loop: {@code newHolder}
     * is already, directly or through others, leashed to {@code entity}.
     */
    public static boolean wouldCycle(Entity entity, Entity newHolder) {
        // Bounded to 64 steps along the chain.
        int hops = 0;
        // Walks up from the new holder through its holders; reaching entity means a loop. Because
        // the walk starts at newHolder, newHolder == entity counts too. A chain longer than 64
        // reads as no loop.
        for (Entity e = newHolder; hops < 64 && e != null; hops++, e = holderOf(e)) {
            if (e == entity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives a removed lead back: to a living player holder (nothing for creative players),
     * dropped at their feet if the inventory is full; otherwise dropped by the leashed entity.
     */
    public static void returnLead(Entity leashed, @Nullable Entity holder) {
        if (holder instanceof Player player && player.m_6084_()) {
            if (player.m_150110_().f_35937_) {
                return;
            }
            ItemStack lead = new ItemStack(Items.f_42655_);
            if (!player.m_150109_().m_36054_(lead)) {
                player.m_36176_(lead, false);
            }
        } else {
            // A null, dead or non-player holder all end up here.
            leashed.m_19998_(Items.f_42655_);
        }
    }
}
