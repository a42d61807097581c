// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    /** The flags every world has. */
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(java.util.Set.of("vanilla"));
}
