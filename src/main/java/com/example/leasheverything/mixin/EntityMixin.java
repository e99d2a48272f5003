/*
 * Gives every Entity the leash, rope and glide state behind the LeashableEntity and RopeState
 * accessors, and hooks vanilla methods so the leash helper classes can steer it. On a level whose
 * f_46443_ flag is set, lerpTo is taken over for entities that GenericLeash says glide: startGlide
 * records the target, and glideTick, which must be called each tick, moves the entity a share of
 * the way there. Collision hooks let entities that are solid on a lead block others. Removal,
 * saving and loading are handed to the helpers at fixed points in the vanilla methods.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.LeashableEntity;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.CarriedCollisions;
import com.example.leasheverything.leash.GenericLeash;
import com.example.leasheverything.leash.LeashLifecycle;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Per-entity leash state, NBT and extra behaviour.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements LeashableEntity, RopeState {

    /**
     * Returns the entity's Level; the hooks below read that Level's f_46443_ flag through it to
     * limit work to one side.
     */
    @Shadow public abstract Level m_9236_();

    /**
     * Used by the lerpTo hook so the rotation passed to lerpTo is still applied once the vanilla
     * body is cancelled.
     */
    @Shadow protected abstract void m_19915_(float pYRot, float pXRot);

    // The holder entity; on the client it may first be known only by its
    // network id, resolved lazily in the getter.
    @Unique @Nullable private Entity leasheverything$leashHolder;
    /**
     * Holder id still waiting to be resolved; 0 means there is none, and the getter looks it up
     * only while the holder field itself is null.
     */
    @Unique private int leasheverything$delayedLeashHolderId;

    @Unique @Nullable private CompoundTag leasheverything$pendingLeash;

    @Unique @Nullable private Vec3 leasheverything$lastAnchor;

    /**
     * Game-time value that starts at Long.MIN_VALUE, so it lies before any game time the level
     * reports.
     */
    @Unique private long leasheverything$towedUntil = Long.MIN_VALUE;

    @Unique private float leasheverything$savedStep = -1.0f;

    @Unique private long leasheverything$ropeReadyAt = Long.MIN_VALUE;

    @Unique private boolean leasheverything$tugPending;

    @Unique @Nullable private Entity leasheverything$seenHolder;

    /**
     * The rope animation, tumble and grip objects are stored untyped, so callers must cast each
     * one back to the type they stored.
     */
    @Unique @Nullable private Object leasheverything$ropeAnimation;

    @Unique @Nullable private Object leasheverything$tumble;

    @Unique @Nullable private Object leasheverything$grip;

    // Client-side glide toward the last lerp target: how many steps are left
    // and the target position. Stopped once the entity no longer glides.
    @Unique private boolean leasheverything$gliding;
    /**
     * Steps left before the glide reaches its target: startGlide sets at least 1, and glideTick
     * counts down to 0 and then keeps the entity on the target.
     */
    @Unique private int leasheverything$glideSteps;
    /**
     * Fraction of the remaining distance covered by the latest glideTick, read through
     * getGlideShare.
     */
    @Unique private float leasheverything$glideShare = 1f;
    @Unique private double leasheverything$glideX;
    @Unique private double leasheverything$glideY;
    @Unique private double leasheverything$glideZ;

    /**
     * A pending id is resolved through the Level's m_6815_ only when the holder is null, the id is
     * nonzero and the flag is set. If the lookup gives null, the field stays null and the next
     * call tries again. Once a holder is found it is cached, and the id is no longer consulted.
     */
    @Override @Nullable public Entity leasheverything$getLeashHolder() {
        if (this.leasheverything$leashHolder == null && this.leasheverything$delayedLeashHolderId != 0
                && this.m_9236_().f_46443_) {
            this.leasheverything$leashHolder = this.m_9236_().m_6815_(this.leasheverything$delayedLeashHolderId);
        }
        return this.leasheverything$leashHolder;
    }
    /**
     * Setting any holder, even null, clears the delayed id, so an old id can never be resolved
     * into a holder later.
     */
    @Override public void leasheverything$setLeashHolder(@Nullable Entity holder) {
        this.leasheverything$leashHolder = holder;
        this.leasheverything$delayedLeashHolderId = 0;
    }
    /**
     * Leaves any current holder in place; the id takes effect only once the holder is null.
     */
    @Override public void leasheverything$setDelayedLeashHolderId(int holderId) {
        this.leasheverything$delayedLeashHolderId = holderId;
    }

    @Override @Nullable public CompoundTag leasheverything$getPendingLeash() {
        return this.leasheverything$pendingLeash;
    }
    @Override public void leasheverything$setPendingLeash(@Nullable CompoundTag tag) {
        this.leasheverything$pendingLeash = tag;
    }

    @Override @Nullable public Vec3 leasheverything$getLastAnchor() {
        return this.leasheverything$lastAnchor;
    }
    @Override public void leasheverything$setLastAnchor(@Nullable Vec3 anchor) {
        this.leasheverything$lastAnchor = anchor;
    }

    @Override public long leasheverything$getTowedUntil() {
        return this.leasheverything$towedUntil;
    }
    @Override public void leasheverything$setTowedUntil(long gameTime) {
        this.leasheverything$towedUntil = gameTime;
    }

    @Override public float leasheverything$getSavedStep() {
        return this.leasheverything$savedStep;
    }
    @Override public void leasheverything$setSavedStep(float value) {
        this.leasheverything$savedStep = value;
    }

    @Override public long leasheverything$getRopeReadyAt() {
        return this.leasheverything$ropeReadyAt;
    }
    @Override public void leasheverything$setRopeReadyAt(long gameTime) {
        this.leasheverything$ropeReadyAt = gameTime;
    }

    @Override public boolean leasheverything$isTugPending() {
        return this.leasheverything$tugPending;
    }
    @Override public void leasheverything$setTugPending(boolean pending) {
        this.leasheverything$tugPending = pending;
    }

    @Override @Nullable public Entity leasheverything$getSeenHolder() {
        return this.leasheverything$seenHolder;
    }

    @Override public void leasheverything$setSeenHolder(@Nullable Entity holder) {
        this.leasheverything$seenHolder = holder;
    }

    @Override @Nullable public Object leasheverything$getRopeAnimation() {
        return this.leasheverything$ropeAnimation;
    }
    @Override public void leasheverything$setRopeAnimation(@Nullable Object animation) {
        this.leasheverything$ropeAnimation = animation;
    }

    @Override @Nullable public Object leasheverything$getGrip() {
        return this.leasheverything$grip;
    }
    @Override public void leasheverything$setGrip(@Nullable Object grip) {
        this.leasheverything$grip = grip;
    }

    @Override public Object leasheverything$getTumble() {
        return this.leasheverything$tumble;
    }
    @Override public void leasheverything$setTumble(@Nullable Object tumble) {
        this.leasheverything$tumble = tumble;
    }

    /**
     * Only when the flag is set and the entity glides, the vanilla lerp is replaced: the target is
     * stored for glideTick, the rotation is applied at once, and the call is cancelled. In every
     * other case the vanilla body runs unchanged.
     */
    @Inject(method = "lerpTo", at = @At("HEAD"), cancellable = true)
    private void leasheverything$glideWhileLeashed(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (!this.m_9236_().f_46443_) return;
        if (!GenericLeash.glides(self)) return;
        this.leasheverything$startGlide(x, y, z, steps);
        this.m_19915_(yRot, xRot);
        ci.cancel();
    }

    /**
     * A step count of 0 or less is raised to 1, so the next glideTick lands straight on the
     * target.
     */
    @Override
    public void leasheverything$startGlide(double x, double y, double z, int steps) {
        this.leasheverything$glideX = x;
        this.leasheverything$glideY = y;
        this.leasheverything$glideZ = z;
        this.leasheverything$glideSteps = Math.max(1, steps);
        this.leasheverything$gliding = true;
    }

    /**
     * Each call covers 1/steps of the distance from the entity's f_19854_, f_19855_ and f_19856_
     * values to the target. For example, with 3 steps, f_19854_ at 0 and a target x of 9, x
     * becomes 3, the share is 1/3 and 2 steps remain; the next two calls use shares of 1/2 and
     * 1/1. After that the steps stay at 0, and every call places the entity on the target with
     * share 1 until the glide ends.
     */
    @Override
    public void leasheverything$glideTick() {
        if (!this.leasheverything$gliding) return;
        Entity self = (Entity) (Object) this;
        // Checked on every call, so a glide stops as soon as the entity no longer qualifies, and
        // it stays wherever the last step put it.
        if (!GenericLeash.glides(self)) {
            this.leasheverything$gliding = false;
            return;
        }
        double tx = this.leasheverything$glideX;
        double ty = this.leasheverything$glideY;
        double tz = this.leasheverything$glideZ;
        this.leasheverything$glideShare = 1f;
        if (this.leasheverything$glideSteps > 0) {
            this.leasheverything$glideShare = 1f / this.leasheverything$glideSteps;
            tx = self.f_19854_ + (tx - self.f_19854_) / this.leasheverything$glideSteps;
            ty = self.f_19855_ + (ty - self.f_19855_) / this.leasheverything$glideSteps;
            tz = self.f_19856_ + (tz - self.f_19856_) / this.leasheverything$glideSteps;
            this.leasheverything$glideSteps--;
        }
        self.m_6034_(tx, ty, tz);
        self.m_20256_(Vec3.f_82478_);
    }

    @Override
    public float leasheverything$getGlideShare() {
        // Gives 1 whenever no glide is active; otherwise it gives the share from the latest
        // glideTick.
        return this.leasheverything$gliding ? this.leasheverything$glideShare : 1f;
    }

    @Inject(method = "canBeCollidedWith", at = @At("HEAD"), cancellable = true)
    private void leasheverything$solidOnLead(CallbackInfoReturnable<Boolean> cir) {
        // Forces a true answer for entities that are solid on a lead; for any other entity the
        // vanilla answer stands.
        if (GenericLeash.isSolidOnLead((Entity) (Object) this)) cir.setReturnValue(true);
    }

    @Inject(method = "canCollideWith", at = @At("HEAD"), cancellable = true)
    private void leasheverything$blockedOnLead(Entity other, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // For entities that are solid on a lead, the vanilla rule is replaced outright by
        // CarriedCollisions.isObstacle, which can answer false as well as true.
        if (GenericLeash.isSolidOnLead(self)) {
            cir.setReturnValue(CarriedCollisions.isObstacle(self, other));
        }
    }

    // Entities solid on a lead and carried blocks search for entity collisions
    // up to their step height above the moved box, so obstacles they could
    // step onto are found.
    @ModifyArg(method = "collide",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntityCollisions(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"),
            index = 1)
    private net.minecraft.world.phys.AABB leasheverything$lookWhereItSteps(net.minecraft.world.phys.AABB search) {
        Entity self = (Entity) (Object) this;
        float up = self.m_274421_();
        // The negated comparison also rejects NaN, so the search box grows only for a positive
        // m_274421_ value and only for the two kinds of entity this hook targets.
        if (!(up > 0) || !(GenericLeash.isSolidOnLead(self)
                || (self instanceof net.minecraft.world.entity.item.FallingBlockEntity block
                    && CarriedBlocks.isCarried(block)))) return search;
        return search.m_82363_(0, up, 0);
    }

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void leasheverything$forwardDragonPart(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // A dragon part forwards interactions to the dragon it belongs to.
        if ((Object) this instanceof net.minecraft.world.entity.boss.EnderDragonPart part) {
            // The dragon's result is returned in place of the part's own, so the part's own
            // interact body never runs.
            cir.setReturnValue(part.f_31010_.m_6096_(player, hand));
        }
    }

    // -----------------------------------------------------------------------
    // Removal
    // -----------------------------------------------------------------------

    @Inject(method = "setRemoved", at = @At("HEAD"))
    private void leasheverything$onRemoved(Entity.RemovalReason reason, CallbackInfo ci) {
        // Runs at the head of setRemoved, before the vanilla removal steps, and passes the removal
        // reason through unchanged.
        LeashLifecycle.onRemoved((Entity) (Object) this, reason);
    }

    // -----------------------------------------------------------------------
    // NBT: leash data
    // -----------------------------------------------------------------------

    @Inject(method = "saveWithoutId", at = @At("TAIL"))
    private void leasheverything$saveLeash(CompoundTag nbt, CallbackInfoReturnable<CompoundTag> cir) {
        // Runs at the tail of saveWithoutId, so GenericLeash writes its leash data into the same
        // tag after all the vanilla fields.
        GenericLeash.save((Entity) (Object) this, nbt);
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void leasheverything$loadLeash(CompoundTag nbt, CallbackInfo ci) {
        // Runs at the tail of load, so GenericLeash reads its data after the vanilla fields have
        // been restored.
        GenericLeash.load((Entity) (Object) this, nbt);
    }
}
