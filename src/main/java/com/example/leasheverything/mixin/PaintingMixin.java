package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.FreeHanging;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.GenericLeash;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Painting support for free hanging: exact tracking position, client-side gliding,
 * and a spawn packet that keeps the free flag.
 */
@Mixin(Painting.class)
public abstract class PaintingMixin {

    /** A free painting is tracked at its exact position. */
    @Inject(method = "trackingPosition", at = @At("HEAD"), cancellable = true)
    private void leasheverything$exactPosition(CallbackInfoReturnable<Vec3> cir) {
        // Paintings that are not free keep vanilla's tracking position.
        if (((FreeHanging) this).leasheverything$isFree()) {
            cir.setReturnValue(((Painting) (Object) this).m_20182_());
        }
    }

    /** On the client, a gliding painting moves smoothly toward the new position instead of snapping. */
    @Inject(method = "lerpTo", at = @At("HEAD"), cancellable = true)
    private void leasheverything$glide(double x, double y, double z, float yRot, float xRot, int steps,
            boolean teleport, CallbackInfo ci) {
        Painting self = (Painting) (Object) this;
        // This applies only on the client and only to gliding paintings. Cancelling skips
        // vanilla's lerp, and the glide takes over with the same step count.
        if (self.m_9236_().f_46443_ && GenericLeash.glides(self)) {
            ((RopeState) self).leasheverything$startGlide(x, y, z, steps);
            ci.cancel();
        }
    }

    // ---------------------------------------------------- spawn packet state

    /** A free painting spawns with data that marks it free on the client. */
    @Inject(method = "getAddEntityPacket", at = @At("HEAD"), cancellable = true)
    private void leasheverything$spawnFree(CallbackInfoReturnable<Packet<ClientGamePacketListener>> cir) {
        Painting self = (Painting) (Object) this;
        if (((FreeHanging) self).leasheverything$isFree()) {
            // The facing travels in the spawn data next to the free marker. Paintings that are not
            // free use vanilla's packet.
            cir.setReturnValue(new ClientboundAddEntityPacket(self,
                    FreeHanging.encodeSpawnData(self.m_6350_().m_122411_())));
        }
    }

    @Inject(method = "recreateFromPacket", at = @At("HEAD"))
    private void leasheverything$recreateFree(ClientboundAddEntityPacket packet, CallbackInfo ci) {
        // At HEAD, so the rest of recreateFromPacket already runs with the flag set. Data without
        // the marker never clears the flag.
        if (FreeHanging.isFreeSpawnData(packet.m_131509_())) {
            ((FreeHanging) this).leasheverything$setFree(true);
        }
    }
}
