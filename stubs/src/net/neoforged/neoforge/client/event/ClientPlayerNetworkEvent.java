// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client player joined a server. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    /** The client player left the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
