package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.LeashInteractions;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A player's click on an entity goes through the leash interactions first, on both sides. */
@Mixin(Player.class)
public abstract class PlayerMixin {
    @Inject(method = "interactOn", at = @At("HEAD"), cancellable = true)
    private void leasheverything$leashClick(Entity entity, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        // A null result lets vanilla handle the click.
        InteractionResult result = LeashInteractions.onInteract((Player) (Object) this, entity, hand);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
