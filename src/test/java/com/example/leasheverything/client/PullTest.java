/*
 * Checks that leash forces move the local player in the client world. One case has a big mob on a
 * taut lead drag the player and zero an input value. The other has a lead tied from the player to
 * a fence knot pull the player toward the post. Each test sets LeashConfig values before ticking,
 * because the pull reads them during ticks.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.BigMobMode;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.leash.Leashes;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rope moves the local player on its own client. */
class PullTest extends ClientWorld {
    /**
     * A plain PathfinderMob type with a 2.0 by 2.0 box, used as the big mob.
     */
    static final EntityType<PathfinderMob> GIANT = new EntityType<>("giant", (t, l) -> new PathfinderMob(t, l) { }, 2.0F, 2.0F);
    static final Block FENCE = new Block(BlockBehaviour.Properties.m_284310_());
    static {
        // The bare block gets tag BlockTags.f_13039_, so using a lead on it ties a knot, which the
        // second test relies on.
        FENCE.tags.add(BlockTags.f_13039_);
    }

    final LocalPlayer me = host.localPlayer();

    @Test
    void aBigMobOnATautLeadSwingsTheLocalPlayer() {
        // THEY_DRAG_YOU makes the giant pull its holder rather than be pulled.
        LeashConfig.get().bigMobs = BigMobMode.THEY_DRAG_YOU;
        PathfinderMob giant = spawn(GIANT, 0.5, 0, 8);
        giant.m_21463_(host.serverPlayer(), true);
        ticks(1);
        // This value is set to 1.0, and the pull must reset it to 0.0 on the next tick. The player
        // must also end past z 0.7, toward the giant at z 8.
        me.f_108618_.f_108567_ = 1.0F;
        ticks(1);
        assertEquals(0.0F, me.f_108618_.f_108567_);
        assertTrue(me.m_20189_() > 0.7);
    }

    @Test
    void aHolderPullsTheLocalPlayerAlong() {
        ServerPlayer other = new ServerPlayer(host.serverLevel(), new BlockPos(5, 0, 0), 0.0F, "Other");
        host.serverLevel().m_7967_(other);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_, 2));
        // The other player holds two leads and uses one on the host player, becoming its holder.
        other.interactOn(host.serverPlayer(), InteractionHand.MAIN_HAND);
        BlockPos post = new BlockPos(6, 0, 0);
        // With a pull start of 2.0, the distance from the host player to the post at x 6 is well
        // past the start.
        LeashConfig.get().pullStartDistance = 2.0;
        host.serverLevel().m_7731_(post, FENCE.m_49966_(), 3);
        // Using the second lead on the post moves the host player from the other player onto a
        // knot at the post.
        other.f_8941_.useItemOn(other, host.serverLevel(), other.m_21120_(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.f_82478_, Direction.UP, post, false));
        // After 25 ticks, the knot has pulled the local player beyond x 1.0 toward the post.
        ticks(25);
        assertInstanceOf(LeashFenceKnotEntity.class, Leashes.holderOf(me));
        assertTrue(me.m_20185_() > 1.0);
    }
}
