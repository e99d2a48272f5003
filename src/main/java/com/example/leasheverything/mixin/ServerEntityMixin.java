/*
 * Appends GenericLeash pairing data to the packets vanilla hands out when tracking starts, so a
 * newly tracking client also learns of leashes already in place.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.GenericLeash;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sends leash data to a player when that player starts tracking the entity. */
@Mixin(ServerEntity.class)
public abstract class ServerEntityMixin {
    /**
     * The entity this ServerEntity pairs; passed to GenericLeash so it can look up that entity's
     * leash.
     */
    @Shadow
    @Final
    private Entity f_8510_;

    /**
     * At TAIL, the leash data reaches sender after every vanilla pairing packet for the same
     * entity.
     */
    @Inject(method = "sendPairingData", at = @At("TAIL"))
    private void leasheverything$sendLeash(ServerPlayer player, Consumer<Packet<ClientGamePacketListener>> sender,
            CallbackInfo ci) {
        GenericLeash.sendPairing(f_8510_, sender);
    }
}
