// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

/** What clicking a piece of text does. */
public interface ClickEvent {
    /** Puts the command into the player's chat box. */
    record SuggestCommand(String command) implements ClickEvent {
    }
}
