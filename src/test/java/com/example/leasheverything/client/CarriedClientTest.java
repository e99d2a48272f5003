/*
 * Checks the client side of carried blocks on a ClientWorld whose server and client tick together:
 * the local player standing on and being pushed out of a carried crate, a dragged two-part door
 * drawn turned, a self-lit block drawn at full light, and a torch's particles following its client
 * copy. Each test lifts a block at (2, 0, 0) on the server with lift, ticks so the entity reaches
 * the client, then inspects the client copy directly or renders it and checks the vertices. The
 * blocks here are registered at class load under names of their own.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.LeashConfig;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A block lifted on the server reaches the client by packets; there it is stood on, drawn and animated. */
class CarriedClientTest extends ClientWorld {
    static final Block CRATE = block("client_crate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /**
     * The override emits one particle at the block's centre, 0.7 above its base; the torch test
     * compares particle positions against the client copy using that offset.
     */
    static final Block TORCH = block("client_torch", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)) {
        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
            level.m_7106_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.7, pos.m_123343_() + 0.5, 0, 0, 0);
        }
    });
    static final Block DOOR = block("client_door", new Block(Properties.m_284310_().m_60913_(3.0F, 3.0F).m_60955_()) {
        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(BlockStateProperties.f_61401_);
        }
    });

    static Block block(String name, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", name), block);
    }

    /**
     * The client's player, separate from host.serverPlayer(); movement in these tests is checked
     * on this side.
     */
    final LocalPlayer me = host.localPlayer();

    @Test
    void theLocalPlayerStandsOnACarriedBlockAndIsPushedOutOfIt() {
        FallingBlockEntity crate = lift(CRATE.m_49966_());
        // Twenty ticks let the lifted crate reach the client before the player is moved onto it.
        ticks(20);
        // Placed over the crate's centre at (2.5, 0.6, 0.5); one tick later its y must equal the
        // crate box value it is compared with, within 1e-6.
        me.m_6034_(2.5, 0.6, 0.5);
        ticks(1);
        assertEquals(crate.m_20191_().f_82292_, me.m_20186_(), 1e-6);
        assertTrue(me.m_20096_());

        // At x = 2.3 the player overlaps the crate; one tick later it must be at x = 2.1, and
        // after three more its box must no longer meet the crate's.
        me.m_6034_(2.3, 0.0, 0.5);
        ticks(1);
        assertEquals(2.1, me.m_20185_(), 1e-3);
        ticks(3);
        assertFalse(me.m_20191_().m_82381_(crate.m_20191_()));
    }

    @Test
    void aDraggedDoorIsDrawnTurnedInBothItsParts() {
        // A shorter pull start distance means moving the player to x = 6.5, four blocks from the
        // door, starts a drag.
        LeashConfig.get().pullStartDistance = 2.0;
        BlockState door = DOOR.m_49966_();
        // The upper half is placed at (2, 1, 0) before the lower half is lifted, so both halves
        // are there when the lead takes hold.
        host.serverLevel().m_7731_(new BlockPos(2, 1, 0), door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
        lift(door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
        host.serverPlayer().m_6034_(6.5, 0.0, 0.5);
        ticks(20);
        // The door's client copy is the first falling block entity on the client.
        Entity twin = host.clientLevel().getEntities().stream().filter(e -> e instanceof FallingBlockEntity).findFirst().orElseThrow();
        List<Vertex> drawn = render(twin, 1.0F).buffers.get(RenderType.solid()).vertices;
        // Two cubes of six faces with four vertices each: 2 * 6 * 4 = 48 in the solid buffer.
        assertEquals(2 * 6 * 4, drawn.size());
        // Unturned, the two stacked cubes have 2 + 3 + 2 distinct corner coordinates.
        assertTrue(distinct(drawn, Vertex::x) + distinct(drawn, Vertex::y) + distinct(drawn, Vertex::z) > 7, "turned");
    }

    @Test
    void aCarriedBlockThatGlowsByItselfIsDrawnAtFullLight() {
        Properties glowing = Properties.m_284310_().m_60913_(1.5F, 6.0F);
        // The emissive flag is set on the properties before the block is built from them.
        glowing.emissive = true;
        FallingBlockEntity lamp = lift(block("client_lamp", new Block(glowing)).m_49966_());
        ticks(2);
        List<Vertex> drawn = render(twin(lamp), 1.0F).buffers.get(RenderType.solid()).vertices;
        // One cube, 6 * 4 = 24 vertices, each lit with the value packed from 15 and 15 rather than
        // the light render passes in.
        assertEquals(6 * 4, drawn.size());
        assertTrue(drawn.stream().allMatch(v -> v.light() == LightTexture.m_109885_(15, 15)));
    }

    @Test
    void aCarriedTorchAnimatesWhereItIsDrawn() {
        LeashConfig.get().pullStartDistance = 2.0;
        FallingBlockEntity torch = lift(TORCH.m_49966_());
        host.serverPlayer().m_6034_(6.5, 0.0, 0.5);
        // The engine's live particle list; clearing it before each tick leaves only that tick's
        // particles.
        List<Particle> made = mc.particleEngine.particles;
        Entity twin = host.clientLevel().m_6815_(torch.m_19879_());
        // Ticks, at most 400 times, until a particle exists and the copy's x is off the .5 grid
        // centre; a particle made while the copy still sits at x.5 could not show that it follows
        // the drawn position.
        for (int i = 0; i < 400 && (made.isEmpty() || twin.m_20185_() % 1 == 0.5); i++) {
            made.clear();
            ticks(1);
        }
        Particle flame = made.get(0);
        // The flame must be off the grid centre, within 0.02 of the copy's x and z, and 0.7 above
        // its y, the TORCH override's offset.
        assertNotEquals(0.5, flame.x % 1);
        assertEquals(twin.m_20185_(), flame.x, 0.02);
        assertEquals(twin.m_20186_() + 0.7, flame.y, 0.02);
        assertEquals(twin.m_20189_(), flame.z, 0.02);
    }

    static long distinct(List<Vertex> vertices, ToDoubleFunction<Vertex> axis) {
        // Rounds each coordinate to thousandths before counting, so tiny float differences don't
        // count as separate values.
        return vertices.stream().map(v -> Math.round(axis.applyAsDouble(v) * 1000)).distinct().count();
    }

    /** A sneaking player's lead on the block at (2, 0, 0). */
    FallingBlockEntity lift(BlockState state) {
        // Always (2, 0, 0), two blocks along x from the origin.
        BlockPos pos = new BlockPos(2, 0, 0);
        host.serverLevel().m_7731_(pos, state, 3);
        // Sneaking is on only for the click and off again after, so later server moves are not
        // made while sneaking.
        host.serverPlayer().setShiftKeyDown(true);
        host.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        host.serverPlayer().f_8941_.useItemOn(host.serverPlayer(), host.serverLevel(), host.serverPlayer().m_21120_(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(2.5, 1.0, 0.5), Direction.UP, pos, false));
        host.serverPlayer().setShiftKeyDown(false);
        // Searches pos's box grown by 2 and takes the first falling block; throws if the click
        // lifted nothing.
        return host.serverLevel().m_6443_(FallingBlockEntity.class, new AABB(pos).m_82400_(2), e -> true).get(0);
    }
}
