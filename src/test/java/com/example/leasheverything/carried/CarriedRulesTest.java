/*
 * Exercises the carried-block rules on a CarriedWorld: which blocks a sneaking player's lead
 * refuses or lifts, where the rope's pull lands on a turned column, what happens to a block that
 * cannot be set back, the light markers a glowing carried block leaves, and fire on a carried
 * block meeting water. Each test arranges blocks through the level, lifts them with useLead or
 * lift, runs server ticks, then checks the level, the carried entities, drops and sounds. Tests
 * change LeashConfig fields freely, so the AfterEach reset restores them before the next test.
 */
package com.example.leasheverything.carried;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.block.ModBlocks;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.CarriedPart;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules carried blocks rest on: what can be lifted, where the rope pulls, settling or dropping,
 * the glow markers, fire in water.
 */
class CarriedRulesTest {
    /**
     * JUnit makes a new instance for each test method by default, so every test gets its own
     * booted host and floor.
     */
    private final CarriedWorld w = new CarriedWorld();

    @AfterEach
    void reset() {
        // LeashConfig is static state; without this a test that turns leashBlocks, varyLassoGrip
        // or carriedBlocksGlow off would carry that into the next test.
        CarriedWorld.reset();
    }

    @Test
    void canLiftRefusesAirLiquidFireUnbreakableNotSneakingAndBlocksOff() {
        BlockPos pos = new BlockPos(0, 1, 2);
        // Every refusal reuses the same position, each placement overwriting the last;
        // assertRefused also confirms nothing was carried and the single lead was not used up.
        assertRefused(pos, Blocks.f_50016_);
        assertRefused(pos, Blocks.f_49990_);
        assertRefused(pos, Blocks.f_50083_);
        assertRefused(pos, CarriedWorld.BEDROCK);
        // The not-sneaking case uses STONE, which is otherwise liftable, so only the shift state
        // differs; sneaking is turned back on before the config case.
        w.player.setShiftKeyDown(false);
        assertRefused(pos, CarriedWorld.STONE);
        w.player.setShiftKeyDown(true);
        // The leashBlocks switch alone causes the refusal; it is set back to true so the later
        // lifts in this test can succeed.
        LeashConfig.get().leashBlocks = false;
        assertRefused(pos, CarriedWorld.STONE);
        LeashConfig.get().leashBlocks = true;

        // Fire clicked in front of a block lifts the block behind it, as the player looks.
        w.level.m_7731_(new BlockPos(0, 1, 3), CarriedWorld.STONE.m_49966_(), 3);
        w.level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
        assertEquals(InteractionResult.CONSUME, w.useLead(pos));
        assertTrue(w.level.m_8055_(new BlockPos(0, 1, 3)).m_60795_());
        // Creative players lift unbreakable blocks and keep their lead.
        w.player.m_150110_().f_35937_ = true;
        w.level.m_7731_(pos, CarriedWorld.BEDROCK.m_49966_(), 3);
        assertEquals(InteractionResult.CONSUME, w.useLead(pos));
        assertEquals(2, w.carried().size());
        assertEquals(1, w.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    /**
     * Places the block, clicks it with a fresh lead and requires PASS, the block still in place,
     * nothing carried and one lead in hand; the block's toString labels a failing assertion.
     */
    private void assertRefused(BlockPos pos, Block block) {
        w.level.m_7731_(pos, block.m_49966_(), 3);
        assertEquals(InteractionResult.PASS, w.useLead(pos), block.toString());
        assertSame(block, w.level.m_8055_(pos).m_60734_());
        assertTrue(w.carried().isEmpty());
        assertEquals(1, w.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void aTurnedColumnPulledFromTheSideIsPulledLevelWithItsCentre() {
        // With grip variation off the pull point is fixed, so it can be compared to an exact spot
        // within 1e-5.
        LeashConfig.get().varyLassoGrip = false;
        // Four CANE blocks stacked from y = 0 to 3; lifting the bottom one is expected to take the
        // whole column, which the box size of 4 confirms.
        for (int y = 0; y < 4; y++) {
            w.level.m_7731_(new BlockPos(2, y, 0), CarriedWorld.CANE.m_49966_(), 3);
        }
        FallingBlockEntity column = w.lift(new BlockPos(2, 0, 0));
        ((CarriedBlock) column).leasheverything$setOrientation(new Quaternionf().rotateX((float) Math.PI / 2));
        AABB box = CarriedBlocks.localBox(column);
        Vec3 centre = CarriedBlocks.bodyToWorld(column, box.m_82399_());
        // The rope end is seven blocks along +x from the column's centre, so the pull comes from
        // the side.
        Vec3 pull = CarriedBlocks.pullPoint(column, centre.m_82520_(7.0, 0.0, 0.0));
        assertEquals(4, Math.round(box.m_82376_()));
        // The expected pull point is the centre moved toward the rope by half of box.m_82362_() in
        // x, with the same y and z as the centre.
        assertEquals(0.0, centre.m_82520_(box.m_82362_() / 2, 0.0, 0.0).m_82554_(pull), 1e-5);
    }

    @Test
    void aBlockThatFitsNowhereDropsAsItemsUnlessEntityDropsAreOff() {
        // One run with the rule on at x = 2 and one with it off at x = -2, so the runs don't share
        // a spot; the final count of exactly one LANTERN stack shows only the first run dropped.
        for (boolean drops : new boolean[] {true, false}) {
            w.level.m_46469_().m_46170_(GameRules.f_46137_).set(drops);
            BlockPos pos = new BlockPos(drops ? 2 : -2, 0, 0);
            // The STONE above gives the LANTERN a valid place for the lift; clearing it afterwards
            // leaves the old spot invalid.
            w.level.m_7731_(pos.m_7494_(), CarriedWorld.STONE.m_49966_(), 3);
            w.level.m_7731_(pos, CarriedWorld.LANTERN.m_49966_(), 3);
            FallingBlockEntity lantern = w.lift(pos);
            w.level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
            // After release, 40 ticks give the block time to try settling; the entity must then be
            // gone and its old spot empty.
            w.host.command("leasheverything release");
            w.ticks(40);
            assertTrue(lantern.m_213877_());
            assertTrue(w.level.m_8055_(pos).m_60795_());
        }
        assertEquals(1, w.drops().stream().filter(s -> s.m_41720_() == CarriedWorld.LANTERN.m_5456_()).count());
    }

    @Test
    void glowMarkersFollowTheirClaimAndClearThemselves() {
        BlockPos pos = new BlockPos(2, 0, 0);
        w.level.m_7731_(pos, CarriedWorld.GLOW.m_49966_(), 3);
        FallingBlockEntity block = w.lift(pos);
        // Lifting GLOW leaves a marker at the old spot whose LEVEL is 15.
        assertEquals(15, w.level.m_8055_(pos).m_61143_(CarriedLightBlock.LEVEL));
        // The marker must outlast 45 ticks while the block exists, and be gone 20 ticks after the
        // block is discarded.
        w.ticks(45);
        assertTrue(w.level.m_8055_(pos).m_60713_(ModBlocks.carriedLight()), "kept while claimed");
        block.m_146870_();
        w.ticks(20);
        assertTrue(w.level.m_8055_(pos).m_60795_(), "cleared once unclaimed");

        // With glowing off, the lift still leaves a marker, but at LEVEL 0.
        LeashConfig.get().carriedBlocksGlow = false;
        w.level.m_7731_(pos, CarriedWorld.GLOW.m_49966_(), 3);
        w.lift(pos);
        assertEquals(0, w.level.m_8055_(pos).m_61143_(CarriedLightBlock.LEVEL), "only its shade");
    }

    @Test
    void carriedFireGoesOutInWater() {
        // PLANKS with the block above it are lifted together; the test then replaces (2, 1, 0) and
        // expects one tick to leave no fire part and to play the asserted sound.
        w.level.m_7731_(new BlockPos(2, 0, 0), CarriedWorld.PLANKS.m_49966_(), 3);
        w.level.m_7731_(new BlockPos(2, 1, 0), Blocks.f_50083_.m_49966_(), 3);
        FallingBlockEntity block = w.lift(new BlockPos(2, 0, 0));
        w.level.m_7731_(new BlockPos(2, 1, 0), Blocks.f_49990_.m_49966_(), 3);
        w.ticks(1);
        assertTrue(CarriedBlocks.parts(block).stream().noneMatch(CarriedPart::isFire));
        assertTrue(w.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11937_));
    }
}
