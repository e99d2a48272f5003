/*
 * Checks the decisions the leashing jobs rest on: LeashRules.canLeash and GenericLeash.canLeash
 * against each LeashConfig flag, the pull start and snap distances from LeashPhysics, and
 * Leashes.wouldCycle. It also covers when a knot survives and who may take, free or keep a lead on
 * a click. Case pairs an entity type with a setter for the config flag that governs it, so one
 * loop can flip each flag and check that the answer changes. A last check covers
 * CarriedCollisions.sweepHits at the contact margin.
 */
package com.example.leasheverything.leash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.LeashConfig;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules the leashing jobs rest on. */
class LeashRulesTest extends Stage {
    /**
     * The BiConsumer sets one LeashConfig flag; several types share a flag, such as WITHER and
     * DRAGON.
     */
    private record Case<T extends Entity>(EntityType<? extends T> type, BiConsumer<LeashConfig, Boolean> flag) { }

    @Test
    void eachMobCategoryIsLeashableOrTakenFromANonPlayerOnlyWithItsFlag() {
        List<Case<Mob>> cases = List.of(new Case<>(SLIME, (c, on) -> c.leashHostileMobs = on),
                new Case<>(VILLAGER, (c, on) -> c.leashVillagers = on),
                new Case<>(SQUID, (c, on) -> c.leashWaterAnimals = on),
                new Case<>(BAT, (c, on) -> c.leashBats = on),
                new Case<>(WITHER, (c, on) -> c.leashBosses = on),
                new Case<>(DRAGON, (c, on) -> c.leashBosses = on),
                new Case<>(PANDA, (c, on) -> c.leashSpecialMobs = on),
                new Case<>(WOLF, (c, on) -> c.leashSpecialMobs = on),
                new Case<>(COW, (c, on) -> c.leashOtherMobs = on));
        Boat boat = spawn(BOAT, 3, 0, 0);
        for (Case<Mob> c : cases) {
            Mob mob = spawn(c.type(), 2, 0, 0);
            // The boat holds each mob first, so the checks cover taking a mob from a non-player
            // holder.
            mob.m_21463_(boat, true);
            c.flag().accept(LeashConfig.get(), false);
            assertFalse(LeashRules.canLeash(mob, player), c.type().toString());
            c.flag().accept(LeashConfig.get(), true);
            assertTrue(LeashRules.canLeash(mob, player), c.type().toString());
            // Afterwards the mob has no holder, and one lead per case has dropped, for
            // cases.size() in all.
            assertNull(mob.m_21524_());
        }
        assertEquals(cases.size(), leadsDropped());

        LeashConfig.get().leashHostileMobs = false;
        // With hostile mobs off, the dragon stays leashable under its own bosses flag, while the
        // slime is refused.
        assertTrue(LeashRules.canLeash(spawn(DRAGON, 2, 0, 0), player));
        assertFalse(LeashRules.canLeash(spawn(SLIME, 2, 0, 0), player));
        Mob mine = spawn(WOLF, 2, 0, 0);
        mine.m_21463_(otherPlayer(4), true);
        // A mob held by another player cannot be taken.
        assertFalse(LeashRules.canLeash(mine, player));
    }

