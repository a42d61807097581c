// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state;

/**
 * Hands out one state per combination of property values: unlike the host, which builds every
 * combination up front, this stub creates each one in stateFor on first request and caches it.
 */
public class StateDefinition<O, S> {
    /** Makes a state of the owner with the given values. */
    public interface Factory<O, S> {
        S create(O owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values);
    }

    private final O owner;
    private final java.util.List<net.minecraft.world.level.block.state.properties.Property<?>> properties;
    private final Factory<O, S> factory;
    private final java.util.Map<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>, S> states = new java.util.HashMap<>();

    StateDefinition(O owner, java.util.List<net.minecraft.world.level.block.state.properties.Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = java.util.List.copyOf(properties);
        this.factory = factory;
    }

    /** The state with every property at its first value. */
    public S any() {
        java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> v = new java.util.LinkedHashMap<>();
        for (net.minecraft.world.level.block.state.properties.Property<?> p : properties) v.put(p, p.getPossibleValues().get(0));
        return stateFor(v);
    }

    /** The one state instance holding these values. */
    @SuppressWarnings("unchecked")
    synchronized S stateFor(java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new java.util.LinkedHashMap<>(values), v -> {
            S s = factory.create(owner, v);
            if (s instanceof StateHolder<?, ?> h) ((StateHolder<O, S>) h).definition = this;
            return s;
        });
    }

    public O getOwner() {
        return owner;
    }

    public java.util.Collection<net.minecraft.world.level.block.state.properties.Property<?>> getProperties() {
        return properties;
    }

    /** The property of this name, or null. */
    public net.minecraft.world.level.block.state.properties.Property<?> getProperty(String name) {
        for (net.minecraft.world.level.block.state.properties.Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final java.util.List<net.minecraft.world.level.block.state.properties.Property<?>> properties = new java.util.ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(net.minecraft.world.level.block.state.properties.Property<?>... props) {
            for (net.minecraft.world.level.block.state.properties.Property<?> p : props) {
                // The host rejects a property whose name was already added; this stub rejects only
                // a property that contains() finds already in the list.
                if (properties.contains(p)) throw new IllegalArgumentException("Duplicate property " + p + " on " + owner);
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
