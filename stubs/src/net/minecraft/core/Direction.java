// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

public enum Direction {
    ;
    public static class Axis {
    }
    public static class Plane {
    }
}
