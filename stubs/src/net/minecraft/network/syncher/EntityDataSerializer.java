// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** The value as another holder would receive it (immutable values pass through). */
    default T copy(T value) {
        return value;
    }
}
