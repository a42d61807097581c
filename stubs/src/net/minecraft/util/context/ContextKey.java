// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.context;

/** A typed key into a context's parameters. */
public final class ContextKey<T> {
    private final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
