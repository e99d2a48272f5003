// Stand-in for the host game's EnderDragon (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.boss.enderdragon;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Flies toward its fly target each tick; keeps a history of (yaw, y) samples for the body pose. */
public class EnderDragon extends Mob implements Enemy {
    /** oFlapTime, flapTime */
    public float f_31081_;
    public float f_31082_;
    /** The fly target; set to the spawn point on the first tick when nothing else set one. */
    @Nullable
    public Vec3 flyTarget;
    /** Ring of 64 samples of (yaw, y), newest at historyPointer. */
    private final double[][] history = new double[64][2];
    private int historyPointer = -1;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        f_31081_ = f_31082_;
        f_31082_ += 0.1F;
        recordHistory();
    }

    /** Steers toward the fly target, then travels (without gravity). */
    @Override
    public void aiStep() {
        if (flyTarget == null) {
            flyTarget = this.m_20182_();
        }
        if (!this.m_9236_().f_46443_) {
            tickFlight();
        }
        super.aiStep();
    }

    @Override
    protected boolean hasGravity() {
        return false;
    }

    /** One flight step: reads the fly target once and flies straight at it. */
    private void tickFlight() {
        Vec3 target = this.flyTarget;
        if (target == null) {
            return;
        }
        Vec3 to = target.m_82546_(this.m_20182_());
        double distance = to.m_82553_();
        if (distance < 1.0E-4) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        this.m_20256_(to.m_82490_(Math.min(0.6, distance) / distance));
    }

    private void recordHistory() {
        if (historyPointer < 0) {
            for (double[] sample : history) {
                sample[0] = this.m_5675_(1.0F);
                sample[1] = this.m_20186_();
            }
        }
        historyPointer = (historyPointer + 1) & 63;
        history[historyPointer][0] = this.m_5675_(1.0F);
        history[historyPointer][1] = this.m_20186_();
    }

    /** getLatencyPos: the (yaw, y) sample from `step` ticks ago, interpolated by the partial tick. */
    public double[] m_31101_(int step, float partialTick) {
        int at = historyPointer < 0 ? 0 : historyPointer;
        double[] now = history[(at - step) & 63];
        double[] before = history[(at - step - 1) & 63];
        double yaw = before[0] + wrapDegrees(now[0] - before[0]) * partialTick;
        double y = before[1] + (now[1] - before[1]) * partialTick;
        return new double[] {yaw, y};
    }

    private static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
}
