/*
 * Runs the server-side leashing paths in a Stage world: clicks with a lead on entities, a lead
 * used on a fence or ground block, and the per-tick pull, snap, steering and persistence logic.
 * Tests place entities, leash them, move them with m_6034_ and advance ticks. They then check
 * holders, motion, the leads in a player's hand and the leads dropped as items. Some tests change
 * LeashConfig values first, because the tick code reads them. The reload helper round-trips an
 * entity through NBT to test what saving keeps.
 */
package com.example.leasheverything.leash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.BigMobMode;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.FreeHanging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Each leashing job reached from a player's click, a lead used on a block, or server ticks. */
class LeashJobsTest extends Stage {

    @Test
    void leadClickLeashesMobsVanillaRefusesAndTakesOnesHeldByNonPlayers() {
        Slime slime = spawn(SLIME, 2, 0, 0);
        EnderDragon dragon = spawn(DRAGON, 0, 0, 3);
        Wolf wolf = spawn(WOLF, -2, 0, 0);
        wolf.m_21463_(spawn(BOAT, -3, 0, 0), true);
        holdLeads(player, 3);
        // Vanilla refuses the slime, as m_6573_ returning false shows. The wolf is held by a boat,
        // not a player.
        assertFalse(slime.m_6573_(player));

        // Each click spends one of the three leads; CONSUME is the server-side result.
        assertEquals(InteractionResult.CONSUME, click(player, slime));
        click(player, dragon);
        click(player, wolf);

        assertSame(player, slime.m_21524_());
        assertSame(player, dragon.m_21524_());
        assertSame(player, wolf.m_21524_());
        // Taking the wolf from the boat drops the boat's lead as one item, and all three held
        // leads are spent.
        assertEquals(1, leadsDropped());
        assertEquals(0, leadsOf(player));
    }

    @Test
    void leadClickLeashesNonMobsOnBothSidesUsingTheLeadWithASound() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        ArmorStand stand = spawn(ARMOR_STAND, -2, 0, 0);
        Painting painting = new Painting(level, new BlockPos(0, 1, 3), Direction.SOUTH);
        level.m_7967_(painting);
        ServerPlayer other = otherPlayer(3);
        // Five leads for four targets leave one in hand afterwards.
        holdLeads(player, 5);

        for (Entity target : new Entity[] {boat, stand, painting, other}) {
            assertEquals(InteractionResult.CONSUME, click(player, target));
            assertSame(player, Leashes.holderOf(target));
        }
        assertEquals(1, leadsOf(player));
        // The lead sound plays once per leash: four times in all.
        assertEquals(4, level.sounds.stream().filter(s -> s.sound() == SoundEvents.f_12087_).count());

