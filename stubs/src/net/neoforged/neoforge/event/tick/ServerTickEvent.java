// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
