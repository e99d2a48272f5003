package com.example.leasheverything.mixin;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.leash.LeashTowing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** With the tow key held, a click on a block ties the player's towed things to a knot there. */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void leasheverything$towToBlock(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // Gated as LeashInteractions.onInteract gates towing; a false onBlock leaves the click to vanilla.
        if (LeashConfig.get().towing && LeashTowing.towing(player) && LeashTowing.onBlock(player, hit.m_82425_())) {
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}
