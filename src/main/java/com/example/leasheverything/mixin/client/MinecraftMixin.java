package com.example.leasheverything.mixin.client;

import com.example.leasheverything.client.ClientCarriedBlocks;
import com.example.leasheverything.client.ClientFooting;
import com.example.leasheverything.client.LeashKeys;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The client tick's start (keys, carried cells) and end (footing on carried blocks). */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void leasheverything$startTick(CallbackInfo ci) {
        Minecraft self = (Minecraft) (Object) this;
        // Before vanilla's key handling, so a chat key shared with tow is drained first.
        if (self.f_91080_ == null) LeashKeys.handle(self);
        ClientCarriedBlocks.startTick();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void leasheverything$endTick(CallbackInfo ci) {
        Minecraft self = (Minecraft) (Object) this;
        if (self.f_91074_ != null) ClientFooting.tick(self.f_91074_);
    }
}
