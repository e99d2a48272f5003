/*
 * Gives GenericLeash a server-side tick for each entity that tickNonPassenger ticks.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.GenericLeash;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the generic leash tick after each non-passenger entity tick on the server. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    @Inject(method = "tickNonPassenger", at = @At("TAIL"))
    private void leasheverything$tickLeash(Entity entity, CallbackInfo ci) {
        // Placed at TAIL, so serverTick sees the entity's state after its own tick.
        GenericLeash.serverTick(entity);
    }
}
