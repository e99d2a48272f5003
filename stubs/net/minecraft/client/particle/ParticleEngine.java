// Stand-in for the host game's ParticleEngine (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockState;

/** Records the particles made and the blocks whose breaking would have burst into particles. */
public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();
    public final List<BlockPos> destroyed = new ArrayList<>();

    @Nullable
    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = new Particle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        particles.add(particle);
        return particle;
    }

    /** The break burst of a block; recorded as its position. */
    public void destroy(BlockPos pos, BlockState state) {
        destroyed.add(pos);
    }
}
