package com.example.leasheverything.mixin;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.leash.LeashPhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Vanilla leash physics: snap distance, pull threshold, pull strength and the leashed
 * walk-to-holder AI, adjusted by the leash physics and config. When the leash physics
 * owns a mob's movement, the vanilla restriction and walk are skipped.
 */
@Mixin(PathfinderMob.class)
public abstract class PathfinderMobMixin {

    @Shadow
    protected abstract boolean m_213814_();

    /**
     * Every 10.0F literal in tickLeash is replaced, not just the first.
     */
    @ModifyConstant(method = "tickLeash", constant = @Constant(floatValue = 10.0F))
    private float leasheverything$snapDistance(float original) {
        return LeashPhysics.vanillaSnapDistance((PathfinderMob) (Object) this);
    }

    /**
     * Every 6.0F literal in tickLeash likewise goes through the leash physics.
     */
    @ModifyConstant(method = "tickLeash", constant = @Constant(floatValue = 6.0F))
    private float leasheverything$pullStart(float original) {
        return LeashPhysics.vanillaPullStart((PathfinderMob) (Object) this);
    }

    @ModifyConstant(method = "tickLeash", constant = @Constant(doubleValue = 0.4))
    private double leasheverything$pullStrength(double original) {
        // Scales vanilla's pull factor. A pullStrength of 1.5 gives 0.4 * 1.5 = 0.6.
        return original * LeashConfig.get().pullStrength();
    }

    /** Clears the home restriction instead of restricting to the holder when the leash physics owns movement. */
    @Redirect(method = "tickLeash", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/PathfinderMob;restrictTo(Lnet/minecraft/core/BlockPos;I)V"))
    private void leasheverything$restrictToHolder(PathfinderMob self, BlockPos pos, int radius) {
        if (LeashPhysics.ownsMovement(self)) {
            self.m_147271_();
        } else {
            // Otherwise the original restriction is applied with the same position and radius.
            self.m_21446_(pos, radius);
        }
    }

    /** A mob whose movement the leash physics owns never walks toward its holder. */
    @Redirect(method = "tickLeash", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/PathfinderMob;shouldStayCloseToLeashHolder()Z"))
    private boolean leasheverything$walkToHolder(PathfinderMob self) {
        // Short-circuits, so m_213814_ is not even called while the leash physics owns movement.
        return !LeashPhysics.ownsMovement(self) && this.m_213814_();
    }
}
