/*
 * Lets a shulker move as a free entity while it is loose, that is, while the loose flag is set or
 * m_21524_() is non-null. The tick hook keeps the flag and a fall counter in step with m_21524_().
 * Every other hook checks isLoose() and then either hands the call to the AbstractGolem
 * implementation through super, skipping Shulker's override, or blocks the call. Velocity,
 * position, interpolation, reattachment and teleporting are all covered.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.mixin.accessor.ShulkerAccessor;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Shulker.class)
public abstract class ShulkerMixin extends AbstractGolem {

    /**
     * Example: once m_21524_() turns null, if m_20096_() stays false the counter reaches 201 on
     * the 201st tick, which exceeds this limit and ends looseness.
     */
    @Unique
    private static final int MAX_FALL_TICKS = 200;

    protected ShulkerMixin(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    @Unique private boolean leasheverything$loose;
    @Unique private int leasheverything$fallTicks;

    @Unique
    private boolean leasheverything$isLoose() {
        // The m_21524_() check covers calls made before the next tick has set the flag.
        return leasheverything$loose || m_21524_() != null;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void leasheverything$updateLoose(final CallbackInfo ci) {
        if (m_21524_() != null) {
            // Runs once per loose period, on the first tick with a non-null m_21524_().
            if (!leasheverything$loose) {
                leasheverything$loose = true;
                this.m_274367_(1.0F);
                ((RopeState) this).leasheverything$setLastAnchor(null);
            }
            if (!this.m_9236_().f_46443_ && ((Shulker) (Object) this).m_33461_() != Direction.DOWN) {
                ((ShulkerAccessor) this).leasheverything$setAttachFace(Direction.DOWN);
            }
            leasheverything$fallTicks = 0;
        } else if (leasheverything$loose && (this.m_20096_() || ++leasheverything$fallTicks > MAX_FALL_TICKS)) {
            // Either condition ends looseness; when m_20096_() is true, the counter is not
            // incremented.
            leasheverything$loose = false;
            this.m_274367_(0.6F);
            // Called on super because isLoose() is now false, so the keepVelocity hook would no
            // longer route this write to the parent.
            super.m_20256_(Vec3.f_82478_);
            if (!this.m_9236_().f_46443_) {
                this.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            }
        }
    }

    @Inject(method = "getDeltaMovement", at = @At("HEAD"), cancellable = true)
    private void leasheverything$realVelocity(final CallbackInfoReturnable<Vec3> cir) {
        if (leasheverything$isLoose()) {
            cir.setReturnValue(super.m_20184_());
        }
    }

    @Inject(method = "setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V", at = @At("HEAD"), cancellable = true)
    private void leasheverything$keepVelocity(final Vec3 velocity, final CallbackInfo ci) {
        if (leasheverything$isLoose()) {
            // Writes through the parent and cancels Shulker's version, matching realVelocity so
            // that reads and writes take the same path.
            super.m_20256_(velocity);
            ci.cancel();
        }
    }

    @Inject(method = "setPos(DDD)V", at = @At("HEAD"), cancellable = true)
    private void leasheverything$offGrid(final double x, final double y, final double z, final CallbackInfo ci) {
        // Applies only when m_20159_() is false; otherwise Shulker's setPos still runs while
        // loose.
        if (leasheverything$isLoose() && !this.m_20159_()) {
            super.m_6034_(x, y, z);
            ci.cancel();
        }
    }

    @Inject(method = "lerpTo", at = @At("HEAD"), cancellable = true)
    private void leasheverything$glide(final double x, final double y, final double z,
                                       final float yRot, final float xRot, final int steps,
                                       final boolean teleport, final CallbackInfo ci) {
        if (leasheverything$isLoose()) {
            super.m_6453_(x, y, z, yRot, xRot, steps, teleport);
            ci.cancel();
        }
    }

    @Inject(method = "findNewAttachment", at = @At("HEAD"), cancellable = true)
    private void leasheverything$stayPut(final CallbackInfo ci) {
        if (leasheverything$isLoose()) {
            ci.cancel();
        }
    }

    @Inject(method = "teleportSomewhere", at = @At("HEAD"), cancellable = true)
    private void leasheverything$noTeleportOnLead(final CallbackInfoReturnable<Boolean> cir) {
        if (leasheverything$isLoose()) {
            cir.setReturnValue(false);
        }
    }
}
