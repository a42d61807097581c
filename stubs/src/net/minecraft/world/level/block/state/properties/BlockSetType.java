// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType CRIMSON = new BlockSetType("crimson");
}