        Entity twin = host.clientLevel().m_6815_(spawn(BOAT, 3, 0, 3).m_19879_());
        holdLeads(host.localPlayer(), 1);
        // On the client level the click returns SUCCESS and spends no lead.
        assertEquals(InteractionResult.SUCCESS, click(host.localPlayer(), twin));
        assertEquals(1, leadsOf(host.localPlayer()));
    }

    @Test
    void aThrownLeadHoldsOnlyAfterItsFlight() {
        Boat boat = spawn(BOAT, 9.5, 0, 0.5);
        Wolf wolf = spawn(WOLF, 0.5, 0, 9.5);
        // Both targets are about 9 blocks out, so each lead is thrown rather than held at once.
        holdLeads(player, 2);
        click(player, boat);
        click(player, wolf);
        ticks(1);

        assertFalse(LeadThrow.hasHold(boat));
        assertFalse(LeadThrow.hasHold(wolf));
        // Right after the clicks, both leads are in flight: neither target is held yet and the
        // boat is not moving.
        assertEquals(Vec3.f_82478_, boat.m_20184_());
        ticks(20);
        assertTrue(LeadThrow.hasHold(boat));
        assertTrue(LeadThrow.hasHold(wolf));
        // After 20 more ticks both hold, and the boat, past the pull start, moves toward the
        // player in negative x.
        assertTrue(boat.m_20184_().f_82479_ < 0);
    }

    @Test
    void aLeadOnAFenceTiesHeldNonMobsAndMobsAndTheKnotOutlivesItsFence() {
        BlockPos post = new BlockPos(3, 0, 0);
        fence(post);
        Boat boat = spawn(BOAT, 2, 0, 2);
        Wolf wolf = spawn(WOLF, 2, 0, -2);
        leash(boat);
        leash(wolf);
        holdLeads(player, 1);

        // One use of a lead on the post moves both held entities, the non-mob boat and the mob
        // wolf, onto a knot at the post.
        useOn(post);
        LeashFenceKnotEntity knot = LeashFenceKnotEntity.m_31844_(level, post);
        assertSame(knot, Leashes.holderOf(boat));
        assertSame(knot, Leashes.holderOf(wolf));

        ArmorStand stand = spawn(ARMOR_STAND, 2, 0, 1);
        leash(stand);
        // Clicking the knot while holding the stand's lead ties the stand to the knot as well.
        assertEquals(InteractionResult.CONSUME, click(player, knot));
        assertSame(knot, Leashes.holderOf(stand));

        // The post's block is replaced, yet 101 ticks later the knot is alive, because it still
        // holds entities.
        level.m_7731_(post, Blocks.f_50016_.m_49966_(), 3);
        ticks(101);
        assertTrue(knot.m_6084_());
    }

    @Test
    void nonMobsArePulledPastThePullStartAndSnapPastTheSnapDistance() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        EndCrystal crystal = spawn(CRYSTAL, 0, 0, 2);
        leash(boat);
        leash(crystal);
        boat.m_6034_(8.5, 0, 0.5);
        // Moved 8 and 9 blocks away: past the default 6.0 pull start but inside the 10.0 snap
        // distance.
        crystal.m_6034_(0.5, 0, 9.5);

        ticks(1);
        assertTrue(boat.m_20184_().f_82479_ < 0);
        assertTrue(crystal.m_20189_() < 9.5);
        assertSame(player, Leashes.holderOf(boat));

        // At 13 blocks the boat is past the 10.0 snap distance, so it is freed and one lead drops.
        boat.m_6034_(13.5, 0, 0.5);
        ticks(1);
        assertNull(Leashes.holderOf(boat));
        assertEquals(1, leadsDropped());
    }

    @Test
    void mobsFollowAreYankedAndSnapPathfindersUseTheConfigShulkersComeLoosePhantomsCircle() {
        Slime slime = spawn(SLIME, 2, 0, 0);
        Wolf wolf = spawn(WOLF, 0, 0, 2);
        Shulker shulker = spawn(SHULKER, -2, 0, 0);
        Phantom phantom = spawn(PHANTOM, 0.5, 3, -1.5);
        Ghast ghast = spawn(GHAST, 0.5, 0, 5);
        for (Mob mob : new Mob[] {slime, wolf, shulker, phantom, ghast}) {
            leash(mob);
        }
        slime.m_6034_(8.5, 0, 0.5);
        wolf.m_6034_(0.5, 0, 5);
        shulker.m_6034_(-7.3, 0, 0.5);
        phantom.m_6034_(6.5, 3, 6.5);
        // The slime is 8 blocks out on x, the wolf 5 on z, inside the default 6.0 pull start, and
        // the shulker about 7.3 to the west; the phantom and ghast are farther away.
        ghast.m_6034_(0.5, 0, 11.5);
        ticks(1);
        assertTrue(slime.m_20184_().f_82479_ < 0);
        // The ghast is steered by its move control toward height 3 instead of being pushed.
        assertEquals(3, ghast.m_21566_().getWantedY());
        // The wolf at 5 blocks is inside the pull start, so it gets no z motion.
        assertEquals(0, wolf.m_20184_().f_82481_, 1e-9);
        assertEquals(-7.3, shulker.m_20185_(), 0.05);
        // The shulker keeps its x position but gains motion toward the holder.
        assertTrue(shulker.m_20184_().f_82479_ > 0);

        ticks(60);
        // After 60 ticks, m_33461_ reports DOWN for the shulker.
        assertEquals(Direction.DOWN, shulker.m_33461_());
        double around = Math.hypot(phantom.m_20185_() - 0.5, phantom.m_20189_() - 0.5);
        // The phantom ends between 2.5 and 5.5 blocks horizontally from (0.5, 0.5), near height 3,
        // circling its holder.
        assertTrue(around > 2.5 && around < 5.5, "phantom at " + around);
        assertEquals(3, phantom.m_20186_(), 0.5);
        LeashConfig.get().pullStartDistance = 3;
        wolf.m_6034_(0.5, 0, 5);
        ticks(1);
        // With the pull start lowered to 3, the same 5-block distance now pulls the wolf back in
        // negative z.
        assertTrue(wolf.m_20184_().f_82481_ < 0);

        slime.m_6034_(14.5, 0, 0.5);
        ticks(1);
        // At 14 blocks the slime passes the snap distance and is freed, and one lead drops.
        assertNull(slime.m_21524_());
        assertEquals(1, leadsDropped());
    }

    @Test
    void aLeashedDragonCirclesAboveItsHolder() {
        EnderDragon dragon = spawn(DRAGON, 0.5, 15, 0.5);
        leash(dragon);
        dragon.flyTarget = new Vec3(0.5, 15, 200);
        // Although flyTarget points 200 blocks away, after 40 ticks the dragon is still held, near
        // height 10 and within 16 blocks horizontally.
        ticks(40);

        assertSame(player, dragon.m_21524_());
        assertEquals(10, dragon.m_20186_(), 1.0);
        assertTrue(Math.hypot(dragon.m_20185_() - 0.5, dragon.m_20189_() - 0.5) < 16);
    }

    @Test
    void bigMobsDragTheirHolderWhoIsNotKickedAndALeashedPlayerSneaksFree() {
        LeashConfig.get().bigMobs = BigMobMode.THEY_DRAG_YOU;
        Mob wither = spawn(WITHER, 3, 0, 0);
        leash(wither);
        wither.m_6034_(8.5, 0, 0.5);
        ticks(100);
        assertTrue(LeashPhysics.isTowed(player));
        // The wither, 8 blocks out, tows the player for 100 ticks, and getDisconnectReason staying
        // null shows that the towing did not get the player kicked.
        assertNull(player.f_8906_.getDisconnectReason());

        ServerPlayer other = otherPlayer(-2);
        leash(other);
        other.setShiftKeyDown(true);
        ticks(1);
        // One tick of sneaking frees the leashed player and drops its lead.
        assertNull(Leashes.holderOf(other));
        assertEquals(1, leadsDropped());
    }

    @Test
    void petModeCalmsALeashedMobAndItRefusesToTargetItsHolder() {
        Warden warden = spawn(WARDEN, 2, 0, 0);
        warden.m_6710_(player);
        warden.m_6274_().setMemory(MemoryModuleType.f_26372_, player);
        // The warden starts with the player as target, in memory, and with 80 anger; leashing
        // clears all three, and a later targeting call is refused.
        warden.anger.put(player.m_20148_(), 80);
        leash(warden);

        assertNull(warden.m_5448_());
        assertFalse(warden.m_6274_().m_21874_(MemoryModuleType.f_26372_));
        assertTrue(warden.anger.isEmpty());
        warden.m_6710_(player);
        assertNull(warden.m_5448_());
    }

    @Test
    void leashedMobsPersistAndKeepTheLeadThroughConversion() {
        Wolf wolf = spawn(WOLF, 2, 0, 0);
        assertFalse(wolf.requiresCustomPersistence());
        leash(wolf);
        // Being leashed makes the wolf require persistence.
        assertTrue(wolf.requiresCustomPersistence());

        Mob converted = wolf.convertTo(PANDA, false);
        // convertTo keeps the holder on the new mob without returning a lead to the player or
        // dropping one.
        assertSame(player, converted.m_21524_());
        assertEquals(0, leadsOf(player));
        assertEquals(0, leadsDropped());
    }

    @Test
    void saveAndLoadKeepLeashesFreeStateAndNonLivingHolders() {
        BlockPos post = new BlockPos(0, 0, 3);
        fence(post);
        Boat boat = spawn(BOAT, 2, 0, 0);
        Painting painting = new Painting(level, new BlockPos(-2, 1, 1), Direction.SOUTH);
        level.m_7967_(painting);
        Wolf wolf = spawn(WOLF, 3, 0, 3);
        leash(painting);
        painting.m_6034_(-1.3, 1.2, 1.7);
        holdLeads(player, 1);
        useOn(post);
        leash(boat);
        // The painting is held by the player and moved off the wall, then passed to a knot when a
        // lead is used on the post. The boat is held by the player, and the wolf by the boat.
        wolf.m_21463_(boat, true);

        Boat boat2 = reload(boat, BOAT);
        Painting painting2 = reload(painting, EntityType.PAINTING);
        Wolf wolf2 = reload(wolf, WOLF);
        // One tick lets each reloaded entity find its holder again from the saved data.
        ticks(1);

        assertSame(player, Leashes.holderOf(boat2));
        assertSame(LeashFenceKnotEntity.m_31844_(level, post), Leashes.holderOf(painting2));
        assertTrue(((FreeHanging) painting2).leasheverything$isFree());
        // The free painting keeps its exact position away from the wall.
        assertEquals(new Vec3(-1.3, 1.2, 1.7), painting2.m_20182_());
        assertSame(boat2, wolf2.m_21524_());
    }

    private <T extends Entity> T reload(Entity entity, EntityType<T> type) {
        CompoundTag tag = entity.saveWithoutId(new CompoundTag());
        // The old entity is removed as UNLOADED_TO_CHUNK before the copy is added, so its lead is
        // not given back, as the removal test shows.
        entity.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        T loaded = type.create(level);
        loaded.load(tag);
        level.m_7967_(loaded);
        return loaded;
    }

    @Test
    void removalGivesTheLeadBackButUnloadingKeepsTheLeash() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        Wolf wolf = spawn(WOLF, -2, 0, 0);
        Boat kept = spawn(BOAT, 0, 0, 2);
        for (Entity e : new Entity[] {boat, wolf, kept}) {
            leash(e);
        }
        boat.m_146870_();
        // The boat is removed through m_146870_, and the player hits the wolf for 100 damage; each
        // gives its lead back, 2 in total. The boat removed as unloaded keeps its holder.
        wolf.m_6469_(level.m_269111_().m_269075_(player), 100);
        kept.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);

        assertEquals(2, leadsOf(player));
        assertSame(player, Leashes.holderOf(kept));
        assertEquals(0, leadsDropped());
    }

    @Test
    void freePaintingsAndFramesFloatExactlyCollideAndSpawnFree() {
        Painting painting = new Painting(level, new BlockPos(0, 1, 3), Direction.SOUTH);
        ItemFrame frame = new ItemFrame(level, new BlockPos(3, 1, 0), Direction.UP);
        for (HangingEntity hanging : new HangingEntity[] {painting, frame}) {
            level.m_7967_(hanging);
            leash(hanging);
            // Each hanging entity is moved 0.3 on x and 0.2 on z from its start, at height 1.3.
            // The add-entity packet must carry the free state to the client twin.
            hanging.m_6034_(hanging.m_20185_() + 0.3, 1.3, hanging.m_20189_() + 0.2);
            hanging.getAddEntityPacket().handle(host.connection());
            assertTrue(((FreeHanging) host.clientLevel().m_6815_(hanging.m_19879_())).leasheverything$isFree());
        }
        // The frame, starting at (3.5, _, 0.5), ends exactly at (3.8, 1.3, 0.7), with no snapping
        // back to its block.
        assertEquals(new Vec3(3.8, 1.3, 0.7), frame.m_20182_());

        ArmorStand stand = spawn(ARMOR_STAND, painting.m_20185_(), 0.5, painting.m_20189_() - 2);
        stand.m_6478_(MoverType.SELF, new Vec3(0, 0, 3));
        // The stand moves 3 on z and stops with its box face flush against the painting's box.
        assertEquals(painting.m_20191_().f_82290_, stand.m_20191_().f_82293_, 1e-6);
    }

    @Test
    void aNonMobOnALeadIsSolid() {
        Boat boat = spawn(BOAT, 0.5, 0, 3);
        ArmorStand stand = spawn(ARMOR_STAND, 0.5, 0, 5);
        PrimedTnt tnt = spawn(TNT, 0.5, 0, 8);
        leash(boat);
        leash(stand);

        ArmorStand free = spawn(ARMOR_STAND, 0.5, 0, 1);
        free.m_6478_(MoverType.SELF, new Vec3(0, 0, 3));
        // A free armor stand stops against the leashed boat.
        assertEquals(boat.m_20191_().f_82290_, free.m_20191_().f_82293_, 1e-6);
        stand.m_6478_(MoverType.SELF, new Vec3(0, 0, 3));
        // The leashed stand stops against the TNT, which has no lead.
        assertEquals(tnt.m_20191_().f_82290_, stand.m_20191_().f_82293_, 1e-6);
    }

    @Test
    void towingHandsOverPicksAndTiesToEntitiesAndToAKnotOnABlock() {
        Boat boat = spawn(BOAT, 2, 0, 0);
        Wolf wolf = spawn(WOLF, -2, 0, 0);
        ArmorStand stand = spawn(ARMOR_STAND, 0, 0, 2);
        leash(boat);
        host.command("leasheverything tow on");

        // In tow mode, clicking the wolf hands the boat's lead to the wolf.
        assertEquals(InteractionResult.CONSUME, click(player, wolf));
        assertSame(wolf, Leashes.holderOf(boat));
        click(player, stand);
        // Clicking the unheld stand picks it, as the last message key shows; the next click, on
        // the boat, ties the stand to the boat.
        assertEquals("leasheverything.towing.picked", lastMessageKey());
        click(player, boat);
        assertSame(boat, Leashes.holderOf(stand));

        host.command("leasheverything tow off");
        Boat towed = spawn(BOAT, 0, 0, -2);
        leash(towed);
        host.command("leasheverything tow on");
        BlockPos ground = new BlockPos(0, -1, -4);
        // Using the lead on the ground block ties the towed boat to a new knot at that block.
        assertEquals(InteractionResult.CONSUME, useOn(ground));
        assertSame(LeashFenceKnotEntity.m_31844_(level, ground), Leashes.holderOf(towed));
    }

    private String lastMessageKey() {
        // Reads the translation key of the last message sent to the player, assuming that message
        // is a MutableComponent.
        return ((MutableComponent) player.clientMessages.get(player.clientMessages.size() - 1)).getKey();
    }
}
