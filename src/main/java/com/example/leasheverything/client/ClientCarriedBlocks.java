package com.example.leasheverything.client;

import com.example.leasheverything.Constants;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.mixin.accessor.BlockEntityAccessor;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client side of carried blocks: finds the world cell each part is drawn in, updates the
 * part's light and block entity there, and runs the display animations of the parts, fire
 * included, with a guard against tickers that throw.
 */
public final class ClientCarriedBlocks {
    private ClientCarriedBlocks() {
    }

    /** A part seen in a world cell, with how far it is drawn off that cell. */
    private record Cell(ClientCarried carried, ClientCarried.Part part, double dx, double dy, double dz) {
    }

    /**
     * Keyed by the packed cell position. The map is shared by every carried block and cleared at
     * the start of each tick. A later part in the same cell replaces the earlier one.
     */
    private static final Long2ObjectMap<Cell> CELLS = new Long2ObjectOpenHashMap<>();

    /** The sides carried fire licks at when no part holds it from below. */
    private static final Direction[] FIRE_SIDES = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.UP};

    public static void startTick() {
        CELLS.clear();
    }

    public static void tick(FallingBlockEntity fallingBlock) {
        // Ghosts and blocks that are not carried are neither lit nor entered in the map, so
        // stateAt and animate never see them.
        if (!CarriedBlocks.isCarried(fallingBlock) || CarriedBlocks.isGhost(fallingBlock)) {
            return;
        }
        ClientCarried carried = ClientCarried.of(fallingBlock);
        Level level = fallingBlock.m_9236_();
        // Parts turn around the center of the local box
        Quaternionf turn = ((CarriedBlock) fallingBlock).leasheverything$getCurrentOrientation();
        Vec3 pivot = CarriedBlocks.localBox(fallingBlock).m_82399_();
        for (ClientCarried.Part part : carried.parts()) {
            // The part's middle relative to the pivot, turned, then placed around the body position
            Vector3f middle = new Vector3f(
                (float) (part.offset().m_123341_() - pivot.f_82479_),
                (float) (part.offset().m_123342_() + 0.5 - pivot.f_82480_),
                (float) (part.offset().m_123343_() - pivot.f_82481_));
            turn.transform(middle);
            double minX = fallingBlock.m_20185_() + pivot.f_82479_ + middle.x - 0.5;
            double minY = fallingBlock.m_20186_() + pivot.f_82480_ + middle.y - 0.5;
            double minZ = fallingBlock.m_20189_() + pivot.f_82481_ + middle.z - 0.5;
            // The cell is the one holding the part's middle, so dx, dy and dz stay within half a
            // block of it.
            BlockPos cell = BlockPos.m_274561_(minX + 0.5, minY + 0.5, minZ + 0.5);
            double dx = minX - cell.m_123341_();
            double dy = minY - cell.m_123342_();
            double dz = minZ - cell.m_123343_();
            CELLS.put(cell.m_121878_(), new Cell(carried, part, dx, dy, dz));
            // Light the part from where it is now
            CarriedLight.tick(level, part, new Vec3(minX + 0.5, minY + 0.5, minZ + 0.5), cell, turn);
            BlockEntity blockEntity = part.blockEntity();
            if (blockEntity == null) {
                continue;
            }
            // Re-seat the stand-in at the moving world cell so anything reading its position follows
            ((BlockEntityAccessor) blockEntity).leasheverything$setWorldPosition(cell);
            if (part.tickerFailed) {
                continue;
            }
            tickBlockEntity(level, cell, part, blockEntity, dx, dy, dz);
        }
    }

    private static void tickBlockEntity(Level level, BlockPos cell, ClientCarried.Part part,
                                        BlockEntity blockEntity, double dx, double dy, double dz) {
        BlockEntityTicker<BlockEntity> ticker = ticker(level, part.state(), blockEntity);
        if (ticker == null) {
            return;
        }
        // Particles spawned by the ticker are shifted to where the part is drawn. The finally
        // block clears the shift even on a throw, so later particles are not moved.
        ParticleOffset.set(dx, dy, dz);
        try {
            ticker.m_155252_(level, cell, part.state(), blockEntity);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; errors still propagate.
            part.tickerFailed = true;
            Constants.LOG.debug("Stopped animating carried {}", part.state(), e);
        } finally {
            ParticleOffset.clear();
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static BlockEntityTicker<BlockEntity> ticker(Level level, BlockState state, BlockEntity blockEntity) {
        // The ticker is made for this block entity's own type, so it takes this block entity.
        return state.m_155944_(level, (BlockEntityType<BlockEntity>) blockEntity.m_58903_());
    }

    /**
     * The state of the carried part at this point, or of the one in the cell just below it;
     * null if there is none.
     */
    @Nullable
    public static BlockState stateAt(double x, double y, double z) {
        if (CELLS.isEmpty()) {
            return null;
        }
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        Cell cell = CELLS.get(pos.m_121878_());
        if (cell == null) {
            // If the point's own cell is empty, the cell below is used. A point at y 65.2 finds a
            // part whose cell is at y 64.
            cell = CELLS.get(pos.m_7495_().m_121878_());
        }
        return cell == null ? null : cell.part().state();
    }

    /**
     * Runs the display animation of the carried part in this cell, with its particles moved to
     * where the part is drawn.
     *
     * @param picked a cell a carried part was seen in this tick
     */
    public static void animate(ClientLevel level, BlockPos picked, RandomSource random) {
        if (CELLS.isEmpty()) {
            return;
        }
        Cell cell = CELLS.get(picked.m_121878_());
        if (cell == null) {
            return;
        }
        BlockPos pos = picked.m_7949_();
        BlockState state = cell.part().state();
        // Move the particles along with the drawn part
        ParticleOffset.set(cell.dx(), cell.dy(), cell.dz());
        try {
            if (state.m_60734_() instanceof BaseFireBlock) {
                animateFire(level, pos, random, cell);
            } else {
                state.m_60734_().m_214162_(state, level, pos, random);
            }
        } catch (RuntimeException e) {
            Constants.LOG.debug("Could not animate carried {}", state, e);
        } finally {
            ParticleOffset.clear();
        }
    }

    private static void animateFire(ClientLevel level, BlockPos pos, RandomSource random, Cell cell) {
        // Fire's own animation, with the carried parts in place of the world's neighbours
        if (random.m_188503_(24) == 0) {
            level.m_7785_(
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                SoundEvents.f_11936_, SoundSource.BLOCKS,
                1.0F + random.m_188501_(), random.m_188501_() * 0.7F + 0.3F, false);
        }

        BlockPos offset = cell.part().offset();
        // When a part that is not fire lies below, three particles rise from the upper half of the
        // cell. The side flames are then skipped.
        if (cell.carried().hasSolid(offset.m_7495_())) {
            for (int i = 0; i < 3; i++) {
                level.m_7106_(ParticleTypes.f_123755_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + random.m_188500_() * 0.5 + 0.5,
                    pos.m_123343_() + random.m_188500_(),
                    0.0, 0.0, 0.0);
            }
            return;
        }

        // Every side with a part that is not fire gets two particles within 0.1 of that face. Down
        // is left out because support from below returned above.
        for (Direction side : FIRE_SIDES) {
            if (!cell.carried().hasSolid(offset.m_121945_(side))) {
                continue;
            }
            for (int i = 0; i < 2; i++) {
                double x = pos.m_123341_() + random.m_188500_();
                double y = pos.m_123342_() + random.m_188500_();
                double z = pos.m_123343_() + random.m_188500_();
                switch (side) {
                    case WEST -> x = pos.m_123341_() + random.m_188500_() * 0.1;
                    case EAST -> x = pos.m_123341_() + 1 - random.m_188500_() * 0.1;
                    case NORTH -> z = pos.m_123343_() + random.m_188500_() * 0.1;
                    case SOUTH -> z = pos.m_123343_() + 1 - random.m_188500_() * 0.1;
                    // Only UP reaches here, since the side list holds no DOWN.
                    default -> y = pos.m_123342_() + 1 - random.m_188500_() * 0.1;
                }
                level.m_7106_(ParticleTypes.f_123755_, x, y, z, 0.0, 0.0, 0.0);
            }
        }
    }
}
