// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

public class ComponentUtils {
    /** The text inside square brackets: [text]. */
    public static MutableComponent wrapInSquareBrackets(Component text) {
        return Component.literal("[").append(text).append("]");
    }
}
