// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** Text (literal or translatable) with a style and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Each format is stored as the color, so bold replaces the color; the host keeps bold,
        // italic and such as separate flags.
        for (ChatFormatting f : formats) style = style.withColor(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (text != null) {
            b.append(text);
        } else {
            b.append(key);
            if (args.length > 0) {
                b.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) b.append(", ");
                    b.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                b.append(']');
            }
        }
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String toString() {
        // The host's toString gives a debug form, not plain text.
        return getString();
    }
}
