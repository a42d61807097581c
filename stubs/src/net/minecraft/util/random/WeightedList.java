// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.random;

import java.util.List;

/**
 * Weighted entries, copied into an unmodifiable list on creation.
 */
public final class WeightedList<E> {
    private final List<Weighted<E>> items;

    private WeightedList(List<Weighted<E>> items) {
        this.items = List.copyOf(items);
    }

    public static <E> WeightedList<E> of() {
        return new WeightedList<>(List.of());
    }

    public static <E> WeightedList<E> of(List<Weighted<E>> items) {
        return new WeightedList<>(items);
    }

    public List<Weighted<E>> unwrap() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
