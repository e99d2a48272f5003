// Stand-in for the host game's ServerPlayerGameMode (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** The server's handling of a player's clicks. Blocks' own use is not rebuilt: the item gets the click. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** A player's use of the item in hand on a block. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hitResult) {
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        return stack.m_41661_(new UseOnContext(player, hand, hitResult));
    }
}
