// Stand-in for the host game's BlockBehaviour (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block does: the overridable behaviour with plain defaults, read from its properties. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** The outline: a full cube, nothing for air. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.isAir ? Shapes.m_83040_() : Shapes.m_83064_(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0));
    }

    /** The collision shape: the outline, or nothing without collision. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** How much light the block stops: 15 for an occluding block, 0 otherwise. */
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Only 15 or 0 here; in the game a block that is not solid-rendered and stops sky light
        // gives 1.
        return properties.canOcclude && !properties.isAir ? 15 : 0;
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Judged from the occlusion flag in this stub; the game asks whether the outline shape is
        // a full block.
        return !properties.canOcclude && state.m_60819_().m_76178_();
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Read from two flags here, where the game asks whether the collision shape is a full
        // block.
        return properties.canOcclude && properties.hasCollision ? 0.2F : 1.0F;
    }

    /** Water when the state is waterlogged, else no fluid. */
    public FluidState m_5888_(BlockState state) {
        // Any state with a true waterlogged flag gives water in this stub; in the game the base
        // always gives no fluid, and waterloggable blocks override it.
        if (state.m_61138_(BlockStateProperties.f_61362_) && state.m_61143_(BlockStateProperties.f_61362_)) {
            return Fluids.f_76193_.m_76068_(false);
        }
        return Fluids.f_76191_.m_76145_();
    }

    /** The state after a neighbour changed; unchanged by default. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level,
            BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** Called by setBlock after the state was put in. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
    }

    /** Called by setBlock before the state is replaced: drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(replacement.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** A scheduled tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // The held item is ignored here; in the game a replaceable block is not replaced when the
        // player holds that same block's item.
        return properties.replaceable;
    }

    /**
     * Turns the state: horizontal directions, the axis and the 16-step rotation follow the turn.
     */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // The game's base rotate returns the state unchanged and leaves turning to each block;
        // this stub turns every direction value, the axis and the 16-step rotation for all blocks.
        BlockState turned = state;
        for (Property<?> property : state.getValues().keySet()) {
            Comparable<?> value = state.getValues().get(property);
            Comparable<?> next = value;
            if (value instanceof Direction direction) {
                next = rotation.m_55954_(direction);
            } else if (value instanceof Direction.Axis axis && property == BlockStateProperties.f_61365_) {
                boolean quarter = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
                next = !quarter || axis == Direction.Axis.Y ? axis
                        : axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
            } else if (property == BlockStateProperties.f_61390_) {
                next = ((Integer) value + rotation.ordinal() * 4) % 16;
            }
            if (next != value && property.getPossibleValues().contains(next)) {
                turned = turned.with(property, next);
            }
        }
        return turned;
    }

    public enum OffsetType {
        NONE,
        XZ,
        XYZ
    }

    /** The block's settings, set by chained builder calls. */
    public static class Properties {
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public float destroyTime;
        public float explosionResistance;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        /** Drawn at full light whatever the light around it. */
        public boolean emissive;
        public SoundType soundType = SoundType.f_279557_;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public boolean replaceable;
        public boolean isAir;
        public boolean hasLoot = true;
        public OffsetType offsetType = OffsetType.NONE;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        public Properties m_222994_() {
            hasLoot = false;
            return this;
        }

        public Properties m_246721_() {
            isAir = true;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_278166_(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }

    /** A block with one value per property; one object per combination. */
    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;
        private final StateDefinition<Block, BlockState> definition;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values,
                StateDefinition<Block, BlockState> definition) {
            this.owner = owner;
            this.values = values;
            this.definition = definition;
        }

        private BlockState self() {
            return (BlockState) this;
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return owner.tags.contains(tag);
        }

        public Map<Property<?>, Comparable<?>> getValues() {
            return values;
        }

        public boolean m_61138_(Property<?> property) {
            return values.containsKey(property);
        }

        public <T extends Comparable<T>> T m_61143_(Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) {
                throw new IllegalArgumentException(owner + " has no " + property);
            }
            return property.getValueClass().cast(value);
        }

        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
            return with(property, value);
        }

        /** The state with one value changed; untyped, for the rotation and the NBT reader. */
        public BlockState with(Property<?> property, Comparable<?> value) {
            if (!values.containsKey(property)) {
                throw new IllegalArgumentException(owner + " has no " + property);
            }
            if (!property.getPossibleValues().contains(value)) {
                throw new IllegalArgumentException(value + " is not among the values of " + property);
            }
            if (values.get(property).equals(value)) {
                return self();
            }
            Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
            changed.put(property, value);
            return definition.state(changed);
        }

        public boolean m_60795_() {
            return owner.properties.isAir;
        }

        public boolean m_247087_() {
            return owner.properties.replaceable;
        }

        public boolean m_60629_(BlockPlaceContext context) {
            return owner.m_6864_(self(), context);
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties.destroyTime;
        }

        public int m_60791_() {
            return owner.properties.lightEmission.applyAsInt(self());
        }

        public int m_60739_(BlockGetter level, BlockPos pos) {
            return owner.m_7753_(self(), level, pos);
        }

        public boolean m_60788_(BlockGetter level, BlockPos pos) {
            return owner.properties.emissive;
        }

        /** Whether the block is an occluding full cube. */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            if (!owner.properties.canOcclude) {
                return false;
            }
            VoxelShape shape = m_60808_(level, pos);
            if (shape.m_83281_()) {
                return false;
            }
            AABB box = shape.m_83215_();
            // Only the bounding box is tested here, so a shape that spans the cube's corners but
            // leaves gaps still counts; the game needs the shape to be exactly a full block.
            return box.f_82288_ <= 0 && box.f_82289_ <= 0 && box.f_82290_ <= 0
                    && box.f_82291_ >= 1 && box.f_82292_ >= 1 && box.f_82293_ >= 1;
        }

        public RenderShape m_60799_() {
            return owner.m_7514_(self());
        }

        /** A number fixed per position, for picking model variants. */
        public long m_60726_(BlockPos pos) {
            // The game derives this seed differently, so variants and offsets picked from it will
            // not match the game's at the same position.
            return Objects.hash(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }

        /** The position-bound shift of offset blocks (plants), within a quarter block sideways. */
        public Vec3 m_60824_(BlockGetter level, BlockPos pos) {
            OffsetType type = owner.properties.offsetType;
            if (type == OffsetType.NONE) {
                return Vec3.f_82478_;
            }
            Random random = new Random(m_60726_(pos));
            double x = (random.nextDouble() - 0.5) * 0.5;
            double z = (random.nextDouble() - 0.5) * 0.5;
            // plants that also sink do so by up to a fifth of a block
            double y = type == OffsetType.XYZ ? -random.nextDouble() * 0.2 : 0.0;
            return new Vec3(x, y, z);
        }

        /** The outline without a context. */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return m_60651_(level, pos, CollisionContext.m_82749_());
        }

        /** The outline for a context, moved by the block's offset. */
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return offset(owner.m_5940_(self(), level, pos, context), level, pos);
        }

        /** The collision shape without a context. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return getCollisionShape(level, pos, CollisionContext.m_82749_());
        }

        /** The collision shape for a context (an entity moving, a ray); block collisions go through here. */
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return offset(owner.m_5939_(self(), level, pos, context), level, pos);
        }

        /** A shape moved by the block's offset. */
        private VoxelShape offset(VoxelShape shape, BlockGetter level, BlockPos pos) {
            Vec3 offset = m_60824_(level, pos);
            return offset == Vec3.f_82478_ ? shape : shape.m_83216_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.m_7898_(self(), level, pos);
        }

        public FluidState m_60819_() {
            return owner.m_5888_(self());
        }

        public boolean m_155947_() {
            return owner instanceof EntityBlock;
        }

        @Nullable
        public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
            return owner instanceof EntityBlock entityBlock ? entityBlock.m_142354_(level, self(), type) : null;
        }

        public BlockState m_60717_(Rotation rotation) {
            return owner.m_6843_(self(), rotation);
        }

        /** Lets each neighbour adjust to this state (shape updates). */
        public void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.m_121945_(direction);
                BlockState neighbour = level.m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), self(), level,
                        neighbourPos, pos);
                if (updated != neighbour) {
                    // The neighbour's state is only set here; in the game a neighbour whose
                    // updated state is air is destroyed instead.
                    level.m_7731_(neighbourPos, updated, flags & ~1);
                }
            }
        }

        /** Diagonal shape updates; no block here needs them. */
        public void m_60758_(LevelAccessor level, BlockPos pos, int flags) {
        }

        /** A scheduled tick reaching this state. */
        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.m_213897_(self(), level, pos, random);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(owner.toString());
            if (!values.isEmpty()) {
                text.append('[');
                boolean first = true;
                for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                    if (!first) {
                        text.append(',');
                    }
                    first = false;
                    text.append(entry.getKey().getName()).append('=').append(name(entry.getKey(), entry.getValue()));
                }
                text.append(']');
            }
            return text.toString();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
            return property.getName((T) value);
        }
    }
}
