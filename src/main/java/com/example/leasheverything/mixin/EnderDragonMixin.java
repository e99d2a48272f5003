/*
 * Replaces every read of the dragon's flyTarget field inside tickFlight with the point that
 * LeashPhysics.dragonTarget returns for the dragon and its own target. The field itself is left as
 * it was.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.LeashPhysics;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** A leashed dragon flies where the leash physics sends it. */
@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin {
    @Redirect(method = "tickFlight", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
            target = "Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;flyTarget:Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 leasheverything$flyTarget(EnderDragon dragon) {
        // Passing the dragon's own target lets dragonTarget hand it back unchanged whenever the
        // leash has no say.
        return LeashPhysics.dragonTarget(dragon, dragon.flyTarget);
    }
}
