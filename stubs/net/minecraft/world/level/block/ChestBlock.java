// Stand-in for the host game's ChestBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A chest; a double chest is two cells, LEFT and RIGHT as seen facing the chest's front. */
public class ChestBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, f_51479_, BlockStateProperties.f_61362_);
    }

    /** The direction from this half to the other half of a double chest. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? Rotation.CLOCKWISE_90.m_55954_(facing)
                : Rotation.COUNTERCLOCKWISE_90.m_55954_(facing);
    }
}
