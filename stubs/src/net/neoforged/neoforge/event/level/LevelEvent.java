// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.level;

public class LevelEvent {
    public static class Load {
    }
    public static class Unload {
    }
}
