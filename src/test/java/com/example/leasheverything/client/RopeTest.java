/*
 * Checks the client side of leashes: the rope drawn with a leashed entity's client twin, the grip
 * point on a mob, the throw and unwind animations, and link packets that set and clear holders on
 * non-mobs. Each test leashes on the server, reads the client copy through twin(), and gets the
 * rope's vertices from rope(render(...)). The assertions measure those vertices against the local
 * player's hand point from m_7398_. Animation state is read through RopeAnimations right after a
 * leash or release and again 15 ticks later.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.config.RopeColor;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.Leashes;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Leashes reach the client by packets and are drawn with the entity. */
class RopeTest extends ClientWorld {
    /**
     * A plain PathfinderMob type with a tall, narrow 0.6 by 1.95 box, for the grip test to land
     * in.
     */
    static final EntityType<PathfinderMob> ZOMBIE = new EntityType<>("zombie", (t, l) -> new PathfinderMob(t, l) { }, 0.6F, 1.95F);

    @Test
    void aBoatAndAMobShowARopeFromTheHoldersHandInTheConfiguredColour() {
        Entity boat = spawn(BOAT, 3, 0, 0);
        Entity wolf = spawn(WOLF, 0, 0, 3);
        leash(boat);
        leash(wolf);
        LeashConfig.get().ropeColor = RopeColor.RED;
        Vec3 hand = host.localPlayer().m_7398_(1.0F);
        for (Entity twin : List.of(twin(boat), twin(wolf))) {
            List<Vertex> rope = rope(render(twin, 1.0F));
            assertFalse(rope.isEmpty());
            // At least one vertex lies within 0.05 of the hand point, so the rope starts at the
            // holder's hand.
            assertTrue(rope.stream().anyMatch(v -> hand.m_82554_(new Vec3(v.x(), v.y(), v.z())) < 0.05));
            // Every vertex uses the red channel of RED, either at full value or scaled by 0.7,
            // which are the two shades the rope is drawn in.
            assertTrue(rope.stream().allMatch(v -> v.red() == RopeColor.RED.red || v.red() == RopeColor.RED.red * 0.7F));
            // Both passes share one triangle strip: no triangle of it with an area reaches across the rope.
            for (int i = 2; i < rope.size(); i++) {
                Vec3 a = at(rope.get(i - 2)), b = at(rope.get(i - 1)), c = at(rope.get(i));
                // A zero cross product marks a degenerate triangle, which covers no area. Only
                // such flat triangles may join the two passes across a long gap; every other
                // triangle needs all three sides under 1.0.
                boolean flat = b.m_82546_(a).m_82537_(c.m_82546_(a)).m_82556_() == 0.0;
                assertTrue(flat || a.m_82554_(b) < 1.0 && b.m_82554_(c) < 1.0 && a.m_82554_(c) < 1.0, "triangle " + i);
            }
        }
        // With ropeVisible off, rendering yields no rope vertices at all.
        LeashConfig.get().ropeVisible = false;
        assertTrue(rope(render(twin(boat), 1.0F)).isEmpty());
    }

    @Test
    void aRolledGripAlwaysLandsOnTheMob() {
        Entity zombie = spawn(ZOMBIE, 0, 0, 3);
        leash(zombie);
        Entity twin = twin(zombie);
        // Forty rolls: each one clears the stored grip with null, so the next tick picks a new
        // one.
        for (int roll = 0; roll < 40; roll++) {
            ((RopeState) twin).leasheverything$setGrip(null);
            ticks(1);
            Vec3 grip = LeashGrips.of(twin).point();
            // The entity's box is offset by its own position scaled by -1.0, so the grip point is
            // compared in coordinates relative to the entity.
            AABB box = twin.m_20191_().m_82383_(twin.m_20182_().m_82490_(-1.0));
            // A zero-size box at the grip checks that the point lies in or on the mob's box.
            assertTrue(box.m_82381_(new AABB(grip.f_82479_, grip.f_82480_, grip.f_82481_,
                    grip.f_82479_, grip.f_82480_, grip.f_82481_)), grip + " on " + box);
        }
    }

    @Test
    void aThrownLeadFliesOutAndTightensAndAReleasedOneWindsBack() {
        Entity boat = spawn(BOAT, 4, 0, 0.5);
        // Twenty-five ticks let the new boat settle before the lead is used; the last test shows
        // that a lead on an unsettled entity is not thrown.
        ticks(25);
        host.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        host.serverPlayer().interactOn(boat, InteractionHand.MAIN_HAND);
        ticks(1);
        Entity twin = twin(boat);
        assertTrue(RopeAnimations.of(twin).thrown);
        // Just after the throw, at partial tick 0, the rope reaches less than 2.5 from the hand,
        // although the boat is about 4 away. Fifteen ticks later the animation is gone and the
        // reach exceeds 4.0.
        assertTrue(reach(twin, 0.0F) < 2.5);
        ticks(15);
        assertNull(RopeAnimations.of(twin));
        assertTrue(reach(twin, 1.0F) > 4.0);

        host.command("leasheverything release");
        ticks(1);
        // Release starts an unwind, so the rope is still drawn for now and is gone 15 ticks later.
        assertTrue(RopeAnimations.isUnwinding(twin));
        assertFalse(rope(render(twin, 1.0F)).isEmpty());
        ticks(15);
        assertTrue(rope(render(twin, 1.0F)).isEmpty());
    }

    @Test
    void linkPacketsLeashAndFreeANonMobOnTheClient() {
        Entity boat = spawn(BOAT, 3, 0, 0);
        leash(boat);
        assertSame(host.localPlayer(), Leashes.holderOf(twin(boat)));
        // No ticks pass between the command and the check, so the client twin loses its holder as
        // soon as the command runs.
        host.command("leasheverything release");
        assertNull(Leashes.holderOf(twin(boat)));
    }

    @Test
    void onlyAPlayersLeadOnASettledEntityIsThrownOrWoundBack() {
        Mob wolf = spawn(WOLF, 0, 0, 3);
        Entity boat = spawn(BOAT, 3, 0, 0);
        ticks(25);
        wolf.m_21463_(boat, true);
        // A lead held by a boat gets no animation: the rope shows at once, and after m_21455_ it
        // is gone within one tick.
        ticks(1);
        assertNull(RopeAnimations.of(twin(wolf)));
        assertFalse(rope(render(twin(wolf), 1.0F)).isEmpty());
        wolf.m_21455_(true, false);
        ticks(1);
        assertNull(RopeAnimations.of(twin(wolf)));
        assertTrue(rope(render(twin(wolf), 1.0F)).isEmpty());

        Entity fresh = spawn(BOAT, -3, 0, 0);
        host.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        // A boat spawned this tick has not settled, so even a player's lead draws straight away,
        // without a throw.
        host.serverPlayer().interactOn(fresh, InteractionHand.MAIN_HAND);
        ticks(1);
        assertNull(RopeAnimations.of(twin(fresh)));
        assertFalse(rope(render(twin(fresh), 1.0F)).isEmpty());
    }

    static Vec3 at(Vertex v) {
        return new Vec3(v.x(), v.y(), v.z());
    }

    /** How far from the holder's hand the rope reaches across the ground. */
    double reach(Entity twin, float partialTick) {
        Vec3 hand = host.localPlayer().m_7398_(partialTick);
        // Only horizontal distance counts, from hypot of x and z; orElse(0) gives 0 when no rope
        // is drawn.
        return rope(render(twin, partialTick)).stream()
                .mapToDouble(v -> Math.hypot(v.x() - hand.f_82479_, v.z() - hand.f_82481_)).max().orElse(0);
    }
}
