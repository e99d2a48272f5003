// Stand-in for the host game's Phantom (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Phantom extends FlyingMob implements Enemy {
    /** The point it circles around. */
    BlockPos anchorPoint = BlockPos.f_121853_;
    /** Where it flies; null until something sets it (it then hovers). */
    @Nullable
    Vec3 moveTargetPoint;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
    }

    /** Steers toward moveTargetPoint, then travels. */
    @Override
    public void aiStep() {
        if (!this.m_9236_().f_46443_ && this.moveTargetPoint != null) {
            flyToTarget();
        }
        super.aiStep();
    }

    /** Plain flight: a fixed speed straight toward moveTargetPoint. */
    private void flyToTarget() {
        Vec3 to = this.moveTargetPoint.m_82546_(this.m_20182_());
        double distance = to.m_82553_();
        if (distance < 1.0E-4) {
            return;
        }
        this.m_20256_(to.m_82490_(Math.min(0.4, distance) / distance));
    }
}
