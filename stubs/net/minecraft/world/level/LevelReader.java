// Stand-in for the host game's LevelReader (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A readable world: blocks, light, collisions. */
public interface LevelReader extends BlockGetter {
    /** The boxes of entities that {@code entity} would collide with inside the box. */
    List<VoxelShape> m_183134_(@Nullable Entity entity, AABB box);

    /** Light without a lighting engine: full sky light, and block light from the cell's own emission. */
    default int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : m_8055_(pos).m_60791_();
    }

    default int m_141937_() {
        return -64;
    }

    default boolean m_46749_(BlockPos pos) {
        return true;
    }

    /**
     * The block collision shapes, placed in the world, that reach into the box, each through
     * BlockStateBase.getCollisionShape with the entity's context.
     */
    default Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
        List<VoxelShape> shapes = new ArrayList<>();
        int x1 = (int) Math.floor(box.f_82288_ - 1.0E-7) - 1;
        int y1 = (int) Math.floor(box.f_82289_ - 1.0E-7) - 1;
        int z1 = (int) Math.floor(box.f_82290_ - 1.0E-7) - 1;
        int x2 = (int) Math.floor(box.f_82291_ + 1.0E-7) + 1;
        int y2 = (int) Math.floor(box.f_82292_ + 1.0E-7) + 1;
        int z2 = (int) Math.floor(box.f_82293_ + 1.0E-7) + 1;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(pos).getCollisionShape(this, pos, context);
                    if (shape.m_83281_()) {
                        continue;
                    }
                    VoxelShape placed = shape.m_83216_(x, y, z);
                    for (AABB part : placed.m_83299_()) {
                        if (part.m_82381_(box)) {
                            shapes.add(placed);
                            break;
                        }
                    }
                }
            }
        }
        return shapes;
    }

    /** Whether the box is free of block and entity collisions. */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        return !m_186434_(entity, box).iterator().hasNext() && m_183134_(entity, box).isEmpty();
    }
}
