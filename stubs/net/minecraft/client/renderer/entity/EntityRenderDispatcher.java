// Stand-in for the host game's EntityRenderDispatcher (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;

/**
 * Picks the renderer of an entity by its class (the nearest registered superclass) and draws it
 * with the pose stack moved to the entity.
 */
public class EntityRenderDispatcher {
    public final Map<Class<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher() {
        renderers.put(FallingBlockEntity.class, new FallingBlockRenderer());
        renderers.put(Mob.class, new MobRenderer<>());
        renderers.put(Entity.class, new EntityRenderer<>());
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            EntityRenderer<?> renderer = renderers.get(type);
            if (renderer != null) {
                return (EntityRenderer<? super T>) renderer;
            }
        }
        return (EntityRenderer<? super T>) renderers.get(Entity.class);
    }

    /** Draws the entity at x, y, z relative to the pose stack's origin (the camera). */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.m_85849_();
    }
}
