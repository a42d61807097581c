// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

public class PoiManager {
    public static class Occupancy {
    }
}
