/*
 * Adjusts every particle made through createParticle and changes how block particles of a
 * CarriedLightBlock are made. The three coordinates pass through ParticleOffset. A block particle
 * whose state belongs to a CarriedLightBlock is replaced by one built from the state that
 * ClientCarriedBlocks.stateAt reports at that point, or is dropped when there is no such state.
 * destroy is skipped for CarriedLightBlock states.
 */
package com.example.leasheverything.mixin.client;

import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.client.ClientCarriedBlocks;
import com.example.leasheverything.client.ParticleOffset;

import javax.annotation.Nullable;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    /**
     * ordinal counts only the double parameters, so 0, 1 and 2 select x, y and z, not the speeds.
     */
    @ModifyVariable(method = "createParticle", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double leasheverything$particleX(final double x) {
        return ParticleOffset.x(x);
    }

    @ModifyVariable(method = "createParticle", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double leasheverything$particleY(final double y) {
        return ParticleOffset.y(y);
    }

    @ModifyVariable(method = "createParticle", at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private double leasheverything$particleZ(final double z) {
        return ParticleOffset.z(z);
    }

    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void leasheverything$carriedBlockParticles(final ParticleOptions options, final double x, final double y, final double z,
                                                       final double xSpeed, final double ySpeed, final double zSpeed,
                                                       final CallbackInfoReturnable<Particle> cir) {
        // Any other option, or a block that is not a CarriedLightBlock, leaves createParticle
        // untouched.
        if (!(options instanceof final BlockParticleOption block) || !(block.m_123642_().m_60734_() instanceof CarriedLightBlock)) return;
        final net.minecraft.world.level.block.state.BlockState real = ClientCarriedBlocks.stateAt(x, y, z);
        // A null state returns null, so no particle is made; otherwise a new particle is created
        // through m_107370_ with the same position and speeds.
        cir.setReturnValue(real == null ? null : this.m_107370_(leasheverything$of(block, real), x, y, z, xSpeed, ySpeed, zSpeed));
    }

    private static BlockParticleOption leasheverything$of(
            final BlockParticleOption like,
            final net.minecraft.world.level.block.state.BlockState state) {
        // Keeps the value of like.m_6012_() and swaps only the block state.
        return new BlockParticleOption(like.m_6012_(), state);
    }

    @Shadow @Nullable public abstract Particle m_107370_(ParticleOptions options, double x, double y, double z,
                                                         double xSpeed, double ySpeed, double zSpeed);

    @Inject(method = "destroy", at = @At("HEAD"), cancellable = true)
    private void leasheverything$carriedBlockBreaks(final BlockPos pos, final net.minecraft.world.level.block.state.BlockState state,
                                                    final CallbackInfo ci) {
        // Cancelling skips the whole destroy call for CarriedLightBlock states; other states run
        // as usual.
        if (state.m_60734_() instanceof CarriedLightBlock) ci.cancel();
    }
}
