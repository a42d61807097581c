// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.common.world;

public class ModifiableBiomeInfo {
    public static class BiomeInfo {
        public static class Builder {
        }
    }
}