    @Test
    void eachNonMobKindIsLeashableOnlyWithItsFlag() {
        ArmorStand marker = spawn(ARMOR_STAND, 2, 0, 0);
        marker.setMarker(true);
        ServerPlayer spectator = otherPlayer(3);
        // The marker stand and the spectator are both checked below as refused.
        spectator.setSpectator(true);
        List<Case<Entity>> cases = List.of(new Case<>(BOAT, (c, on) -> c.leashVehicles = on),
                new Case<>(MINECART, (c, on) -> c.leashVehicles = on),
                new Case<>(ARMOR_STAND, (c, on) -> c.leashArmorStands = on),
                new Case<>(TNT, (c, on) -> c.leashTnt = on),
                new Case<>(CRYSTAL, (c, on) -> c.leashEndCrystals = on),
                new Case<>(EntityType.FALLING_BLOCK, (c, on) -> c.leashBlocks = on),
                new Case<>(EntityType.PAINTING, (c, on) -> c.leashHangingEntities = on),
                new Case<>(EntityType.ITEM_FRAME, (c, on) -> c.leashHangingEntities = on));
        for (Case<Entity> c : cases) {
            Entity entity = c.type().create(level);
            assertTrue(GenericLeash.canLeash(entity), c.type().toString());
            c.flag().accept(LeashConfig.get(), false);
            assertFalse(GenericLeash.canLeash(entity), c.type().toString());
            // Each type is leashable at the default flag value and refused with the flag off. The
            // flag is turned back on before the next case, so shared flags do not carry over.
            c.flag().accept(LeashConfig.get(), true);
        }
        assertTrue(GenericLeash.canLeash(otherPlayer(4)));
        assertFalse(GenericLeash.canLeash(spectator));
        assertFalse(GenericLeash.canLeash(marker));
        EnderDragon dragon = spawn(DRAGON, 0, 0, 5);
        for (Entity never : new Entity[] {dragon, new EnderDragonPart(dragon, "head"),
                new LeashFenceKnotEntity(level, BlockPos.f_121853_), EntityType.ITEM.create(level)}) {
            // The dragon, its part, a knot and an item entity are each refused.
            assertFalse(GenericLeash.canLeash(never), never.toString());
        }
        LeashConfig.get().leashPlayers = false;
        assertFalse(GenericLeash.canLeash(otherPlayer(4)));
    }

    @Test
    void theRopeSnapsAtTheSnapDistanceButNeverBeforeThePullStartOrNotAtAllWhenItCannot() {
        LeashConfig config = LeashConfig.get();
        assertEquals(6.0F, LeashPhysics.pullStart());
        assertEquals(10.0F, LeashPhysics.snapDistance());
        config.pullStartDistance = 5;
        config.snapDistance = 4;
        // The defaults are 6.0 and 10.0. With a pull start of 5 and a snap distance of 4, the snap
        // distance becomes 6.0, so the rope cannot snap before it pulls.
        assertEquals(6.0F, LeashPhysics.snapDistance());

        config.ropeCanSnap = false;
        // With ropeCanSnap off, the snap distance is Float.MAX_VALUE, so a boat 40 blocks out
        // stays held and is pulled back.
        assertEquals(Float.MAX_VALUE, LeashPhysics.snapDistance());
        Boat boat = spawn(BOAT, 2, 0, 0);
        leash(boat);
        boat.m_6034_(40.5, 0, 0.5);
        ticks(1);
        assertSame(player, Leashes.holderOf(boat));
        assertTrue(boat.m_20184_().f_82479_ < 0);
    }

    @Test
    void aLeashChainThatLeadsBackIsACycle() {
        Boat a = spawn(BOAT, 2, 0, 0);
        Boat b = spawn(BOAT, 4, 0, 0);
        Boat c = spawn(BOAT, 6, 0, 0);
        leash(a);
        host.command("leasheverything tow on");
        click(player, b);
        host.command("leasheverything tow off");
        // Tow mode hands a's lead to b, making the chain player, then b, then a.
        assertSame(b, Leashes.holderOf(a));

        // The first argument is leashed to the second. Leashing a to itself is a cycle, and so is
        // leashing b to a, since a is held by b. a to b repeats the existing link, and c to a is
        // free.
        assertTrue(Leashes.wouldCycle(a, a));
        assertTrue(Leashes.wouldCycle(b, a));
        assertFalse(Leashes.wouldCycle(a, b));
        assertFalse(Leashes.wouldCycle(c, a));
    }

