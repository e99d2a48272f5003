/*
 * Gives every hanging entity a per-instance free flag, exposed through FreeHanging so the subclass
 * mixins can read and set it. While the flag is set, the setPos and recalculateBoundingBox hooks
 * skip vanilla: the entity sits at its exact coordinates with a box centred on it. The survives
 * hook always passes, and the two overridden checks answer true or defer to CarriedCollisions. A
 * hanging entity held by a generic leash also survives even when it is not free.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.FreeHanging;
import com.example.leasheverything.leash.CarriedCollisions;
import com.example.leasheverything.leash.GenericLeash;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shared mechanics for every hanging entity: a "free" one keeps its exact position,
 * survives without a wall, and collides like the other carried blocks.
 */
@Mixin(HangingEntity.class)
public abstract class HangingEntityMixin extends Entity implements FreeHanging {
    /**
     * Rewritten from the new coordinates on every free setPos.
     */
    @Shadow
    protected BlockPos f_31698_;
    /**
     * Read by the free box code; while it is null, the box falls back to vanilla.
     */
    @Shadow
    protected Direction f_31699_;

    @Shadow
    public abstract int m_7076_();

    @Shadow
    public abstract int m_7068_();

    @Shadow
    protected abstract void m_7087_();

    /**
     * Defaults to false, so a hanging entity behaves as vanilla until something calls
     * leasheverything$setFree(true).
     */
    @Unique
    private boolean leasheverything$free;

    protected HangingEntityMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_5829_() {
        // A free entity answers true whatever the vanilla check would say.
        return leasheverything$free || super.m_5829_();
    }

    @Override
    public boolean m_7337_(Entity other) {
        // Free entities take their answer from CarriedCollisions, the same rules the other carried
        // blocks use; the rest keep vanilla's.
        return leasheverything$free ? CarriedCollisions.isObstacle(this, other) : super.m_7337_(other);
    }

    @Override
    public boolean leasheverything$isFree() {
        return leasheverything$free;
    }

    @Override
    public void leasheverything$setFree(boolean free) {
        leasheverything$free = free;
    }

    @Inject(method = "setPos", at = @At("HEAD"), cancellable = true)
    private void leasheverything$freePosition(double x, double y, double z, CallbackInfo ci) {
        // Non-free entities fall through to vanilla setPos untouched.
        if (!leasheverything$free) {
            return;
        }
        // f_31698_ is built from the same coordinates, then m_20343_ gets them unrounded and
        // m_7087_ runs, all before the cancel skips the vanilla body.
        this.f_31698_ = BlockPos.m_274561_(x, y, z);
        this.m_20343_(x, y, z);
        this.m_7087_();
        this.f_19812_ = true;
        ci.cancel();
    }

    @Inject(method = "recalculateBoundingBox", at = @At("HEAD"), cancellable = true)
    private void leasheverything$freeBox(CallbackInfo ci) {
        if (!leasheverything$free || this.f_31699_ == null) {
            return;
        }
        // m_7076_ feeds x and z and m_7068_ feeds y, then the facing axis is thinned to one unit
        // before all three are divided by 32. With m_7076_() = 32, m_7068_() = 16 and a Z-axis
        // direction, the box spans ±1.0, ±0.5 and ±0.03125 around the position.
        double x = this.m_7076_();
        double y = this.m_7068_();
        double z = this.m_7076_();
        Direction.Axis axis = this.f_31699_.m_122434_();
        if (axis == Direction.Axis.Z) {
            z = 1.0;
        } else {
            x = 1.0;
        }
        x /= 32.0;
        y /= 32.0;
        z /= 32.0;
        this.m_20011_(new AABB(this.m_20185_() - x, this.m_20186_() - y, this.m_20189_() - z,
                this.m_20185_() + x, this.m_20186_() + y, this.m_20189_() + z));
        ci.cancel();
    }

    @Inject(method = "survives", at = @At("HEAD"), cancellable = true)
    private void leasheverything$floatFree(CallbackInfoReturnable<Boolean> cir) {
        // Returning true at HEAD skips vanilla's wall check; when neither case holds, vanilla
        // decides.
        if (leasheverything$free || GenericLeash.holderOf(this) != null) {
            cir.setReturnValue(true);
        }
    }
}
