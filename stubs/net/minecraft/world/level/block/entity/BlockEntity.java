// Stand-in for the host game's BlockEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Data kept with a block. Subclasses write and read their own keys. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    @Nullable
    protected Level level;
    private boolean removed;
    /** Set by setChanged. */
    public boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public void m_142339_(Level level) {
        this.level = level;
    }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    /** The entity's own data. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** The entity's data with its type id and position. */
    public CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = BuiltInRegistries.f_257049_.m_7981_(type);
        if (id != null) {
            tag.m_128359_("id", id.toString());
        }
        tag.m_128405_("x", worldPosition.m_123341_());
        tag.m_128405_("y", worldPosition.m_123342_());
        tag.m_128405_("z", worldPosition.m_123343_());
        return tag;
    }

    /** What clients get; nothing by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public void m_6596_() {
        changed = true;
    }

    public void m_7651_() {
        removed = true;
    }

    /**
     * A block entity made from saved data: the type named by its "id" (or, without one, the
     * state's own entity block), loaded with the data; null when neither gives one.
     */
    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntity blockEntity = null;
        ResourceLocation id = tag.m_128425_("id", 8) ? ResourceLocation.m_135820_(tag.m_128461_("id")) : null;
        BlockEntityType<?> type = id != null ? BuiltInRegistries.f_257049_.m_7745_(id) : null;
        if (type != null) {
            blockEntity = type.m_155264_(pos, state);
        } else if (id == null && state.m_60734_() instanceof EntityBlock entityBlock) {
            blockEntity = entityBlock.m_142194_(pos, state);
        }
        if (blockEntity != null) {
            blockEntity.m_142466_(tag);
        }
        return blockEntity;
    }
}
