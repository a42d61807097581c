/*
 * Lists the materials a deed bill can ask for, each pairing the label printed on catalog pages
 * with a predicate on item stacks. matches wraps that predicate so callers can test any inventory
 * stack against a currency.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

import java.util.function.Predicate;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The materials accepted as payment for deeds. Each currency has a display label and
 * matches one kind of item stack.
 */
public enum DeedCurrency {

    STONE_BRICKS("Stone Bricks", stack -> stack.is(Items.STONE_BRICKS)),
    COBBLESTONE("Cobblestone", stack -> stack.is(Items.COBBLESTONE)),
    OAK_LOGS("Oak Logs", stack -> stack.is(Items.OAK_LOG)),
    IRON_BLOCKS("Iron Blocks", stack -> stack.is(Items.IRON_BLOCK)),
    /**
     * WOOL matches by item tag, so any wool item counts, while every other entry matches exactly
     * one item.
     */
    WOOL("Wool", stack -> stack.is(ItemTags.WOOL)),
    GLASS("Glass", stack -> stack.is(Items.GLASS)),
    COAL_BLOCKS("Coal Blocks", stack -> stack.is(Items.COAL_BLOCK)),
    PAPER("Paper", stack -> stack.is(Items.PAPER)),
    LEATHER("Leather", stack -> stack.is(Items.LEATHER)),
    GLOWSTONE("Glowstone", stack -> stack.is(Items.GLOWSTONE)),
    EMERALD_BLOCKS("Emerald Blocks", stack -> stack.is(Items.EMERALD_BLOCK)),
    DEEPSLATE_BRICKS("Deepslate Bricks", stack -> stack.is(Items.DEEPSLATE_BRICKS)),
    QUARTZ_BLOCKS("Quartz Blocks", stack -> stack.is(Items.QUARTZ_BLOCK)),
    FLINT("Flint", stack -> stack.is(Items.FLINT)),
    STRING("String", stack -> stack.is(Items.STRING)),
    BLAZE_ROD("Blaze Rods", stack -> stack.is(Items.BLAZE_ROD)),
    SEA_LANTERN("Sea Lanterns", stack -> stack.is(Items.SEA_LANTERN));

    /**
     * Plain text printed after the amount on a catalog page, e.g. "64 Stone Bricks".
     */
    private final String label;
    private final Predicate<ItemStack> matcher;

    DeedCurrency(String label, Predicate<ItemStack> matcher) {
        this.label = label;
        this.matcher = matcher;
    }

    public String label() {
        return this.label;
    }

    /**
     * An empty stack is rejected before the predicate runs, so no currency ever matches an empty
     * slot.
     */
    public boolean matches(ItemStack stack) {
        return stack.isEmpty() == false && this.matcher.test(stack);
    }
}
