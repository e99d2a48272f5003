package com.example.leasheverything.mixin;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.MobConversionState;
import com.example.leasheverything.leash.LeadThrow;
import com.example.leasheverything.leash.LeashPhysics;
import com.example.leasheverything.leash.LeashRules;
import com.example.leasheverything.leash.PetMode;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The seams of vanilla leashing: which mobs may be leashed, what throwing a lead does,
 * and the leash physics, despawn, targeting, conversion and save rules for leashed mobs.
 */
@Mixin(Mob.class)
public abstract class MobMixin implements MobConversionState {

    // ------------------------------------------------------- kind restrictions

    /** The leash rules decide which mobs can be leashed. */
    @Redirect(method = "checkAndHandleImportantInteractions",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;canBeLeashed(Lnet/minecraft/world/entity/player/Player;)Z"))
    private boolean leasheverything$canLeash(Mob mob, Player player) {
        // Only the canBeLeashed call inside checkAndHandleImportantInteractions is replaced. Other
        // callers of canBeLeashed are unaffected.
        return LeashRules.canLeash(mob, player);
    }

    /** Lead throw, hooked on the server right after vanilla attaches the lead. */
    @Inject(method = "checkAndHandleImportantInteractions",
            at = @At(value = "INVOKE", shift = At.Shift.AFTER, target = "Lnet/minecraft/world/entity/Mob;setLeashedTo(Lnet/minecraft/world/entity/Entity;Z)V"))
    private void leasheverything$leadThrown(Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        Mob mob = (Mob) (Object) this;
        // Client-side runs of this interaction never throw the lead.
        if (!mob.m_9236_().f_46443_) {
            LeadThrow.thrown(mob, player);
        }
    }

    // ----------------------------------------------------------------- physics

    @Inject(method = "tickLeash", at = @At("TAIL"))
    private void leasheverything$tickLeash(CallbackInfo ci) {
        // At TAIL, so the leash physics sees the leash state that vanilla's tickLeash left behind.
        LeashPhysics.tickMob((Mob) (Object) this);
    }

    // ------------------------------------------------------------ persistence

    /** With despawn prevention on, a leashed mob always needs persistence. */
    @Inject(method = "requiresCustomPersistence", at = @At("HEAD"), cancellable = true)
    private void leasheverything$persistWhileLeashed(CallbackInfoReturnable<Boolean> cir) {
        // This only ever forces true. With the option off or no leash, vanilla's answer stands.
        if (LeashConfig.get().preventDespawn && ((Mob) (Object) this).m_21523_()) {
            cir.setReturnValue(true);
        }
    }

    // ---------------------------------------------------------------- pet mode

    /** Peaceful leashed mobs refuse targets that pet mode protects. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void leasheverything$spareHolder(@Nullable LivingEntity target, CallbackInfo ci) {
        if (LeashConfig.get().leashedMobsArePeaceful && PetMode.protects((Mob) (Object) this, target)) {
            // Cancelling leaves the mob's current target as it was rather than clearing it.
            ci.cancel();
        }
    }

    // -------------------------------------------------------- conversion leads

    @Unique
    @Nullable
    private Entity leasheverything$conversionHolder;

    /**
     * Captures the holder before conversion on the server, so the converted mob can be
     * leashed to it again afterwards.
     */
    @Inject(method = "convertTo", at = @At("HEAD"))
    private void leasheverything$beginConversion(EntityType<?> type, boolean keepEquipment,
            CallbackInfoReturnable<Mob> cir) {
        Mob mob = (Mob) (Object) this;
        // Always assigned, so a value left from an earlier conversion is overwritten. It is null
        // on the client or with the option off.
        leasheverything$conversionHolder = LeashConfig.get().keepLeashOnConversion
                && !mob.m_9236_().f_46443_ ? mob.m_21524_() : null;
    }

    @Inject(method = "convertTo", at = @At("RETURN"))
    private void leasheverything$finishConversion(EntityType<?> type, boolean keepEquipment,
            CallbackInfoReturnable<Mob> cir) {
        Entity holder = leasheverything$conversionHolder;
        // Cleared before any early return, so getConversionHolder is null outside a conversion.
        leasheverything$conversionHolder = null;
        Mob converted = cir.getReturnValue();
        // Nothing is leashed again when convertTo returned null or the holder fails m_6084_.
        if (holder == null || converted == null || !holder.m_6084_()) {
            return;
        }
        converted.m_21463_(holder, true);
    }

    // ----------------------------------------------- third-party leash holders

    /**
     * A holder that is neither living nor hanging is written by UUID under the same
     * "Leash" tag vanilla uses, so it survives a world reload.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void leasheverything$saveAnyHolder(CompoundTag tag, CallbackInfo ci) {
        Entity holder = ((Mob) (Object) this).m_21524_();
        // Living and hanging holders are left to vanilla's save code.
        if (holder != null && !(holder instanceof LivingEntity)
                && !(holder instanceof HangingEntity)) {
            CompoundTag leash = new CompoundTag();
            leash.m_128362_("UUID", holder.m_20148_());
            // Written at TAIL, so this replaces any Leash tag vanilla put earlier in the same
            // call.
            tag.m_128365_("Leash", leash);
        }
    }

    @Override
    @Nullable
    public Entity leasheverything$getConversionHolder() {
        // Non-null only between the HEAD and RETURN hooks of convertTo, and only when a holder was
        // captured.
        return leasheverything$conversionHolder;
    }
}
