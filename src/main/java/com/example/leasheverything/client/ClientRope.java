package com.example.leasheverything.client;

import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.leash.GenericLeash;
import com.example.leasheverything.leash.LeashPhysics;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side rope handling for the local player: a taut rope from a dragged mob takes over the
 * player's movement, otherwise a holder leading the player pulls them along.
 *
 * <p>Everything here reads {@link LeashPhysics}, so the local player is judged by the same
 * functions as the mobs around them.
 */
public final class ClientRope {

    /**
     * The rope begins to bind this far <em>inside</em> its length.
     */
    private static final double TAUT_MARGIN = 0.1;

    private ClientRope() {}

    public static void tick(LocalPlayer player) {
        if (player.m_20159_()) {
            return;
        }
        if (player.m_5833_()) {
            return;
        }
        if (!player.m_6084_()) {
            return;
        }

        Vec3 centre = LeashPhysics.centre(player);

        // The taut rope with the least room left is the one governing the swing.
        Mob heaviest = null;
        Vec3 heaviestAnchor = null;
        double heaviestRope = 0;
        // Starting at negative infinity means the first mob that drags the player is always
        // picked. Slack is the distance minus the rope length, so it is positive once the rope is
        // stretched past its length.
        double worstSlack = Double.NEGATIVE_INFINITY;

        for (Entity entity : player.f_108545_.m_104735_()) {
            if (!(entity instanceof Mob mob) || mob.m_21524_() != player) {
                continue;
            }
            if (!LeashPhysics.dragsHolder(mob, player)) {
                continue;
            }

            Vec3 anchor = LeashPhysics.dragAnchor(mob, 1.0f);
            double rope = LeashPhysics.dragRopeLength(mob);
            double slack = centre.m_82554_(anchor) - rope;
            if (slack > worstSlack) {
                worstSlack = slack;
                heaviest = mob;
                heaviestAnchor = anchor;
                heaviestRope = rope;
            }
        }

        // The rope counts as taut within 0.1 of its full length. For example, a rope of 5 with the
        // anchor 4.95 away gives a slack of -0.05, which is taut.
        if (heaviest != null && worstSlack > -TAUT_MARGIN) {
            Input input = player.f_108618_;
            // The input is cleared so nothing from the player's own controls is mixed into the
            // motion the rope sets this tick.
            input.f_108566_ = 0;
            input.f_108567_ = 0;
            input.f_108568_ = false;
            input.f_108569_ = false;
            input.f_108570_ = false;
            input.f_108571_ = false;
            input.f_108572_ = false;

            player.m_20256_(LeashPhysics.ropeVelocity(
                    player.m_20184_(), centre, heaviestAnchor, LeashPhysics.motionOf(heaviest),
                    heaviestRope));
            player.m_183634_();
            // A taut drag takes precedence, so being led adds no pull on the same tick.
            return;
        }

        // We are being led: the rope pulls us towards the holder.
        Entity holder = GenericLeash.holderOf(player);
        // A holder in another level, or pullEverything switched off, leaves the player's motion
        // untouched.
        if (holder == null || holder.m_9236_() != player.m_9236_() || !LeashConfig.get().pullEverything) {
            return;
        }

        player.m_20256_(LeashPhysics.ropeVelocity(
                player.m_20184_(), centre, LeashPhysics.centre(holder), LeashPhysics.motionOf(holder),
                LeashPhysics.pullStart()));
    }
}
