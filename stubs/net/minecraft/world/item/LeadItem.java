// Stand-in for the host game's LeadItem (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import java.util.List;

public class LeadItem extends Item {
    /** On a fence, the player's leashed mobs are tied to it (on the server). */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).m_204336_(BlockTags.f_13039_)) {
            return InteractionResult.PASS;
        }
        Player player = context.m_43723_();
        if (!level.f_46443_ && player != null) {
            return bindPlayerMobs(player, level, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Ties the mobs the player leads within 7 blocks to a knot on the fence. */
    public static InteractionResult bindPlayerMobs(Player player, Level level, BlockPos pos) {
        AABB box = new AABB(pos).m_82400_(7.0);
        List<Mob> mobs = level.m_6443_(Mob.class, box, mob -> mob.m_21524_() == player);
        if (mobs.isEmpty()) {
            return InteractionResult.PASS;
        }
        LeashFenceKnotEntity knot = LeashFenceKnotEntity.m_31844_(level, pos);
        knot.m_7084_();
        for (Mob mob : mobs) {
            mob.m_21463_(knot, true);
        }
        return InteractionResult.SUCCESS;
    }
}
