// Stand-in for the host game's ItemFrame (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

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

    /** recalculateBoundingBox: as a hanging entity's, which also lies thin when facing up or down. */
    @Override
    protected void m_7087_() {
        super.m_7087_();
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
