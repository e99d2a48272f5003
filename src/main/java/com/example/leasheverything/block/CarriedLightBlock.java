package com.example.leasheverything.block;

import com.example.leasheverything.leash.CarriedEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The invisible marker that stands in a cell lit by a carried block. It has no shape and no model,
 * and emits {@link #LEVEL} light.
 *
 * <p>It is kept alive by its owner's claim ({@link CarriedEffects#isClaimed}): every
 * {@link #CHECK_TICKS} ticks it checks the claim, and once nobody holds it the marker turns back
 * into water or air.
 */
public class CarriedLightBlock extends Block {
    /** Light level the marker emits. */
    public static final IntegerProperty LEVEL = BlockStateProperties.f_61422_;
    /** How much light the marker blocks, 0–15. */
    public static final IntegerProperty OPACITY = IntegerProperty.m_61631_("opacity", 0, 15);
    /** Whether the marker reports a dark shade brightness. */
    public static final BooleanProperty SHADE = BooleanProperty.m_61465_("shade");
    /**
     * WATERLOGGED decides both the fluid the marker reports and whether it turns back into water
     * or air.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    /**
     * How often, in ticks, the marker looks for its owner.
     */
    private static final int CHECK_TICKS = 20;

    public CarriedLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is dark, fully transparent, unshaded and dry. Whoever places the marker sets
        // the properties it needs.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(LEVEL, 0)
                .m_61124_(OPACITY, 0)
                .m_61124_(SHADE, false)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LEVEL, OPACITY, SHADE, WATERLOGGED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(OPACITY);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // A waterlogged marker answers false even at OPACITY 0.
        return state.m_61143_(OPACITY) == 0 && !state.m_61143_(WATERLOGGED);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // SHADE chooses 0.2 over the 1.0 the marker otherwise reports.
        return state.m_61143_(SHADE) ? 0.2F : 1.0F;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour,
            LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Keep the fluid ticking while the marker is waterlogged.
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return state;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // Only a fresh placement starts the check cycle. Changing LEVEL, OPACITY, SHADE or
        // WATERLOGGED on an existing marker keeps its pending check rather than adding a second
        // one.
        if (!old.m_60713_(this)) {
            level.m_186460_(pos, this, CHECK_TICKS);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Every check that finds a claim schedules the next one. The marker therefore outlives its
        // claim by at most CHECK_TICKS (20) ticks.
        if (CarriedEffects.isClaimed(level, pos)) {
            level.m_186460_(pos, this, CHECK_TICKS);
            return;
        }
        // Put back water or air, whichever the marker stood in.
        BlockState restored = state.m_61143_(WATERLOGGED) ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
        // Send to clients, but skip neighbour shape updates.
        level.m_7731_(pos, restored, 18);
    }
}
