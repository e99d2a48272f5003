package com.example.leasheverything.leash;

import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.block.ModBlocks;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.mixin.accessor.FireBlockInvoker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * What a carried block does to the world around it: the light and shade it gives, and the fire it carries.
 *
 * Light and shade are placed as carried light blocks in the cells the block occupies, remembered in the
 * entity, and taken back when they are no longer wanted.
 */
public final class CarriedEffects {

    /** Update clients, skip neighbour shape updates. */
    private static final int LIGHT_FLAGS = 18;

    /** The most a carried block shades. */
    public static final int SHADOW_OPACITY = 3;

    /** A cell must be filled more than this much by a part's box to be shaded. */
    private static final double SHADOW_SHARE = 0.15;

    /** How far around a cell carried blocks are asked whether they hold it. */
    private static final double CLAIM_REACH = 3.0;

    /** One in this many ticks a burning part tries to spread. */
    private static final int FIRE_TICK_CHANCE = 35;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CarriedEffects() {}

    /** Updates the block's light and fire for this tick. */
    public static void tick(FallingBlockEntity self) {
        // Light runs before fire, so a fire that goes out this tick still lights its cell until
        // the next tick.
        tickLight(self);
        tickFire(self);
    }

    /** Takes back every light the block placed. */
    public static void removeLight(FallingBlockEntity self) {
        CarriedBlock cb = (CarriedBlock)self;
        // Clears only the cells this block recorded. A cell it failed to fill was never recorded,
        // so it is left alone.
        for (BlockPos cell : cb.leasheverything$getLightCells()) removeLight(self.m_9236_(), cell);
        cb.leasheverything$setLightCells(List.of());
    }

    // =========================================================================
    // Light.
    // =========================================================================

    private static void tickLight(FallingBlockEntity self) {
        CarriedBlock cb = (CarriedBlock)self;
        Level level = self.m_9236_();

        // Built fresh each tick from the current parts, so a moved or removed part drops its old
        // cells automatically.
        Map<BlockPos, BlockState> wanted = wantedLights(self);

        // Take back cells that are no longer wanted.
        for (BlockPos cell : cb.leasheverything$getLightCells()) {
            // Cells still wanted stay in place rather than being cleared and set again. setLight
            // then sees the same state and leaves them as they are.
            if (!wanted.containsKey(cell)) removeLight(level, cell);
        }

        List<BlockPos> held = new ArrayList<>(wanted.size());
        for (Map.Entry<BlockPos, BlockState> e : wanted.entrySet()) {
            // Only cells that now hold the light are recorded. A cell blocked by another block is
            // never recorded, so it is never cleared later.
            if (setLight(level, e.getKey(), e.getValue())) held.add(e.getKey());
        }
        cb.leasheverything$setLightCells(held);
    }

    /** Every cell the block lights or shades this tick, with the light wanted there. */
    private static Map<BlockPos, BlockState> wantedLights(FallingBlockEntity self) {
        // Keeps insertion order, so cells are set in the same order every tick.
        Map<BlockPos, BlockState> wanted = new LinkedHashMap<>();
        want(wanted, self, self.m_31980_(), BlockPos.f_121853_);
        for (CarriedPart part : CarriedBlocks.parts(self)) want(wanted, self, part.state(), part.offset());
        return wanted;
    }

    private static void want(Map<BlockPos, BlockState> wanted, FallingBlockEntity self, BlockState state,
                             BlockPos offset) {
        // The light of the part's own cell.
        want(wanted, CarriedBlocks.cellOf(self, offset), lightFor(state));

        AABB filled = CarriedBlocks.partBox(self, state, offset);
        if (filled == null) return;
        // Capped at SHADOW_OPACITY, so a very opaque block shades no more than 3.
        int contribution = Math.min(SHADOW_OPACITY, state.m_60739_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_));
        // A part with nothing to shade adds only its own cell's light.
        if (contribution == 0) return;

