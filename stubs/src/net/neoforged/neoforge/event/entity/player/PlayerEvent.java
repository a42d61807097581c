// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
}
