// Stand-in for the host game's Painting (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A one-block painting (variants are not kept). */
public class Painting extends HangingEntity {
    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction) {
        super(EntityType.PAINTING, level, pos);
        this.setDirection(direction);
    }

    @Override
    public int m_7076_() {
        return 16;
    }

    @Override
    public int m_7068_() {
        return 16;
    }

    /** Tracked at its block's corner, as it hangs on the grid. */
    public Vec3 trackingPosition() {
        return new Vec3(this.f_31698_.m_123341_(), this.f_31698_.m_123342_(), this.f_31698_.m_123343_());
    }

    /** lerpTo: a painting jumps, it is never interpolated. */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.m_6034_(x, y, z);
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