        // Every cell the part's box fills enough of gets a shadow.
        for (BlockPos marked : BlockPos.m_121940_(
                BlockPos.m_274561_(filled.f_82288_, filled.f_82289_, filled.f_82290_),
                BlockPos.m_274561_(filled.f_82291_, filled.f_82292_, filled.f_82293_))) {
            // The loop can visit cells the box only touches at an edge. Those get share 0 and fail
            // the threshold.
            double share = fills(filled, marked);
            if (share <= SHADOW_SHARE) continue;
            want(wanted, marked.m_7949_(), shadeFor(contribution, share));
        }
    }

    /** The share of {@code marked}'s cell the box fills, from 0 to 1. */
    private static double fills(AABB box, BlockPos marked) {
        // Overlap on each axis. For a box from 0.5 to 2.0 on x, cell 1 gets 1.0 and cell 0 gets
        // 0.5. A negative value means no overlap, and it is clamped to 0 below.
        double x = Math.min(box.f_82291_, marked.m_123341_() + 1.0) - Math.max(box.f_82288_, marked.m_123341_());
        double y = Math.min(box.f_82292_, marked.m_123342_() + 1.0) - Math.max(box.f_82289_, marked.m_123342_());
        double z = Math.min(box.f_82293_, marked.m_123343_() + 1.0) - Math.max(box.f_82290_, marked.m_123343_());
        return Math.max(0.0, x) * Math.max(0.0, y) * Math.max(0.0, z);
    }

    /** A shadow without light: the opacity scaled by how much of the cell is filled, at least 1. */
    private static BlockState shadeFor(int contribution, double fill) {
        // With contribution 3, a fill of 0.9 gives round(2.7) = 3. A fill of 0.16 gives
        // round(0.48) = 0, which is raised to 1, so every shaded cell shades at least 1.
        int level = Math.max(1, (int)Math.round(contribution * fill));
        return ModBlocks.carriedLight().m_49966_()
            .m_61124_(CarriedLightBlock.LEVEL, 0)
            .m_61124_(CarriedLightBlock.OPACITY, level)
            .m_61124_(CarriedLightBlock.SHADE, false);
    }

    /**
     * Adds a light for a cell. Lights for the same cell are merged: the highest level, the highest
     * opacity, and shade if either shades.
     */
    private static void want(Map<BlockPos, BlockState> wanted, BlockPos cell, @Nullable BlockState light) {
        if (light == null) return;
        wanted.merge(cell, light, (a, b) -> {
            // Glow 12 with opacity 0, merged with glow 0 and opacity 2, gives glow 12 and opacity
            // 2. Neither input lowers the other.
            int level = Math.max(a.m_61143_(CarriedLightBlock.LEVEL), b.m_61143_(CarriedLightBlock.LEVEL));
            int opacity = Math.max(a.m_61143_(CarriedLightBlock.OPACITY), b.m_61143_(CarriedLightBlock.OPACITY));
            boolean shade = a.m_61143_(CarriedLightBlock.SHADE) || b.m_61143_(CarriedLightBlock.SHADE);
            return a.m_61124_(CarriedLightBlock.LEVEL, level)
                .m_61124_(CarriedLightBlock.OPACITY, opacity)
                .m_61124_(CarriedLightBlock.SHADE, shade);
        });
    }

    /**
     * The light this state gives off and how much it shades, or {@code null} if it does neither.
     * Its glow counts only while carried blocks are set to glow.
     */
    @Nullable
    public static BlockState lightFor(BlockState state) {
        int level = LeashConfig.get().carriedBlocksGlow ? state.m_60791_() : 0;
        int opacity = Math.min(SHADOW_OPACITY, state.m_60739_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_));
        boolean shade = false;
        if (level == 0 && opacity == 0 && !shade) return null;
        return ModBlocks.carriedLight().m_49966_()
            .m_61124_(CarriedLightBlock.LEVEL, level)
            .m_61124_(CarriedLightBlock.OPACITY, opacity)
            .m_61124_(CarriedLightBlock.SHADE, shade);
    }

    /** Whether some carried block nearby holds a light in this cell. */
    public static boolean isClaimed(Level level, BlockPos cell) {
        // Only carried blocks within 3 of the cell are asked. One further away is not counted even
        // if it records the cell.
        return !level.m_6443_(FallingBlockEntity.class,
            new AABB(cell).m_82400_(CLAIM_REACH),
            (FallingBlockEntity fb) -> ((CarriedBlock)fb).leasheverything$getLightCells().contains(cell)).isEmpty();
    }

    /**
     * Puts a light in the cell if it holds air, source water or one of our lights, keeping the water.
     * Returns whether the cell now holds the light.
     */
    public static boolean setLight(Level level, BlockPos cell, BlockState light) {
        if (!level.m_46749_(cell)) return false;
        BlockState existing = level.m_8055_(cell);
        // For our own light, water comes from its WATERLOGGED flag. Otherwise only a water block
        // whose fluid passes the check counts.
        boolean fluid = existing.m_60713_(ModBlocks.carriedLight())
            ? existing.m_61143_(CarriedLightBlock.WATERLOGGED)
            : existing.m_60713_(Blocks.f_49990_) && existing.m_60819_().m_76170_();
        // Any other block keeps its place, and false tells the caller not to record the cell.
        if (!existing.m_60713_(ModBlocks.carriedLight()) && !existing.m_60795_() && !fluid) return false;
        // The fluid flag is always taken from the cell, overriding whatever the wanted light
        // carried.
        light = light.m_61124_(CarriedLightBlock.WATERLOGGED, fluid);
        // An unchanged state is not set again.
        if (existing == light) return true;
        return level.m_7731_(cell, light, LIGHT_FLAGS);
    }

    /** Clears our light, or a vanilla light block, from the cell, leaving water where it was waterlogged. */
    private static void removeLight(Level level, BlockPos cell) {
        if (!level.m_46749_(cell)) return;
        BlockState existing = level.m_8055_(cell);
        boolean fluid;
        if (existing.m_60713_(ModBlocks.carriedLight())) {
            fluid = existing.m_61143_(CarriedLightBlock.WATERLOGGED);
        } else if (existing.m_60713_(Blocks.f_152480_)) {
            fluid = existing.m_61143_(LightBlock.f_153658_);
        } else {
            // Any other block, such as one placed here since, is left untouched.
            return;
        }
        level.m_7731_(cell, fluid ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), LIGHT_FLAGS);
    }

    // =========================================================================
    // Fire.
    // =========================================================================

    private static void tickFire(FallingBlockEntity self) {
        List<CarriedPart> parts = CarriedBlocks.parts(self);
        // Most carried blocks hold no fire, so they pay only this check.
        if (parts.stream().noneMatch(CarriedPart::isFire)) return;

        // The cast throws on a level that is not a ServerLevel, so this runs only on the server.
        ServerLevel level = (ServerLevel)self.m_9236_();
        RandomSource random = level.f_46441_;
        boolean spreads = LeashConfig.get().carriedFireSpreads
            && level.m_46469_().m_46207_(GameRules.f_46131_);

        // The parts are only resynced when a fire went out.
        List<CarriedPart> alight = new ArrayList<>(parts.size());
        boolean extinguished = false;

        for (CarriedPart part : parts) {
            // Non-fire parts are kept in their original order.
            if (!part.isFire()) { alight.add(part); continue; }
            BlockPos cell = CarriedBlocks.cellOf(self, part.offset());

            // Water puts the fire out.
            if (level.m_6425_(cell).m_205070_(FluidTags.f_13131_)) {
                extinguished = true;
                level.m_5594_(null, cell, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5F,
                    2.6F + (random.m_188501_() - random.m_188501_()) * 0.8F);
                // The put-out fire is left out of alight, so it is dropped from the parts below.
                continue;
            }

            alight.add(part);
            burnTouching(level, self, cell, part.state());
            // Spread needs both the config setting and the game rule. When both allow it, each
            // burning part tries once in 35 ticks.
            if (spreads && random.m_188503_(FIRE_TICK_CHANCE) == 0) spread(level, cell, random);
        }

        if (extinguished) {
            ((CarriedBlock)self).leasheverything$setParts(alight);
            CarriedBlocks.sync(self);
        }
    }

    /** Sets alight and burns the entities standing in a burning part's cell. */
    private static void burnTouching(ServerLevel level, FallingBlockEntity self, BlockPos cell, BlockState fire) {
        // Soul fire hurts twice as much.
        float damage = fire.m_60713_(Blocks.f_50084_) ? 2.0F : 1.0F;
        // Falling block entities, including other carried blocks, and hanging entities are never
        // burned.
        for (Entity e : level.m_6249_(self, new AABB(cell), e ->
            !(e instanceof FallingBlockEntity) && !(e instanceof HangingEntity) && !e.m_5833_())) {
            // Fireproof entities are not set alight.
            if (!e.m_5825_()) {
                e.m_7311_(e.m_20094_() + 1);
                if (e.m_20094_() == 0) e.m_20254_(8);
            }
            // Damage is dealt every tick to each entity in the cell, fireproof or not. Only
            // setting it alight depends on the check above.
            e.m_6469_(level.m_269111_().m_269387_(), damage);
        }
    }

    /** Spreads fire into the burnable cells around a burning part, with vanilla's odds. */
    private static void spread(ServerLevel level, BlockPos cell, RandomSource random) {
        FireBlockInvoker fire = (FireBlockInvoker)Blocks.f_50083_;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = -1; dy <= 4; dy++) {
                    // Covers a 3 by 3 column from one below to four above, 53 cells besides the
                    // part's own.
                    if (dx == 0 && dy == 0 && dz == 0) continue;

                    // dy up to 1 rolls against 100. dy 2 rolls against 200 and dy 4 against 400,
                    // so higher cells catch less often.
                    int range = dy > 1 ? 100 + (dy - 1) * 100 : 100;

                    mutable.m_122154_(cell, dx, dy, dz);
                    int odds = fire.leasheverything$getIgniteOdds(level, mutable);
                    if (odds <= 0) continue;

                    // With odds 20 and the multiplied term at 2, (20 + 40 + 14) / 30 = 2.
                    int chance = (odds + 40 + level.m_46791_().m_19028_() * 7) / 30;
                    if (chance > 0 && random.m_188503_(range) <= chance && !level.m_46758_(mutable)) {
                        level.m_7731_(mutable, BaseFireBlock.m_49245_(level, mutable), 3);
                    }
                }
            }
        }
    }
}
