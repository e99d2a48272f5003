// Stand-in for the host game's LeashFenceKnotEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.decoration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The knot a lead makes on a fence post; one per fence. */
public class LeashFenceKnotEntity extends HangingEntity {
    public LeashFenceKnotEntity(EntityType<? extends LeashFenceKnotEntity> type, Level level) {
        super(type, level);
    }

    public LeashFenceKnotEntity(Level level, BlockPos pos) {
        super(EntityType.LEASH_KNOT, level, pos);
        this.m_6034_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The knot sits in the middle of the post. */
    @Override
    protected void m_7087_() {
        if (this.f_31698_ == null) {
            return;
        }
        double x = this.f_31698_.m_123341_() + 0.5;
        double y = this.f_31698_.m_123342_() + 0.375;
        double z = this.f_31698_.m_123343_() + 0.5;
        this.m_20343_(x, y, z);
        this.m_20011_(new AABB(x - 0.1875, y - 0.125, z - 0.1875, x + 0.1875, y + 0.375, z + 0.1875));
    }

    @Override
    public int m_7076_() {
        return 9;
    }

    @Override
    public int m_7068_() {
        return 9;
    }

    /** Holds while its block is a fence. */
    @Override
    public boolean survives() {
        return this.m_9236_().m_8055_(this.f_31698_).m_204336_(BlockTags.f_13039_);
    }

    /** playPlacementSound */
    public void m_7084_() {
        this.m_9236_().m_5594_(null, this.f_31698_, SoundEvents.f_12087_, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** interact: ties the player's leashed mobs nearby to this knot; with none, the knot comes off. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (this.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        List<Mob> mobs = this.m_9236_().m_6443_(Mob.class, new AABB(this.f_31698_).m_82400_(7.0),
                mob -> mob.m_21524_() == player);
        for (Mob mob : mobs) {
            mob.m_21463_(this, true);
        }
        if (mobs.isEmpty()) {
            this.m_146870_();
        }
        return InteractionResult.CONSUME;
    }

    /** getOrCreateKnot: the knot already on that fence, or a new one added to the level. */
    public static LeashFenceKnotEntity m_31844_(Level level, BlockPos pos) {
        for (LeashFenceKnotEntity knot : level.m_6443_(LeashFenceKnotEntity.class, new AABB(pos).m_82400_(1.0),
                knot -> knot.m_6084_())) {
            if (knot.m_31748_().equals(pos)) {
                return knot;
            }
        }
        LeashFenceKnotEntity knot = new LeashFenceKnotEntity(level, pos);
        level.m_7967_(knot);
        return knot;
    }
}
