// Stand-in for the host game's Particle (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** A particle as made: what it is, where, and its speed. */
public class Particle {
    public final ParticleOptions options;
    public final double x;
    public final double y;
    public final double z;
    public final double xd;
    public final double yd;
    public final double zd;

    public Particle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }
}
