/*
 * After the entity link packet has been handled, forwards links that concern non-Mob entities to
 * GenericLeash.onClientLink.
 */
package com.example.leasheverything.mixin.client;

import com.example.leasheverything.leash.GenericLeash;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {

    @Shadow private ClientLevel f_104889_;

    @Inject(method = "handleEntityLinkPacket", at = @At("TAIL"))
    private void leasheverything$linkNonMobs(final ClientboundSetEntityLinkPacket packet,
                                             final CallbackInfo ci) {
        // Passes packet.m_133172_() to the level's m_6815_; a null result is skipped below.
        final Entity attached = this.f_104889_.m_6815_(packet.m_133172_());
        // Mob instances get no extra call here, so only non-Mob entities reach GenericLeash,
        // together with packet.m_133175_().
        if (attached != null && !(attached instanceof net.minecraft.world.entity.Mob)) {
            GenericLeash.onClientLink(attached, packet.m_133175_());
        }
    }
}
