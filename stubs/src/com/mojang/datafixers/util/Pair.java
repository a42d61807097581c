// Stand-in for the host's class, written from the mod's calls.
package com.mojang.datafixers.util;

/** Two values. */
public record Pair<F, S>(F getFirst, S getSecond) {
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F first() {
        return getFirst;
    }

    public S second() {
        return getSecond;
    }
}
