// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.common.world;

public interface BiomeModifier {
    public static class Phase {
    }
}
