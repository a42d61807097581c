// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

/** What hovering over a piece of text shows. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
