// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of feature flags by name; content needing a flag is off without it. */
public record FeatureFlagSet(Set<String> flags) {
    public boolean contains(String flag) {
        return flags.contains(flag);
    }
}
