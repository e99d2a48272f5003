// Stand-in for the host game's FireBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Fire. It stands on a solid floor, or clings to flammable neighbours (a side flag per
 * direction). How readily a block catches is set with {@link #setFlammable}; none is by default.
 */
public class FireBlock extends BaseFireBlock {
    private final Map<Block, Integer> igniteOdds = new HashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
                BlockStateProperties.WEST, BlockStateProperties.UP);
    }

    public void setFlammable(Block block, int ignite) {
        igniteOdds.put(block, ignite);
    }

    private int igniteOdds(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61362_) && state.m_61143_(BlockStateProperties.f_61362_)) {
            return 0;
        }
        return igniteOdds.getOrDefault(state.m_60734_(), 0);
    }

    /** The odds that fire starts in this empty cell: the best of its neighbours'. */
    protected int getIgniteOdds(LevelReader level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60795_()) {
            return 0;
        }
        int odds = 0;
        for (Direction direction : Direction.values()) {
            odds = Math.max(odds, igniteOdds(level.m_8055_(pos.m_121945_(direction))));
        }
        return odds;
    }

    /** Fire on a floor, or with the side flags of the flammable neighbours. */
    public BlockState stateFor(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState floor = level.m_8055_(below);
        if (!floor.m_60812_(level, below).m_83281_() || igniteOdds(floor) > 0) {
            return m_49966_();
        }
        BlockState state = m_49966_();
        for (Direction direction : Direction.values()) {
            BooleanProperty side = PipeBlock.f_55154_.get(direction);
            if (direction != Direction.DOWN && state.m_61138_(side)) {
                state = state.m_61124_(side, igniteOdds(level.m_8055_(pos.m_121945_(direction))) > 0);
            }
        }
        return state;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
            return true;
        }
        for (Direction direction : Direction.values()) {
            if (igniteOdds(level.m_8055_(pos.m_121945_(direction))) > 0) {
                return true;
            }
        }
        return false;
    }
}
