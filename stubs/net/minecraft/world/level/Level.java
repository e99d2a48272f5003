// Stand-in for the host game's Level (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A world: block states in a map (air where nothing is set), block entities, entities by id,
 * game time, a seeded random, game rules and scheduled block ticks. Sounds, particles, level
 * events and block changes are recorded in public lists for reading back.
 */
public class Level implements LevelAccessor {
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    protected long gameTime;
    public boolean raining;
    public Difficulty difficulty = Difficulty.NORMAL;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();

    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    public final List<BlockChange> blockChanges = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<LevelEvent> levelEvents = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    /** A pending block or fluid tick; {@code block} is null for a fluid tick. */
    public record ScheduledTick(BlockPos pos, @Nullable Block block, @Nullable Fluid fluid, long time) {}

    public record BlockChange(BlockPos pos, BlockState old, BlockState state, int flags) {}

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {}

    public record LevelEvent(int type, BlockPos pos, int data) {}

    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    public Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    // ----- time, random, rules -----

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    public boolean m_46758_(BlockPos pos) {
        return raining;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    /** Registry lookup; only blocks are looked up. */
    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        if ((Object) key == Registries.f_256747_) {
            return (HolderGetter<T>) BuiltInRegistries.f_256975_;
        }
        throw new IllegalArgumentException("No lookup for " + key);
    }

    // ----- blocks -----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Puts the state in, recording the change. On the server the old block's onRemove and the new
     * block's onPlace run; a block entity is made for an entity block. Without flag 16 the
     * neighbours get shape updates. Answers false when the state was already there.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60713_(Blocks.f_50016_)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        blockChanges.add(new BlockChange(pos, old, state, flags));
        boolean moved = (flags & 64) != 0;
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, moved);
        }
        if (state.m_155947_() && blockEntities.get(pos) == null && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity created = block.m_142194_(pos, state);
            if (created != null) {
                created.m_142339_(this);
                blockEntities.put(pos, created);
            }
        }
        if (!f_46443_) {
            state.m_60734_().m_6807_(state, this, pos, old, moved);
        }
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        if ((flags & 16) == 0) {
            state.m_60701_(this, pos, flags & ~33);
        }
        return true;
    }

    /** Neighbour notification; no stand-in block reacts to it. */
    public void m_46672_(BlockPos pos, Block block) {
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    // ----- scheduled ticks -----

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, null, gameTime + delay));
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), null, fluid, gameTime + delay));
    }

    /**
     * Runs the block ticks that are due, for blocks still in place (the server's tick calls this).
     * Fluid ticks are dropped when due; fluids do not flow here.
     */
    public void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.time() <= gameTime) {
                due.add(tick);
                it.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (tick.block() != null && state.m_60713_(tick.block()) && this instanceof ServerLevel server) {
                state.m_222963_(server, tick.pos(), f_46441_);
            }
        }
    }

    // ----- entities -----

    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** The entities present, in the order they were added; removed ones are dropped. */
    public List<Entity> getEntities() {
        entities.values().removeIf(Entity::m_213877_);
        return new ArrayList<>(entities.values());
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity entity = entities.get(id);
        return entity != null && !entity.m_213877_() ? entity : null;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : getEntities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** The entities other than {@code except} whose box meets the area and that pass the test. */
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> test) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity != except && entity.m_20191_().m_82381_(area) && test.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Boxes of the entities in the area that the entity collides with (canCollideWith). */
    @Override
    public List<VoxelShape> m_183134_(@Nullable Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : m_6249_(entity, box.m_82400_(1.0E-7),
                other -> entity == null ? other.m_5829_() : entity.m_7337_(other))) {
            shapes.add(Shapes.m_83064_(other.m_20191_()));
        }
        return shapes;
    }

    // ----- sounds, particles, events, light -----

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    /** A sound heard only here (client side). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean delayed) {
        sounds.add(new PlayedSound(null, x, y, z, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(options, x, y, z, dx, dy, dz));
    }

    @Override
    public void m_46796_(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEvent(type, pos.m_7949_(), data));
    }

    /** The shade of a face: full on top, darker on the sides and below; flat when unshaded. */
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            default -> 0.6F;
        };
    }
}
