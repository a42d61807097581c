// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
    private static final java.util.List<Boolean> VALUES = java.util.List.of(true, false);
    private BooleanProperty(String name) {
        super(name, Boolean.class);
    }
    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
    @Override
    public java.util.List<Boolean> getPossibleValues() {
        return VALUES;
    }
}
