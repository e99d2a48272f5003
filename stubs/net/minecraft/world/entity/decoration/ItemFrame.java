// Stand-in for the host game's ItemFrame (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** An item frame (its item is not kept); may face up and down too. */
public class ItemFrame extends HangingEntity {
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(EntityType.ITEM_FRAME, level, pos);
        this.setDirection(direction);
    }

    @Override
    public int m_7076_() {
        return 12;
    }

    @Override
    public int m_7068_() {
        return 12;
    }

    /** Holds while the block behind it is not air. */
    @Override
    public boolean survives() {
        return super.survives();
    }

    /** recalculateBoundingBox: like a hanging entity, but thin along whichever axis it faces. */
    @Override
    protected void m_7087_() {
        if (this.f_31699_ == null || this.f_31698_ == null) {
            return;
        }
        Direction d = this.f_31699_;
        double x = this.f_31698_.m_123341_() + 0.5 - d.m_122429_() * 0.46875;
        double y = this.f_31698_.m_123342_() + 0.5 - d.m_122430_() * 0.46875;
        double z = this.f_31698_.m_123343_() + 0.5 - d.m_122431_() * 0.46875;
        this.m_20343_(x, y, z);
        double h = this.m_7076_() / 32.0;
        double hx = d.m_122434_() == Direction.Axis.X ? 1.0 / 32.0 : h;
        double hy = d.m_122434_() == Direction.Axis.Y ? 1.0 / 32.0 : h;
        double hz = d.m_122434_() == Direction.Axis.Z ? 1.0 / 32.0 : h;
        this.m_20011_(new AABB(x - hx, y - hy, z - hz, x + hx, y + hy, z + hz));
    }

    /** The facing travels in the packet's data. */
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return new ClientboundAddEntityPacket(this, this.f_31699_.m_122411_());
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        this.setDirection(fromData(packet.m_131509_()));
    }
}
