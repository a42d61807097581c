// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            values.put(accessor.id(), value);
            return this;
        }

        /**
         * No check that ids are defined without gaps; the host's build fails when an id below the
         * highest is left undefined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, values);
        }
    }
    /** Ids are unique across all classes here (the host numbers them per class chain). */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final SyncedDataHolder entity;
    private final Map<Integer, Object> values;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = new HashMap<>(values);
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return values.containsKey(accessor.id());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data item " + accessor.id());
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        T old = get(accessor);
        if (force || !java.util.Objects.equals(old, value)) {
            values.put(accessor.id(), value);
            // Nothing here ever clears this flag; the host clears it when it packs the changed
            // values.
            isDirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        return isDirty;
    }
}
