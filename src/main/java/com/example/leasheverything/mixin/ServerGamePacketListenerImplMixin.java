/*
 * Holds a towed player's f_9737_ counter at zero on every tick, so movement driven by LeashPhysics
 * does not build it up.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.LeashPhysics;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Resets vanilla's flying-kick counter while the player is being towed. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    @Shadow
    public ServerPlayer f_9743_;
    @Shadow
    private int f_9737_;

    @Inject(method = "tick", at = @At("HEAD"))
    private void leasheverything$noFlyingKickWhileTowed(CallbackInfo ci) {
        // Runs at HEAD, before the rest of vanilla's tick; once towing stops, counting restarts
        // from zero.
        if (LeashPhysics.isTowed(f_9743_)) {
            f_9737_ = 0;
        }
    }
}
