// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.component;

/** The key of one kind of data an item stack can carry. */
public record DataComponentType<T>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
