// Stand-in for the host game's SynchedEntityData (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

// An entity's synched values as a map; a changed value calls the owner's onSyncedDataUpdated (m_7350_).
public class SynchedEntityData {
    // Ids are unique over all classes, so accessors of one hierarchy never clash.
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();
    private final Set<EntityDataAccessor<?>> dirty = new LinkedHashSet<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key);
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data key " + key);
        return (T) values.get(key);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data key " + key);
        if (!Objects.equals(value, values.get(key))) {
            values.put(key, value);
            dirty.add(key);
            entity.m_7350_(key);
        }
    }

    // Copies of the values changed since the last call, for the other side's twin.
    public Map<EntityDataAccessor<?>, Object> packDirty() {
        Map<EntityDataAccessor<?>, Object> packed = new HashMap<>();
        for (EntityDataAccessor<?> key : dirty) packed.put(key, copy(key, values.get(key)));
        dirty.clear();
        return packed;
    }

    // Copies of all values, e.g. for a newly spawned twin.
    public Map<EntityDataAccessor<?>, Object> getAll() {
        Map<EntityDataAccessor<?>, Object> all = new HashMap<>();
        values.forEach((key, value) -> all.put(key, copy(key, value)));
        return all;
    }

    // Takes values from the other side; each changed one reaches onSyncedDataUpdated.
    public void assignValues(Map<EntityDataAccessor<?>, Object> received) {
        received.forEach((key, value) -> {
            if (values.containsKey(key) && !Objects.equals(value, values.get(key))) {
                values.put(key, value);
                entity.m_7350_(key);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Object copy(EntityDataAccessor<T> key, Object value) {
        return key.m_135016_().m_7020_((T) value);
    }
}
