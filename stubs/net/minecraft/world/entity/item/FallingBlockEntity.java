// Stand-in for the host game's FallingBlockEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A block falling under gravity; on landing it is placed where it lands, or dropped as an item. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    /** time: ticks since it started falling */
    public int f_31942_;
    /** blockData: block-entity data placed with the block */
    @Nullable
    public CompoundTag f_31944_;
    private BlockPos startPos = BlockPos.f_121853_;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    public FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        this.m_6034_(x, y, z);
        this.m_20256_(Vec3.f_82478_);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.m_31959_(this.m_20183_());
    }

    /** setStartPos, getStartPos */
    public void m_31959_(BlockPos pos) {
        this.startPos = pos;
    }

    public BlockPos m_31978_() {
        return this.startPos;
    }

    /** getBlockState */
    public BlockState m_31980_() {
        return this.blockState;
    }

    @Override
    protected void defineSynchedData() {
        // The start position is a plain field here, nothing to define.
    }

    @Override
    public void tick() {
        if (this.blockState.m_60795_()) {
            this.m_146870_();
            return;
        }
        super.tick();
        this.f_31942_++;
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (!this.m_9236_().f_46443_) {
            if (this.m_20096_()) {
                land();
            } else if (this.f_31942_ > 600) {
                this.m_146870_();
            }
        }
        this.m_20256_(this.m_20184_().m_82490_(0.98));
    }

    /** Placed in its cell when that can be replaced, otherwise dropped as an item; gone either way. */
    private void land() {
        BlockPos pos = this.m_20183_();
        Level level = this.m_9236_();
        if (level.m_8055_(pos).m_247087_()) {
            level.m_7731_(pos, this.blockState, 3);
        } else {
            this.m_19998_(this.blockState.m_60734_());
        }
        this.m_146870_();
    }

    /** The state travels in the packet's data as its id. */
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        return new ClientboundAddEntityPacket(this, Block.m_49956_(this.blockState));
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        this.blockState = Block.m_49803_(packet.m_131509_());
        this.m_31959_(this.m_20183_());
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return this.m_6084_();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(this.blockState));
        tag.m_128405_("Time", this.f_31942_);
        if (this.f_31944_ != null) {
            tag.m_128365_("TileEntityData", this.f_31944_);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.blockState = NbtUtils.m_247651_(this.m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState"));
        this.f_31942_ = tag.m_128451_("Time");
        this.f_31944_ = tag.m_128425_("TileEntityData", 10) ? tag.m_128469_("TileEntityData") : null;
    }
}
