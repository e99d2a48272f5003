// Stand-in for the host game's PathfinderMob (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** Past 10 blocks the lead breaks; past 6 the mob is pulled; closer it walks toward the holder. */
    @Override
    protected void tickLeash() {
        super.tickLeash();
        Entity holder = this.m_21524_();
        if (holder == null || holder.m_9236_() != this.m_9236_()) {
            return;
        }
        this.m_21446_(holder.m_20183_(), 5);
        float distance = this.m_20270_(holder);
        if (distance > 10.0F) {
            this.m_21455_(true, true);
        } else if (distance > 6.0F) {
            double dx = (holder.m_20185_() - this.m_20185_()) / distance;
            double dy = (holder.m_20186_() - this.m_20186_()) / distance;
            double dz = (holder.m_20189_() - this.m_20189_()) / distance;
            this.m_20256_(this.m_20184_().m_82520_(Math.copySign(dx * dx * 0.4, dx),
                    Math.copySign(dy * dy * 0.4, dy), Math.copySign(dz * dz * 0.4, dz)));
        } else if (this.m_213814_()) {
            // No pathfinding here: the move control is pointed at a spot short of the holder.
            Vec3 toward = new Vec3(holder.m_20185_() - this.m_20185_(), holder.m_20186_() - this.m_20186_(),
                    holder.m_20189_() - this.m_20189_()).m_82541_().m_82490_(Math.max(distance - 2.0F, 0.0F));
            this.m_21566_().m_6849_(this.m_20185_() + toward.f_82479_, this.m_20186_() + toward.f_82480_,
                    this.m_20189_() + toward.f_82481_, 1.0);
        }
    }

    protected boolean m_213814_() {
        return true;
    }
}
