// Stand-in for the host game's RandomSource (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.util;

import java.util.Random;

// A seeded random: java.util.Random inside.
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource m_216327_() {
        return new RandomSource(new Random().nextLong());
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188500_() {
        return random.nextDouble();
    }
}
