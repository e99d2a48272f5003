/*
 * Keeps a fence knot alive while something it holds is nearby, and routes player clicks on it to
 * LeashInteractions before vanilla. Both hooks answer only when they have a result and otherwise
 * let vanilla run.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.LeashInteractions;
import com.example.leasheverything.leash.Leashes;

import java.util.Iterator;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A knot survives while any entity within range is held by it, and clicks on a knot
 * go through the leash interactions first.
 */
@Mixin(LeashFenceKnotEntity.class)
public abstract class LeashFenceKnotEntityMixin {
    /**
     * Used to build the search box around the knot; an entity held by the knot but outside that
     * box does not keep the knot alive.
     */
    private static final double LEASH_RANGE = 12.0;

    @Inject(method = "survives", at = @At("HEAD"), cancellable = true)
    private void leasheverything$towKnot(CallbackInfoReturnable<Boolean> cir) {
        LeashFenceKnotEntity self = (LeashFenceKnotEntity) (Object) this;
        // The loop returns on its first pass, so one held entity in the box is enough to force
        // true; with none, vanilla's survives check decides.
        for (Entity entity : self.m_9236_().m_6249_(self, self.m_20191_().m_82400_(LEASH_RANGE),
                other -> Leashes.holderOf(other) == self)) {
            cir.setReturnValue(true);
            return;
        }
    }

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void leasheverything$tieEverything(Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = LeashInteractions
                .onKnotInteract((LeashFenceKnotEntity) (Object) this, player);
        // A null result means LeashInteractions did not take the click.
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
