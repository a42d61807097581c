// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.attribute;

/** A property of the environment at a position (does water evaporate here...), with its default. */
public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;

    public EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
