// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

/** A piece of chat text (no language table in the stand-in: a translatable shows its key and arguments). */
public interface Component {
    /** The text of this component and its siblings. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
