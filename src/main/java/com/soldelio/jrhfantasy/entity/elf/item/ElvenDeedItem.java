package com.soldelio.jrhfantasy.entity.elf.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Base of the elven deeds: a paper deed whose tooltip line, written in the deed's accent colour,
 * says what it founds. Subclasses place their buildings in {@code useOn} and colour their own
 * messages with {@link #accent}; used as is, a deed only shows its line and does nothing.
 */
public class ElvenDeedItem extends Item {

    /** The deed's colour, used for its tooltip line and its success messages. */
    protected final ChatFormatting accent;

    /** The tooltip line, e.g. "Founds an Elven Blacksmith Shop and its two smiths". */
    protected final String label;

    public ElvenDeedItem(Properties properties, ChatFormatting accent, String label) {
        super(properties);
        this.accent = accent;
        this.label = label;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.literal(label).withStyle(accent));
    }
}
