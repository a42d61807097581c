// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final java.util.List<T> values;
    private EnumProperty(String name, Class<T> clazz, java.util.List<T> values) {
        super(name, clazz);
        this.values = java.util.List.copyOf(values);
    }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, java.util.List.of(clazz.getEnumConstants()));
    }
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        // An empty value list is accepted here, unlike the host, which throws.
        return new EnumProperty<>(name, clazz, java.util.List.of(values));
    }
    @Override
    public java.util.List<T> getPossibleValues() {
        return values;
    }
}
