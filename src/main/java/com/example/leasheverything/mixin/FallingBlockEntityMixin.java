/*
 * Lets a FallingBlockEntity be carried. It adds carried state, shape parts, light cells, tick
 * counters and grab vectors behind the CarriedBlock accessors, plus a synced tag and a synced
 * orientation quaternion. While CarriedBlocks reports the block as carried, the vanilla tick is
 * skipped, and collision, solidity and damage handling defer to CarriedBlocks and
 * CarriedCollisions. Once parts are set, the bounding box is rebuilt from them and the
 * orientation. On the client, changes to the synced tag are forwarded to
 * CarriedBlocks.onClientSync, and save and load append carried data to the vanilla NBT.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.CarriedCollisions;
import com.example.leasheverything.leash.CarriedPart;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FallingBlockEntity.class)
public abstract class FallingBlockEntityMixin extends Entity implements CarriedBlock {

    /**
     * Synced tag that m_7350_ hands to CarriedBlocks.onClientSync on the client; defineSynchedData
     * starts it as an empty CompoundTag.
     */
    @Unique
    private static final EntityDataAccessor<CompoundTag> LEASHEVERYTHING_CARRIED =
            SynchedEntityData.m_135353_(FallingBlockEntity.class, EntityDataSerializers.f_135042_);

    // The block's orientation, synced to the client.
    @Unique
    private static final EntityDataAccessor<Quaternionf> LEASHEVERYTHING_ORIENTATION =
            SynchedEntityData.m_135353_(FallingBlockEntity.class, EntityDataSerializers.f_268624_);

    /**
     * The spin vector and both orientation quaternions are final and handed out live by their
     * getters, so callers change them in place rather than replace them.
     */
    @Unique private final Vector3f leasheverything$spin = new Vector3f();
    // Previous and current orientation.
    @Unique private final Quaternionf leasheverything$previousOrientation = new Quaternionf();
    @Unique private final Quaternionf leasheverything$currentOrientation = new Quaternionf();

    /**
     * A plain field that is neither synced nor read by the overrides here, which ask
     * CarriedBlocks.isCarried instead.
     */
    @Unique private boolean leasheverything$carried;
    /**
     * Null until setParts is first called. Several overrides below treat null parts as the
     * vanilla, uncarried case, and the getter turns null into an empty list.
     */
    @Unique @Nullable private List<CarriedPart> leasheverything$parts;
    @Unique @Nullable private List<BlockPos> leasheverything$lightCells;
    /**
     * The counters, settle data and grab vectors that follow are plain per-instance fields; this
     * class neither syncs nor saves them.
     */
    @Unique private int leasheverything$settleTicks;
    @Unique private int leasheverything$restTicks;
    @Unique @Nullable private BlockPos leasheverything$settleCell;
    @Unique @Nullable private net.minecraft.world.phys.Vec3 leasheverything$settleTarget;
    @Unique @Nullable private net.minecraft.world.phys.Vec3 leasheverything$grab;
    @Unique @Nullable private net.minecraft.world.phys.Vec3 leasheverything$grabAxis;
    @Unique private int leasheverything$holdTicks;
    @Unique private int leasheverything$glideTicks;
    @Unique private int leasheverything$ghostTicks;
    /**
     * Untyped, so callers cast it back to whatever type they stored.
     */
    @Unique @Nullable private Object leasheverything$clientState;
    // The last "Aligned" value read from the synced data, handed to the next
    // client sync.
    @Unique private int leasheverything$alignSeen = -1;

    /**
     * Exists only to satisfy Entity's constructor; Mixin merges this class into FallingBlockEntity
     * and never instantiates it.
     */
    protected FallingBlockEntityMixin(final EntityType<?> type, final Level level) {
        super(type, level);
    }

    /**
     * Registers defaults for both synced values: an empty tag and a new JOML Quaternionf, which is
     * the identity rotation. Running at TAIL keeps the vanilla entries defined first.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leasheverything$defineCarried(final CallbackInfo ci) {
        this.f_19804_.m_135372_(LEASHEVERYTHING_CARRIED, new CompoundTag());
        this.f_19804_.m_135372_(LEASHEVERYTHING_ORIENTATION, new Quaternionf());
    }

    @Override
    public void m_7350_(final EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (LEASHEVERYTHING_CARRIED.equals(key) && this.m_9236_().f_46443_) {
            final CompoundTag synced = this.f_19804_.m_135370_(LEASHEVERYTHING_CARRIED);
            CarriedBlocks.onClientSync((FallingBlockEntity) (Object) this, synced, this.leasheverything$alignSeen);
            this.leasheverything$alignSeen = synced.m_128451_("Aligned");
        }
        // This branch has no client check and runs only once parts exist; it rebuilds the box so
        // it follows the new rotation.
        if (LEASHEVERYTHING_ORIENTATION.equals(key) && this.leasheverything$parts != null) {
            this.m_20011_(this.m_142242_());
        }
    }

    @Override
    public Quaternionf leasheverything$getOrientation() {
        // Returns a copy, so changing the result leaves the synced value untouched; setOrientation
        // is the way to change it.
        return new Quaternionf(this.f_19804_.m_135370_(LEASHEVERYTHING_ORIENTATION));
    }

    @Override
    public void leasheverything$setOrientation(final Quaternionf value) {
        // Stores a copy so the caller's object stays separate. When parts exist, the box is then
        // rebuilt at once so collisions follow the new rotation.
        this.f_19804_.m_135381_(LEASHEVERYTHING_ORIENTATION, new Quaternionf(value));
        if (this.leasheverything$parts != null) this.m_20011_(this.m_142242_());
    }

    @Override
    public Vector3f leasheverything$getSpin() {
        return this.leasheverything$spin;
    }

    @Override
    public Quaternionf leasheverything$getPreviousOrientation() {
        return this.leasheverything$previousOrientation;
    }

    @Override
    public Quaternionf leasheverything$getCurrentOrientation() {
        return this.leasheverything$currentOrientation;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void leasheverything$skipTickWhileCarried(final CallbackInfo ci) {
        // Cancels the whole vanilla tick while the block is carried, so none of the vanilla tick
        // logic runs for it.
        if (CarriedBlocks.isCarried((FallingBlockEntity) (Object) this)) ci.cancel();
    }

    // Carried blocks that are not ghosted can be attacked, so they can be broken.
    @Inject(method = "isAttackable", at = @At("HEAD"), cancellable = true)
    private void leasheverything$canBeBroken(final CallbackInfoReturnable<Boolean> cir) {
        final FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        // A ghosted or uncarried block falls through to the vanilla answer instead of being forced
        // either way.
        if (CarriedBlocks.isCarried(self) && !CarriedBlocks.isGhost(self)) cir.setReturnValue(true);
    }

    /**
     * CarriedBlocks.breakCarried is tried only when the level's f_46443_ flag is clear and the
     * source's m_7639_ is a Player. If it reports true, the method returns true without reaching
     * super; otherwise the vanilla handling runs.
     */
    @Override
    public boolean m_6469_(final DamageSource source, final float amount) {
        final FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        if (!this.m_9236_().f_46443_ && source.m_7639_() instanceof Player player
                && CarriedBlocks.breakCarried(self, player)) return true;
        return super.m_6469_(source, amount);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void leasheverything$saveCarried(final CompoundTag tag, final CallbackInfo ci) {
        // Appends carried data at the tail of addAdditionalSaveData, after the vanilla
        // falling-block fields.
        CarriedBlocks.save((FallingBlockEntity) (Object) this, tag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void leasheverything$loadCarried(final CompoundTag tag, final CallbackInfo ci) {
        // Reads carried data at the tail of readAdditionalSaveData, after the vanilla fields are
        // restored.
        CarriedBlocks.load((FallingBlockEntity) (Object) this, tag);
    }

    /**
     * With no parts, returns the vanilla box. Otherwise CarriedBlocks.boundingBox builds it from
     * that fallback, m_20182_, m_31980_, the parts and the synced orientation. Because the result
     * depends on parts and orientation, setParts and every orientation change pass it to m_20011_
     * again.
     */
    @Override
    protected AABB m_142242_() {
        final AABB fallback = super.m_142242_();
        final List<CarriedPart> parts = this.leasheverything$parts;
        return parts == null ? fallback
                : CarriedBlocks.boundingBox(fallback, this.m_20182_(),
                        ((FallingBlockEntity) (Object) this).m_31980_(),
                        parts, this.f_19804_.m_135370_(LEASHEVERYTHING_ORIENTATION));
    }

    // Solid while carried and solid, unless ghosted.
    @Override
    public boolean m_5829_() {
        // Never calls super, so a block without parts or not carried always answers false; all
        // four conditions must hold for true.
        final FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        return this.leasheverything$parts != null && CarriedBlocks.isCarried(self)
                && CarriedBlocks.isSolid(self) && !CarriedBlocks.isGhost(self);
    }

    // While carried, CarriedCollisions decides what the block collides with.
    @Override
    public boolean m_7337_(final Entity other) {
        final FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        // Both parts and the carried check are required; if either is missing, the vanilla rule
        // applies.
        if (this.leasheverything$parts != null && CarriedBlocks.isCarried(self)) return CarriedCollisions.isObstacle(self, other);
        return super.m_7337_(other);
    }

    @Override
    @Nullable
    public BlockPos leasheverything$getSettleCell() {
        return this.leasheverything$settleCell;
    }

    @Override
    public void leasheverything$setSettleCell(@Nullable final BlockPos cell) {
        this.leasheverything$settleCell = cell;
    }

    @Override
    @Nullable
    public net.minecraft.world.phys.Vec3 leasheverything$getSettleTarget() {
        return this.leasheverything$settleTarget;
    }

    @Override
    public void leasheverything$setSettleTarget(@Nullable final net.minecraft.world.phys.Vec3 target) {
        this.leasheverything$settleTarget = target;
    }

    @Override
    @Nullable
    public net.minecraft.world.phys.Vec3 leasheverything$getGrab() {
        return this.leasheverything$grab;
    }

    @Override
    public void leasheverything$setGrab(@Nullable final net.minecraft.world.phys.Vec3 grab) {
        this.leasheverything$grab = grab;
    }

    @Override
    @Nullable
    public net.minecraft.world.phys.Vec3 leasheverything$getGrabAxis() {
        return this.leasheverything$grabAxis;
    }

    @Override
    public void leasheverything$setGrabAxis(@Nullable final net.minecraft.world.phys.Vec3 axis) {
        this.leasheverything$grabAxis = axis;
    }

    @Override
    public int leasheverything$getHoldTicks() {
        return this.leasheverything$holdTicks;
    }

    @Override
    public void leasheverything$setHoldTicks(final int ticks) {
        this.leasheverything$holdTicks = ticks;
    }

    @Override
    public int leasheverything$getGlideTicks() {
        return this.leasheverything$glideTicks;
    }

    @Override
    public void leasheverything$setGlideTicks(final int ticks) {
        this.leasheverything$glideTicks = ticks;
    }

    @Override
    public int leasheverything$getGhostTicks() {
        return this.leasheverything$ghostTicks;
    }

    @Override
    public void leasheverything$setGhostTicks(final int ticks) {
        this.leasheverything$ghostTicks = ticks;
    }

    // Ghosted carried blocks cannot be picked.
    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void leasheverything$ghostNotPickable(final CallbackInfoReturnable<Boolean> cir) {
        // Only a ghosted block that has parts is forced unpickable; in every other case the
        // vanilla answer stands.
        if (this.leasheverything$parts != null && CarriedBlocks.isGhost((FallingBlockEntity) (Object) this)) cir.setReturnValue(false);
    }

    // Ghosted carried blocks are not targetable either.
    @Override
    public boolean m_142391_() {
        // If parts are null or the block is not ghosted, the answer comes from super; a ghosted
        // block with parts returns false without calling super.
        return (this.leasheverything$parts == null || !CarriedBlocks.isGhost((FallingBlockEntity) (Object) this)) && super.m_142391_();
    }

    @Override
    public boolean leasheverything$isCarried() {
        return this.leasheverything$carried;
    }

    @Override
    public void leasheverything$setCarried(final boolean value) {
        this.leasheverything$carried = value;
    }

    @Override
    public List<CarriedPart> leasheverything$getParts() {
        // Never returns null: before setParts is called it gives an empty immutable list.
        return this.leasheverything$parts != null ? this.leasheverything$parts : List.of();
    }

    @Override
    public void leasheverything$setParts(final List<CarriedPart> value) {
        // List.copyOf takes an immutable snapshot, so later changes to the caller's list have no
        // effect, and it throws on a null list or a null element. The box is rebuilt straight
        // away, since m_142242_ now uses the parts.
        this.leasheverything$parts = List.copyOf(value);
        this.m_20011_(this.m_142242_());
    }

    @Override
    public List<BlockPos> leasheverything$getLightCells() {
        return this.leasheverything$lightCells != null ? this.leasheverything$lightCells : List.of();
    }

    @Override
    public void leasheverything$setLightCells(final List<BlockPos> value) {
        // Also copied immutably; passing an empty list stores an empty copy, not null, though the
        // getter treats both the same way.
        this.leasheverything$lightCells = List.copyOf(value);
    }

    @Override
    public int leasheverything$getRestTicks() {
        return this.leasheverything$restTicks;
    }

    @Override
    public void leasheverything$setRestTicks(final int value) {
        this.leasheverything$restTicks = value;
    }

    @Override
    public int leasheverything$getSettleTicks() {
        return this.leasheverything$settleTicks;
    }

    @Override
    public void leasheverything$setSettleTicks(final int value) {
        this.leasheverything$settleTicks = value;
    }

    @Override
    public CompoundTag leasheverything$getSyncedData() {
        return this.f_19804_.m_135370_(LEASHEVERYTHING_CARRIED);
    }

    @Override
    public void leasheverything$setSyncedData(final CompoundTag data) {
        // Stores the tag under the carried key; on the client, a change to that key is what
        // reaches CarriedBlocks.onClientSync through m_7350_.
        this.f_19804_.m_135381_(LEASHEVERYTHING_CARRIED, data);
    }

    @Override
    @Nullable
    public Object leasheverything$getClientState() {
        return this.leasheverything$clientState;
    }

    @Override
    public void leasheverything$setClientState(@Nullable final Object state) {
        this.leasheverything$clientState = state;
    }
}
