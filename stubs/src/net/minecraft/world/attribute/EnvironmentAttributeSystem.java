// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** A level's environment attributes: the defaults, with the values its dimension sets. */
public final class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    public <T> EnvironmentAttributeSystem set(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        return values.containsKey(attribute) ? (T) values.get(attribute) : attribute.defaultValue();
    }
}
