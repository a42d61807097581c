// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** How a piece of text looks and what clicking or hovering it does. */
public record Style(ChatFormatting color, Integer rgb, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, rgb, clickEvent, hoverEvent);
    }

    public Style withColor(int rgb) {
        return new Style(color, rgb, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, rgb, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, rgb, clickEvent, event);
    }
}
