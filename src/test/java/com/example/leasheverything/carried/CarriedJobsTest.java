/*
 * Tests carried blocks end to end inside a CarriedWorld. A lead used on a block lifts it into a
 * carried falling block, and the tests then check server ticks, rope pulls, the release command,
 * attacks and saving. Results are read from the world's blocks, drops, light levels and level
 * events, and from the client copy of the entity. Each test gets a new CarriedWorld through the
 * instance field, and reset clears CarriedWorld's static state afterwards. Blocks sit near the
 * origin at z = 0, and the player is moved to x = 10.5 to make the rope pull.
 */
package com.example.leasheverything.carried;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.block.ModBlocks;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.CarriedPart;
import com.example.leasheverything.leash.Leashes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A sneaking player's lead on a block, then server ticks, an attack, a save. */
class CarriedJobsTest {
    static final EntityType<ArmorStand> STAND = new EntityType<>("armor_stand", ArmorStand::new, 0.5F, 1.975F);
    private final CarriedWorld w = new CarriedWorld();

    @AfterEach
    void reset() {
        // reset is static, so without this call, state kept by CarriedWorld between tests would
        // carry into the next test.
        CarriedWorld.reset();
    }

    @Test
    void liftsADoorWithItsUpperHalfAndAPlantColumn() {
        BlockState door = CarriedWorld.DOOR.m_49966_();
        w.level.m_7731_(new BlockPos(2, 0, 0), door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER), 3);
        w.level.m_7731_(new BlockPos(2, 1, 0), door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
        for (int y = 0; y < 3; y++) {
            w.level.m_7731_(new BlockPos(-2, y, 0), CarriedWorld.CANE.m_49966_(), 3);
        }

        // The lead goes on the upper half at (2, 1, 0), yet the lifted entity holds the lower
        // half's state. It sits at (2.5, 0.0, 0.5), the centre of the lower cell, and carries the
        // upper half as one part at offset (0, 1, 0). Both cells are emptied.
        assertEquals(InteractionResult.CONSUME, w.useLead(new BlockPos(2, 1, 0)));
        FallingBlockEntity lifted = w.carried().get(0);
        assertTrue(w.level.m_8055_(new BlockPos(2, 0, 0)).m_60795_() && w.level.m_8055_(new BlockPos(2, 1, 0)).m_60795_());
        assertEquals(DoubleBlockHalf.LOWER, lifted.m_31980_().m_61143_(BlockStateProperties.f_61401_));
        assertEquals(List.of(new BlockPos(0, 1, 0)), CarriedBlocks.parts(lifted).stream().map(CarriedPart::offset).toList());
        assertEquals(new Vec3(2.5, 0.0, 0.5), lifted.m_20182_());
        // The 2.0 measured on the box matches the two stacked halves.
        assertEquals(2.0, lifted.m_20191_().m_82376_(), 1e-9);
        assertSame(w.player, Leashes.holderOf(lifted));
        assertTrue(w.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        // Lifting the middle cane of a column three high (y from 0 to 2) takes the whole column.
        // The entity sits at the base (-2, 0, 0) with the other two canes as its 2 parts, and the
        // top cell is emptied.
        FallingBlockEntity cane = w.lift(new BlockPos(-2, 1, 0));
        assertEquals(new BlockPos(-2, 0, 0), cane.m_20183_());
        assertEquals(2, CarriedBlocks.parts(cane).size());
        assertTrue(w.level.m_8055_(new BlockPos(-2, 2, 0)).m_60795_());
    }

    @Test
    void theRopePullsAtTheGripSpinsItAndItShovesWhatIsInTheWay() {
        // Stone at (2, 0, 0), an item at x = 4 in its path, and the player at x = 10.5. After 3
        // ticks the block must be past x = 3.0, its orientation no longer the identity quaternion,
        // and the item moving along +x faster than 0.1.
        FallingBlockEntity block = liftStone(new BlockPos(2, 0, 0));
        ItemEntity item = new ItemEntity(w.level, 4.0, 0.0, 0.5, new ItemStack(Items.f_42655_));
        w.level.m_7967_(item);
        w.player.m_6034_(10.5, 0.0, 0.5);
        w.ticks(3);
        assertTrue(block.m_20185_() > 3.0, "pulled toward the holder");
        assertNotEquals(new Quaternionf(), ((CarriedBlock) block).leasheverything$getOrientation());
        assertTrue(item.m_20184_().f_82479_ > 0.1, "the item was knocked along");
    }

    @Test
    void releasedItSquaresUpAndSettlesIntoACell() {
        FallingBlockEntity block = liftStone(new BlockPos(2, 0, 0));
        w.player.m_6034_(10.5, 0.0, 0.5);
        w.ticks(3);
        // After the pull, release lets go. Up to 700 ticks are allowed for the block to be
        // removed. Its settle cell must then hold the stone state at y = 0, and no drop other than
        // item f_42655_ may appear.
        w.host.command("leasheverything release");
        for (int i = 0; i < 700 && !block.m_213877_(); i++) {
            w.host.serverTick();
        }
        assertTrue(block.m_213877_());
        BlockPos placed = ((CarriedBlock) block).leasheverything$getSettleCell();
        assertSame(CarriedWorld.STONE.m_49966_(), w.level.m_8055_(placed));
        assertEquals(0, placed.m_123342_());
        assertTrue(w.drops().stream().noneMatch(s -> s.m_41720_() != Items.f_42655_));
    }

    @Test
    void attackingALooseDoubleChestDropsBothHalvesWithTheirContents() {
        BlockState chest = CarriedWorld.CHEST.m_49966_();
        // Left half at (2, 0, 0) and right half at (3, 0, 0), each with its own items string.
        // Lifting the left half takes the right as 1 part.
        w.level.m_7731_(new BlockPos(2, 0, 0), chest.m_61124_(CarriedWorld.Chest.f_51479_, ChestType.LEFT), 3);
        w.level.m_7731_(new BlockPos(3, 0, 0), chest.m_61124_(CarriedWorld.Chest.f_51479_, ChestType.RIGHT), 3);
        ((CarriedWorld.Box) w.level.m_7702_(new BlockPos(2, 0, 0))).items = "3 diamonds";
        ((CarriedWorld.Box) w.level.m_7702_(new BlockPos(3, 0, 0))).items = "a saddle";
        FallingBlockEntity block = w.lift(new BlockPos(2, 0, 0));
        assertEquals(1, CarriedBlocks.parts(block).size());

        // An attack while the block is held must not break it; only the attack after release
        // removes it.
        w.player.m_5706_(block);
        assertFalse(block.m_213877_(), "a held block is not broken");
        w.host.command("leasheverything release");
        w.player.m_5706_(block);

        assertTrue(block.m_213877_());
        // Each dropped chest item keeps its half's contents under BlockEntityTag.Items, and
        // sorting makes the check independent of drop order. The two level events of type 2001 are
        // one per half.
        List<String> contents = w.drops().stream().filter(s -> s.m_41720_() == CarriedWorld.CHEST.m_5456_())
                .map(s -> s.m_41783_().m_128469_("BlockEntityTag").m_128461_("Items")).sorted().toList();
        assertEquals(List.of("3 diamonds", "a saddle"), contents);
        assertEquals(2, w.level.levelEvents.stream().filter(e -> e.type() == 2001).count());
    }

    @Test
    void entitiesStandOnACarriedBlockAndItBumpsIntoOutlines() {
        FallingBlockEntity block = liftStone(new BlockPos(2, 0, 0));
        ArmorStand stand = STAND.create(w.level);
        // A stand placed at y = 2.0 above the stone, which is one block high, falls and must come
        // to rest on its top at y = 1.0.
        stand.m_6034_(2.5, 2.0, 0.5);
        w.level.m_7967_(stand);
        w.ticks(20);
        assertEquals(1.0, stand.m_20186_(), 1e-6);
        assertTrue(stand.m_20096_());

        // Signs two high at x = 4, across z = -1 to 1, block the path. The stand is removed so
        // that only the signs are in the way.
        for (int z = -1; z <= 1; z++) {
            w.level.m_7731_(new BlockPos(4, 0, z), CarriedWorld.SIGN.m_49966_(), 3);
            w.level.m_7731_(new BlockPos(4, 1, z), CarriedWorld.SIGN.m_49966_(), 3);
        }
        stand.m_146870_();
        w.player.m_6034_(10.5, 0.0, 0.5);
        w.ticks(10);
        // The x = 4 cells begin at 4.0, so the box edge read here must stop at 4.0, the signs'
        // outline, with a 1e-6 margin.
        assertTrue(block.m_20191_().f_82291_ <= 4.0 + 1e-6, "stopped at the sign's outline: " + block.m_20191_());
        // The player starts at x = 3.5 and moves 1.0 into the same cells, ending at 4.5, so the
        // outlines that stop carried blocks do not stop the player.
        w.player.m_6034_(3.5, 0.0, 0.5);
        w.player.m_6478_(MoverType.SELF, new Vec3(1.0, 0.0, 0.0));
        assertEquals(4.5, w.player.m_20185_(), 1e-9, "a player walks through it");
    }

    @Test
    void aGlowingBlockLightsTheCellItPassesThrough() {
        w.level.m_7731_(new BlockPos(2, 0, 0), CarriedWorld.GLOW.m_49966_(), 3);
        // The lifted glow block lights its start cell at level 15 at once. After the pull, the
        // cell that cellOf gives from BlockPos.f_121853_ must have moved, read 15 itself, and (2,
        // 0, 0) must pass the same check used on the door's emptied cells.
        FallingBlockEntity block = w.lift(new BlockPos(2, 0, 0));
        assertEquals(15, light(new BlockPos(2, 0, 0)));
        w.ticks(20);
        w.player.m_6034_(10.5, 0.0, 0.5);
        w.ticks(10);
        BlockPos now = CarriedBlocks.cellOf(block, BlockPos.f_121853_);
        assertNotEquals(new BlockPos(2, 0, 0), now);
        assertEquals(15, light(now));
        assertTrue(w.level.m_8055_(new BlockPos(2, 0, 0)).m_60795_());
    }

    @Test
    void carriedFireBurnsWhatStandsInItAndSpreads() {
        ((FireBlock) Blocks.f_50083_).setFlammable(CarriedWorld.PLANKS, 60);
        w.level.m_7731_(new BlockPos(2, 0, 0), CarriedWorld.PLANKS.m_49966_(), 3);
        w.level.m_7731_(new BlockPos(2, 1, 0), Blocks.f_50083_.m_49966_(), 3);
        for (int z = -3; z <= 3; z++) {
            w.level.m_7731_(new BlockPos(4, 0, z), CarriedWorld.PLANKS.m_49966_(), 3);
        }
        FallingBlockEntity block = w.lift(new BlockPos(2, 0, 0));
        // The fire above is taken along as the first part, and its old cell is filled with the
        // carried light block.
        assertTrue(CarriedBlocks.parts(block).get(0).isFire());
        assertTrue(w.level.m_8055_(new BlockPos(2, 1, 0)).m_60713_(ModBlocks.carriedLight()));
        // A stand at (2.5, 1.0, 0.5) stands where the carried fire is. After 300 ticks it must be
        // alight, and at least one recorded block change must be fire.
        ArmorStand stand = STAND.create(w.level);
        stand.m_6034_(2.5, 1.0, 0.5);
        stand.m_20242_(true);
        w.level.m_7967_(stand);
        w.ticks(300);
        assertTrue(stand.m_20094_() > 0, "set alight");
        assertTrue(w.level.blockChanges.stream().anyMatch(c -> c.state().m_60713_(Blocks.f_50083_)), "spread");
    }

    @Test
    void aCarriedBedSyncsItsTagAndTurnAndSavesAndLoads() {
        BlockState bed = CarriedWorld.BED.m_49966_();
        // Bed foot at (2, 0, 0) and head at (2, 0, -1); the lift takes the head as the single
        // part.
        w.level.m_7731_(new BlockPos(2, 0, 0), bed, 3);
        w.level.m_7731_(new BlockPos(2, 0, -1), bed.m_61124_(BlockStateProperties.f_61391_, BedPart.HEAD), 3);
        FallingBlockEntity block = w.lift(new BlockPos(2, 0, 0));
        w.ticks(20);
        w.player.m_6034_(10.5, 0.0, 0.5);
        w.ticks(2);
        // The client copy is found by the server entity's id. It must read as carried from the
        // synched tag and share the server's orientation.
        FallingBlockEntity twin = (FallingBlockEntity) w.host.clientLevel().m_6815_(block.m_19879_());
        assertTrue(CarriedBlocks.isCarried(twin), "the client reads the synched tag");
        assertEquals(((CarriedBlock) block).leasheverything$getOrientation(), ((CarriedBlock) twin).leasheverything$getOrientation());

        // Saves the block, discards it and loads the tag into a fresh falling block. Parts and the
        // carried flag must survive, and the orientation, already turned by the pull, must match
        // within 1e-6.
        CompoundTag saved = block.saveWithoutId(new CompoundTag());
        block.m_146870_();
        FallingBlockEntity loaded = EntityType.FALLING_BLOCK.create(w.level);
        loaded.load(saved);

        CarriedBlock was = (CarriedBlock) block;
        CarriedBlock now = (CarriedBlock) loaded;
        assertTrue(CarriedBlocks.isCarried(loaded));
        assertEquals(CarriedBlocks.parts(block), CarriedBlocks.parts(loaded));
        assertNotEquals(new Quaternionf(), was.leasheverything$getOrientation());
        assertTrue(was.leasheverything$getOrientation().equals(now.leasheverything$getOrientation(), 1e-6f));
        CompoundTag synced = now.leasheverything$getSyncedData();
        // The synced data keeps the Carried flag and a single entry in Parts, the bed's head.
        assertTrue(synced.m_128471_("Carried"));
        assertEquals(1, synced.m_128437_("Parts", 10).size());
        // Once the block is added back, one tick restores the player as its holder.
        w.level.m_7967_(loaded);
        w.ticks(1);
        assertSame(w.player, Leashes.holderOf(loaded));
    }

    /**
     * Places stone, lifts it and runs 20 ticks before the test acts on it.
     */
    private FallingBlockEntity liftStone(BlockPos pos) {
        w.level.m_7731_(pos, CarriedWorld.STONE.m_49966_(), 3);
        FallingBlockEntity block = w.lift(pos);
        w.ticks(20);
        return block;
    }

    /**
     * Reads the carried light block's LEVEL at pos. Any other block gives -1, so a missing light
     * fails an expected 15.
     */
    private int light(BlockPos pos) {
        BlockState state = w.level.m_8055_(pos);
        return state.m_60713_(ModBlocks.carriedLight()) ? state.m_61143_(CarriedLightBlock.LEVEL) : -1;
    }
}
