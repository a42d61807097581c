// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional filtered variant for players who filter chat. */
public record Filterable<T>(T raw, Optional<T> filtered) {

    /** The same text for everyone. */
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }

    public T get(boolean filter) {
        return filter ? filtered.orElse(raw) : raw;
    }
}
