// Stand-in for the host game's BaseFireBlock (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Fire of any kind: no collision, a thin outline on the floor of its cell. */
public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The fire state to place at the position. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return ((FireBlock) Blocks.f_50083_).stateFor(level, pos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83064_(new AABB(0.0, 0.0, 0.0, 1.0, 1.0 / 16.0, 1.0));
    }
}
