/*
 * Checks the drawn orientation of a leashed wolf. A renderer swapped in for Wolf copies the pose
 * matrix into drawnAt instead of drawing anything. tilt() then renders the client twin and
 * measures how far that matrix turns the up axis. A wolf yanked by its lead is drawn tilted, and
 * after release it is drawn upright again once back on the ground.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.LeashConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A yanked mob is drawn turned, and rights itself on the ground once free. */
class TumbleTest extends ClientWorld {
    /**
     * Last pose matrix handed to the Wolf renderer; setup writes it through the renderer, and
     * tilt() reads it.
     */
    final Matrix4f drawnAt = new Matrix4f();

    @BeforeEach
    void recordTheWolfsPose() {
        // A pull start of 2.0 puts the wolf spawned at x 7.5 past the start as soon as it is
        // leashed, so the leash yanks it.
        LeashConfig.get().pullStartDistance = 2.0;
        mc.getEntityRenderDispatcher().renderers.put(Wolf.class, new EntityRenderer<Wolf>() {
            @Override
            public void m_7392_(Wolf wolf, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
                drawnAt.set(poseStack.m_85850_().m_252922_());
            }
        });
    }

    @Test
    void aYankedMobTumblesAndRightsItselfOnTheGround() {
        Mob wolf = spawn(WOLF, 7.5, 1, 0.5);
        leash(wolf);
        assertTrue(tilt(twin(wolf)) > 2.0);

        host.command("leasheverything release");
        wolf.m_20242_(false);
        ticks(20);
        // After 20 ticks free on the ground, the turned flag is cleared and the tilt is under 0.01
        // degrees.
        assertFalse(ClientTumble.isTurned(twin(wolf)));
        assertTrue(tilt(twin(wolf)) < 0.01);
    }

    @Test
    void aMobWhoseKindDoesNotTumbleStaysUpright() {
        // With tumbleMobs off, the same yank leaves the wolf drawn upright.
        LeashConfig.get().tumbleMobs = false;
        Mob wolf = spawn(WOLF, 7.5, 1, 0.5);
        leash(wolf);
        assertTrue(tilt(twin(wolf)) < 0.01);
    }

    /** Degrees the drawn wolf leans from upright. */
    double tilt(Entity twin) {
        render(twin, 1.0F);
        // The angle between the up vector and its image under the recorded matrix, in degrees; an
        // unrotated pose gives 0.
        return Math.toDegrees(drawnAt.transformDirection(new Vector3f(0, 1, 0)).angle(new Vector3f(0, 1, 0)));
    }
}