    @Test
    void aKnotOffItsFenceSurvivesOnlyWhileItHoldsSomething() {
        BlockPos post = new BlockPos(3, 0, 0);
        BlockPos other = new BlockPos(0, 0, 3);
        fence(post);
        fence(other);
        leash(spawn(BOAT, 2, 0, 0));
        holdLeads(player, 1);
        useOn(post);
        LeashFenceKnotEntity holding = LeashFenceKnotEntity.m_31844_(level, post);
        // The lead ties the boat to a knot at post, while m_31844_ gives the knot at the other
        // post, which holds nothing.
        LeashFenceKnotEntity empty = LeashFenceKnotEntity.m_31844_(level, other);
        assertTrue(empty.survives());

        level.m_7731_(post, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(other, Blocks.f_50016_.m_49966_(), 3);
        assertTrue(holding.survives());
        // With both blocks replaced, only the knot that holds the boat survives.
        assertFalse(empty.survives());
    }

    @Test
    void aLeadTakesWhatAnotherPlayerHoldsAndTheHoldersSecondClickFreesIt() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        ServerPlayer other = otherPlayer(3);
        holdLeads(other, 1);
        click(other, boat);
        // Without a lead, a click on a boat another player holds passes and changes nothing.
        assertEquals(InteractionResult.PASS, click(player, boat));
        assertSame(other, Leashes.holderOf(boat));

        holdLeads(player, 1);
        assertEquals(InteractionResult.CONSUME, click(player, boat));
        assertSame(player, Leashes.holderOf(boat));
        assertEquals(0, leadsOf(player));
        // With a lead, the player takes the boat; the player's lead is spent and the other
        // player's lead drops.
        assertEquals(1, leadsDropped());

        assertEquals(InteractionResult.CONSUME, click(player, boat));
        assertNull(Leashes.holderOf(boat));
        // A second click by the new holder frees the boat and drops a second lead.
        assertEquals(2, leadsDropped());
    }

    @Test
    void aCreativePlayerKeepsTheLeadAndFreesWithoutADrop() {
        player.m_150110_().f_35937_ = true;
        Boat boat = spawn(BOAT, 2, 0, 0);
        Mob wolf = spawn(WOLF, -2, 0, 0);
        holdLeads(player, 1);
        click(player, boat);
        click(player, wolf);
        // With f_35937_ set, leashing two targets spends none of the single lead.
        assertEquals(1, leadsOf(player));

        click(player, boat);
        click(player, wolf);
        assertNull(Leashes.holderOf(boat));
        assertNull(wolf.m_21524_());
        // Freeing both drops no leads.
        assertEquals(0, leadsDropped());
    }

    @Test
    void aClickWithAnEmptyHandOrAsASpectatorDoesNothing() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        Painting painting = new Painting(level, new BlockPos(0, 1, 3), Direction.SOUTH);
        level.m_7967_(painting);
        assertEquals(InteractionResult.PASS, click(player, boat));
        player.setSpectator(true);
        holdLeads(player, 1);
        // An empty-handed click passes; as a spectator, the click passes even with a lead in hand,
        // and the lead is kept.
        assertEquals(InteractionResult.PASS, click(player, painting));

        assertNull(Leashes.holderOf(boat));
        assertNull(Leashes.holderOf(painting));
        assertEquals(1, leadsOf(player));
    }

    @Test
    void aCarriedBlockEndingItsMoveWithinTheContactMarginOfABoxHitsIt() {
        AABB box = new AABB(0, 0, 0, 1, 1, 1);
        // The box moves 0.5 on x and ends at max x 1.5, 0.005 short of the other box's face at
        // 1.505, yet it still counts as a hit.
        assertTrue(CarriedCollisions.sweepHits(box, new Vec3(0.5, 0, 0), new AABB(1.505, 0, 0, 2.5, 1, 1)));
        // The second box starts 0.005 above the moving box's top face and also counts as a hit.
        assertTrue(CarriedCollisions.sweepHits(box, new Vec3(0.5, 0, 0), new AABB(1.2, 1.005, 0, 2.5, 2, 1)));
    }
}
