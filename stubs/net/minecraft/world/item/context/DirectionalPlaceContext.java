// Stand-in for the host game's DirectionalPlaceContext (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A placement at a position without a player: the clicked position is the position itself (direction unused). */
public class DirectionalPlaceContext extends BlockPlaceContext {
    public DirectionalPlaceContext(Level level, BlockPos pos, Direction direction, ItemStack itemStack,
            Direction face) {
        super(level, null, InteractionHand.MAIN_HAND, itemStack, new BlockHitResult(
                new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5), face, pos, false));
    }
}
