/*
 * Applies the free-hanging rules to item frames by hooking their own survives and
 * recalculateBoundingBox, and carries the free flag from server to client. The flag itself lives
 * in HangingEntityMixin and is reached by casting to FreeHanging. On the server, a free frame's
 * spawn packet carries FreeHanging.encodeSpawnData; on the client, recreateFromPacket recognises
 * that data and sets the flag again.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.duck.FreeHanging;
import com.example.leasheverything.leash.GenericLeash;

import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Free item frames survive without a wall, get a centred bounding box and keep the free flag on spawn. */
@Mixin(ItemFrame.class)
public abstract class ItemFrameMixin {

    @Inject(method = "survives", at = @At("HEAD"), cancellable = true)
    private void leasheverything$floatFree(CallbackInfoReturnable<Boolean> cir) {
        // Same rule as the HangingEntity hook: a frame that is free or held by a generic leash
        // stays.
        if (((FreeHanging) this).leasheverything$isFree()
                || GenericLeash.holderOf((Entity) (Object) this) != null) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "recalculateBoundingBox", at = @At("HEAD"), cancellable = true)
    private void leasheverything$freeBox(CallbackInfo ci) {
        ItemFrame frame = (ItemFrame) (Object) this;
        Direction direction = frame.m_6350_();
        // A null direction leaves vanilla in charge.
        if (!((FreeHanging) frame).leasheverything$isFree() || direction == null) {
            return;
        }
        double x = frame.m_7076_();
        double y = frame.m_7068_();
        double z = frame.m_7076_();
        // Each axis, Y included, thins its own component. With m_7076_() = m_7068_() = 12 and a
        // Y-axis direction, x = z = 0.375 and y = 0.03125 either side of the position.
        switch (direction.m_122434_()) {
            case X:
                x = 1.0;
                break;
            case Y:
                y = 1.0;
                break;
            case Z:
                z = 1.0;
                break;
        }
        x /= 32.0;
        y /= 32.0;
        z /= 32.0;
        frame.m_20011_(new AABB(frame.m_20185_() - x, frame.m_20186_() - y, frame.m_20189_() - z,
                frame.m_20185_() + x, frame.m_20186_() + y, frame.m_20189_() + z));
        ci.cancel();
    }

    @Inject(method = "getAddEntityPacket", at = @At("HEAD"), cancellable = true)
    private void leasheverything$spawnFree(CallbackInfoReturnable<Packet<ClientGamePacketListener>> cir) {
        ItemFrame frame = (ItemFrame) (Object) this;
        if (((FreeHanging) frame).leasheverything$isFree()) {
            // The direction index from m_122411_ goes through encodeSpawnData so the client can
            // tell a free frame apart; non-free frames keep vanilla's packet.
            cir.setReturnValue(new ClientboundAddEntityPacket(frame,
                    FreeHanging.encodeSpawnData(frame.m_6350_().m_122411_())));
        }
    }

    @Inject(method = "recreateFromPacket", at = @At("HEAD"))
    private void leasheverything$recreateFree(ClientboundAddEntityPacket packet, CallbackInfo ci) {
        // At HEAD the flag is already set while the rest of recreateFromPacket runs, so the free
        // hooks apply during it. The flag is only ever turned on here, never off.
        if (FreeHanging.isFreeSpawnData(packet.m_131509_())) {
            ((FreeHanging) this).leasheverything$setFree(true);
        }
    }
}
