// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    public final int min;
    public final int max;
    private final java.util.List<Integer> values;
    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("bad range for " + name + ": " + min + ".." + max);
        this.min = min;
        this.max = max;
        java.util.List<Integer> v = new java.util.ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        this.values = java.util.List.copyOf(v);
    }
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
    @Override
    public java.util.List<Integer> getPossibleValues() {
        return values;
    }
}
