// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A kind of statistic, with one stat per counted thing. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    public String getName() {
        return name;
    }
}
