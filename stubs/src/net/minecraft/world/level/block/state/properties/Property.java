// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }
    public String getName() {
        return name;
    }
    public Class<T> getValueClass() {
        return clazz;
    }
    /** Every value the property can take, in order. */
    public abstract java.util.List<T> getPossibleValues();

    /** The value written as text ("true", "3", "north", "bottom"), if the property can take it. */
    public java.util.Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) {
            String n = v instanceof net.minecraft.util.StringRepresentable s ? s.getSerializedName()
                    : v.toString().toLowerCase(java.util.Locale.ROOT);
            if (n.equals(text)) return java.util.Optional.of(v);
        }
        return java.util.Optional.empty();
    }
    @Override
    public String toString() {
        return name;
    }
    /** Properties with the same name, value class and values are the same property, as in the host. */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && clazz == p.clazz
                && getPossibleValues().equals(p.getPossibleValues());
    }
    @Override
    public int hashCode() {
        return 31 * name.hashCode() + clazz.hashCode();
    }
}
