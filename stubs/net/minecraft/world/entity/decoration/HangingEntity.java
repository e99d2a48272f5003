// Stand-in for the host game's HangingEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Hangs on the block face behind it at f_31698_, facing f_31699_; checked every 100 ticks. */
public abstract class HangingEntity extends Entity {
    /** pos */
    protected BlockPos f_31698_;
    /** direction */
    protected Direction f_31699_ = Direction.SOUTH;
    private int checkInterval;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.f_31698_ = pos;
    }

    protected void setDirection(Direction direction) {
        this.f_31699_ = direction;
        this.m_7087_();
    }

    /** recalculateBoundingBox: centred 1/32 off the wall, 1/16 thick along the facing axis, width and height across it. */
    protected void m_7087_() {
        if (this.f_31699_ == null || this.f_31698_ == null) {
            return;
        }
        Direction d = this.f_31699_;
        double x = this.f_31698_.m_123341_() + 0.5 - d.m_122429_() * 0.46875;
        double y = this.f_31698_.m_123342_() + 0.5 - d.m_122430_() * 0.46875;
        double z = this.f_31698_.m_123343_() + 0.5 - d.m_122431_() * 0.46875;
        this.m_20343_(x, y, z);
        double hx = d.m_122434_() == Direction.Axis.X ? 1.0 / 32.0 : this.m_7076_() / 32.0;
        double hy = d.m_122434_() == Direction.Axis.Y ? 1.0 / 32.0 : this.m_7068_() / 32.0;
        double hz = d.m_122434_() == Direction.Axis.Z ? 1.0 / 32.0 : this.m_7076_() / 32.0;
        this.m_20011_(new AABB(x - hx, y - hy, z - hz, x + hx, y + hy, z + hz));
    }

    /** Holds while the block behind it is not air. */
    public boolean survives() {
        return !this.m_9236_().m_8055_(this.f_31698_.m_121945_(this.f_31699_.m_122424_())).m_60795_();
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.m_9236_().f_46443_ && this.checkInterval++ == 100) {
            this.checkInterval = 0;
            if (this.m_6084_() && !this.survives()) {
                this.m_146870_();
            }
        }
    }

    /** getWidth, getHeight, in pixels */
    public abstract int m_7076_();

    public abstract int m_7068_();

    /** setPos: kept on its block; the box follows the block. */
    @Override
    public void m_6034_(double x, double y, double z) {
        this.f_31698_ = BlockPos.m_274561_(x, y, z);
        this.m_7087_();
        this.f_19812_ = true;
    }

    /** getPos */
    public BlockPos m_31748_() {
        return this.f_31698_;
    }

    /** getDirection */
    @Override
    public Direction m_6350_() {
        return this.f_31699_;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128405_("TileX", this.f_31698_.m_123341_());
        tag.m_128405_("TileY", this.f_31698_.m_123342_());
        tag.m_128405_("TileZ", this.f_31698_.m_123343_());
        tag.m_128405_("Facing", this.f_31699_.m_122411_());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.f_31698_ = new BlockPos(tag.m_128451_("TileX"), tag.m_128451_("TileY"), tag.m_128451_("TileZ"));
        this.setDirection(fromData(tag.m_128451_("Facing")));
    }

    /** The facing kept in spawn data and saves (its 3D data value). */
    protected static Direction fromData(int data) {
        int value = Math.abs(data % 6);
        for (Direction d : Direction.values()) {
            if (d.m_122411_() == value) {
                return d;
            }
        }
        return Direction.SOUTH;
    }
}
