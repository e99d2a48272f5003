package com.example.leasheverything.client;

/**
 * The shift applied to particles spawned while a carried block animates, so they appear where the
 * block is drawn rather than at its stored cell. Client thread only.
 */
public final class ParticleOffset {
    private static boolean active;
    private static double dx;
    private static double dy;
    private static double dz;

    private ParticleOffset() {
    }

    public static void set(double x, double y, double z) {
        dx = x;
        dy = y;
        dz = z;
        active = true;
    }

    public static void clear() {
        active = false;
        dx = dy = dz = 0;
    }

    public static double x(double x) {
        return active ? x + dx : x;
    }

    public static double y(double y) {
        return active ? y + dy : y;
    }

    public static double z(double z) {
        return active ? z + dz : z;
    }
}
