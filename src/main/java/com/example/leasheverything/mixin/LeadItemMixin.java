/*
 * Hooks both ends of lead use: useOn first offers the click to CarriedBlocks.tryLift, and
 * bindPlayerMobs, after vanilla has tied the player's mobs to a fence, also hands the fence to
 * LeashInteractions.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.LeashInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.LeadItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Using a lead on a block may lift it as a carried block, and binding to a fence
 *  also binds whatever else the player holds. */
@Mixin(LeadItem.class)
public abstract class LeadItemMixin {

    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void leasheverything$liftBlock(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = CarriedBlocks.tryLift(context);
        // Null from tryLift means it did not handle the click, so vanilla useOn runs as usual.
        if (result != null) {
            cir.setReturnValue(result);
        }
    }

    /**
     * Static because bindPlayerMobs is static. At RETURN vanilla's binding is already done; a true
     * from bindHeldToFence turns the result into SUCCESS even when vanilla bound nothing,
     * otherwise vanilla's result stands.
     */
    @Inject(method = "bindPlayerMobs", at = @At("RETURN"), cancellable = true)
    private static void leasheverything$bindEverything(Player player, Level level, BlockPos pos,
            CallbackInfoReturnable<InteractionResult> cir) {
        if (LeashInteractions.bindHeldToFence(player, level, pos)) {
            cir.setReturnValue(InteractionResult.SUCCESS);
        }
    }
}
