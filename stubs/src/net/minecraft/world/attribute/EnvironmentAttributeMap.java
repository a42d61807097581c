// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentAttributeMap {
    /** The values a biome (or dimension) sets for environment attributes. */
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    public <T> EnvironmentAttributeMap set(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
        return this;
    }

    /** The value set here for the attribute, or the given base when none is. */
    @SuppressWarnings("unchecked")
    public <T> T applyModifier(EnvironmentAttribute<T> attribute, T base) {
        Object v = values.get(attribute);
        return v != null ? (T) v : base;
    }
}
