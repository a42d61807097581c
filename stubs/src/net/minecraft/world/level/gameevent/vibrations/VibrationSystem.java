// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.gameevent.vibrations;

public interface VibrationSystem {
    public static class Data {
    }
    public static class Listener {
    }
    public static class Ticker {
    }
    public interface User {
    }
}
