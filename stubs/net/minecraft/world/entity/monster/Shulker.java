// Stand-in for the host game's Shulker (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Sits on the block grid, attached to one face; never moves by velocity. */
public class Shulker extends AbstractGolem implements Enemy {
    private Direction attachFace = Direction.DOWN;

    public Shulker(EntityType<? extends Shulker> type, Level level) {
        super(type, level);
    }

    /** getAttachFace */
    public Direction m_33461_() {
        return attachFace;
    }

    protected void setAttachFace(Direction face) {
        this.attachFace = face;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.m_9236_().f_46443_ && !this.m_20159_() && !canStayAt(this.m_20183_(), attachFace)) {
            findNewAttachment();
        }
    }

    /** Held by a solid (non-air) block on that side. */
    private boolean canStayAt(BlockPos pos, Direction face) {
        return this.m_9236_().m_8055_(pos).m_60795_() && !this.m_9236_().m_8055_(pos.m_121945_(face)).m_60795_();
    }

    protected void findNewAttachment() {
        BlockPos pos = this.m_20183_();
        for (Direction face : Direction.values()) {
            if (canStayAt(pos, face)) {
                setAttachFace(face);
                return;
            }
        }
        teleportSomewhere();
    }

    /** Tries a few random cells within 8 blocks; true when it moved. */
    protected boolean teleportSomewhere() {
        RandomSource random = this.m_9236_().m_213780_();
        BlockPos from = this.m_20183_();
        for (int i = 0; i < 5; i++) {
            BlockPos to = BlockPos.m_274561_(from.m_123341_() + (random.m_188500_() - 0.5) * 16.0,
                    from.m_123342_() + (random.m_188500_() - 0.5) * 16.0,
                    from.m_123343_() + (random.m_188500_() - 0.5) * 16.0);
            for (Direction face : Direction.values()) {
                if (canStayAt(to, face)) {
                    setAttachFace(face);
                    this.m_6034_(to.m_123341_() + 0.5, to.m_123342_(), to.m_123343_() + 0.5);
                    return true;
                }
            }
        }
        return false;
    }

    /** getDeltaMovement: a shulker has no velocity. */
    @Override
    public Vec3 m_20184_() {
        return Vec3.f_82478_;
    }

    /** setDeltaMovement: ignored. */
    @Override
    public void m_20256_(Vec3 velocity) {
    }

    /** setPos: snapped to the block centre, unless riding. */
    @Override
    public void m_6034_(double x, double y, double z) {
        if (this.m_20159_()) {
            super.m_6034_(x, y, z);
            return;
        }
        BlockPos cell = BlockPos.m_274561_(x, y, z);
        super.m_6034_(cell.m_123341_() + 0.5, cell.m_123342_(), cell.m_123343_() + 0.5);
    }

    /** lerpTo: no interpolation, straight to the new spot. */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.m_6034_(x, y, z);
        this.m_19915_(yRot, xRot);
    }
}
