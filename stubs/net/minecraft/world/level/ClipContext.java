// Stand-in for the host game's ClipContext (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray for Level.clip: its ends, which block shapes and fluids it stops at, and who casts it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45702_() {
        return from;
    }

    public Vec3 m_45693_() {
        return to;
    }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER ? state.getCollisionShape(level, pos, collisionContext)
                : state.m_60651_(level, pos, collisionContext);
    }

    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        boolean picked = !state.m_76178_() && (fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY && state.m_76170_());
        return picked ? Shapes.m_83064_(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)) : Shapes.m_83040_();
    }

    /** Which block shape stops the ray. */
    public enum Block {
        COLLIDER,
        OUTLINE
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
