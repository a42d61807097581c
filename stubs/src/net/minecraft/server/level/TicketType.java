// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

/** A reason for keeping chunks loaded, and for how long (0 = until removed). */
public record TicketType(String name, long timeout) {
    public static final TicketType PORTAL = new TicketType("portal", 300L);
}
