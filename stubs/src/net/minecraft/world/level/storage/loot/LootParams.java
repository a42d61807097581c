// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** The level and parameters a loot roll reads. */
public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final ContextKeySet keys;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, ContextKeySet keys) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.keys = keys;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) {
        Object value = params.get(key);
        if (value == null) throw new IllegalArgumentException("No parameter " + key);
        return (T) value;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        /** The parameters, checked against the set's required keys. */
        public LootParams create(ContextKeySet set) {
            // Only required keys are checked here; the game's builder also throws when a parameter
            // is set whose key the set does not allow.
            for (ContextKey<?> key : set.required()) {
                if (!params.containsKey(key)) throw new IllegalArgumentException("Missing required parameter " + key);
            }
            return new LootParams(level, params, set);
        }
    }
}
