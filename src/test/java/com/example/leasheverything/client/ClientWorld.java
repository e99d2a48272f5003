package com.example.leasheverything.client;

import com.example.leasheverything.config.LeashConfig;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.AfterEach;

import standin.Launcher;

/** A booted host, ticked on both sides; entities spawn on the server and reach the client by packets. */
abstract class ClientWorld {
    static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, 0.6F, 0.85F);
    static final EntityType<Boat> BOAT = new EntityType<>("boat", Boat::new, 1.375F, 0.5625F);

    static final Block FLOOR = new Block(BlockBehaviour.Properties.m_284310_());

    final Launcher.Host host = Launcher.boot();
    final Minecraft mc = host.minecraft();

    /** A floor at y = -1 on both sides. */
    ClientWorld() {
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                host.serverLevel().m_7731_(new BlockPos(x, -1, z), FLOOR.m_49966_(), 3);
                host.clientLevel().m_7731_(new BlockPos(x, -1, z), FLOOR.m_49966_(), 3);
            }
        }
    }

    @AfterEach
    void restoreConfig() {
        LeashConfig.resetAll();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            host.serverTick();
            host.clientTick();
        }
    }

    /** A server entity; its client twin is twin(entity). */
    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(host.serverLevel());
        entity.m_6034_(x, y, z);
        entity.m_20242_(true);
        host.serverLevel().m_7967_(entity);
        return entity;
    }

    Entity twin(Entity server) {
        return host.clientLevel().m_6815_(server.m_19879_());
    }

    /** The player's lead click on the server, then ticks until the thrown lead has taken hold. */
    void leash(Entity entity) {
        host.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        host.serverPlayer().interactOn(entity, InteractionHand.MAIN_HAND);
        ticks(25);
    }

    /** Key down for a tick, then up for a tick. */
    void tap(int key) {
        mc.keyPress(key, true);
        ticks(1);
        mc.keyPress(key, false);
        ticks(1);
    }

    List<String> sent() {
        return host.connection().sentCommands;
    }

    /** The client draws the entity as the level renderer does, camera at the origin. */
    MultiBufferSource.BufferSource render(Entity entity, float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        mc.getEntityRenderDispatcher().render(entity, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                0.0F, partialTick, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    static List<BufferBuilder.Vertex> rope(MultiBufferSource.BufferSource buffers) {
        BufferBuilder buffer = buffers.buffers.get(RenderType.m_110475_());
        return buffer == null ? List.of() : buffer.vertices;
    }
}
