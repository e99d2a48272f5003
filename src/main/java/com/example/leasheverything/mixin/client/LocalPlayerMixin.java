package com.example.leasheverything.mixin.client;

import com.example.leasheverything.client.ClientRope;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The rope takes over the local player's movement once the input is read, before it moves. */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    @Inject(method = "aiStep", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/client/player/Input;tick(ZF)V"))
    private void leasheverything$rope(CallbackInfo ci) {
        ClientRope.tick((LocalPlayer) (Object) this);
    }
}
