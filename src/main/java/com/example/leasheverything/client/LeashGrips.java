package com.example.leasheverything.client;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.leash.Leashes;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Varies which part of a leashed mob the rope attaches to. The grip is rolled
 * once per holder and kept on the entity until the holder changes.
 */
public final class LeashGrips {
    /** How far inside the hitbox's surface along the axis a grip stays. */
    private static final double INSET = 0.12;

    /** A point relative to the entity's position, and the axis it was rolled along. */
    public record Grip(Vec3 point, Vec3 axis) {}

    private LeashGrips() {}

    /** The grip to draw {@code source}'s ropes to; null when varying is off, the entity
     *  has no holder, or it is not a living entity, is a player or the ender dragon. */
    @Nullable
    public static Grip of(Entity source) {
        if (!(source instanceof LivingEntity) || source instanceof Player
                || source instanceof EnderDragon) {
            return null;
        }
        RopeState state = (RopeState) source;
        Entity holder = Leashes.holderOf(source);
        // Clearing the stored grip here means the next leash always rolls a fresh one.
        if (holder == null || !LeashConfig.get().varyLassoGrip) {
            state.leasheverything$setGrip(null);
            return null;
        }
        Caught caught = state.leasheverything$getGrip() instanceof Caught found ? found : null;
        // Only the holder's id is compared, so re-leashing to the same holder keeps the old grip.
        if (caught == null || caught.holder() != holder.m_19879_()) {
            caught = new Caught(holder.m_19879_(), roll(source));
            state.leasheverything$setGrip(caught);
        }
        return caught.grip();
    }

    /** Seeded from the entity's UUID and the game time: a random direction, and a
     *  point along it through the hitbox's center. */
    private static Grip roll(Entity source) {
        // The multiply binds before the XOR. The same entity rolled at the same game time always
        // gets the same grip.
        RandomSource random = RandomSource.m_216335_(
            source.m_20148_().getLeastSignificantBits()
                ^ source.m_9236_().m_46467_() * 31L);
        // A uniform z in [-1, 1) and a uniform angle give a direction spread evenly over the unit
        // sphere. The max keeps the square root's argument non-negative.
        double z = random.m_188500_() * 2.0 - 1.0;
        double t = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(Math.max(0.0, 1.0 - z * z));
        Vec3 out = new Vec3(r * Math.cos(t), z, r * Math.sin(t));

        // How far that direction reaches through the hitbox, so the grip
        // always lands on the mob, whatever its shape.
        AABB box = source.m_20191_().m_82383_(source.m_20182_().m_82490_(-1.0));
        // The distance from the center to where the direction leaves the box; a 0.6 by 1.8 by 0.6
        // box rolled straight up gives reach 0.9.
        double reach = CarriedBlocks.reach(box, box.m_82399_(), out);
        // Depth is uniform in plus or minus (reach - INSET), so reach 0.9 allows up to 0.78 either
        // side of the center; any reach at or below INSET gives depth 0.
        double depth = (random.m_188500_() * 2.0 - 1.0)
            * Math.max(0.0, reach - INSET);
        return new Grip(box.m_82399_().m_82549_(out.m_82490_(depth)), out);
    }

    /** A grip and the id of the holder it was rolled for: a new holder re-rolls it. */
    private record Caught(int holder, Grip grip) {}
}
