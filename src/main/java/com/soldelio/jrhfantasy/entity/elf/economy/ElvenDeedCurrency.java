/*
 * Lists the materials the guild accepts as deposits; each constant pairs a display label with a
 * predicate over ItemStack. matches checks for an empty stack before running the predicate. An
 * EnumMap keyed by this enum, like the ones VehicleCatalog builds, iterates in declaration order.
 */
package com.soldelio.jrhfantasy.entity.elf.economy;

import java.util.function.Predicate;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The guild's accepted deposit materials, each with a display label and an item matcher.
 */
public enum ElvenDeedCurrency {
    QUARTZ_BLOCKS("Quartz Blocks", s -> s.is(Items.QUARTZ_BLOCK)),
    STONE_BRICKS("Stone Bricks", s -> s.is(Items.STONE_BRICKS)),
    COBBLESTONE("Cobblestone", s -> s.is(Items.COBBLESTONE)),
    /**
     * Some currencies accept several items: polished diorite pays as diorite.
     */
    DIORITE("Diorite", s -> s.is(Items.DIORITE) || s.is(Items.POLISHED_DIORITE)),
    /**
     * A grass block counts as dirt.
     */
    DIRT("Dirt", s -> s.is(Items.DIRT) || s.is(Items.GRASS_BLOCK)),
    /**
     * Any of these twelve flowers pays as Flowers.
     */
    FLOWERS("Flowers", s -> s.is(Items.POPPY) || s.is(Items.DANDELION) || s.is(Items.CORNFLOWER)
            || s.is(Items.OXEYE_DAISY) || s.is(Items.LILY_OF_THE_VALLEY) || s.is(Items.AZURE_BLUET)
            || s.is(Items.ALLIUM) || s.is(Items.BLUE_ORCHID) || s.is(Items.ORANGE_TULIP)
            || s.is(Items.PINK_TULIP) || s.is(Items.RED_TULIP) || s.is(Items.WHITE_TULIP)),
    /**
     * Oak, pale oak and cherry logs are interchangeable as Timber; other logs do not match.
     */
    TIMBER("Timber", s -> s.is(Items.OAK_LOG) || s.is(Items.PALE_OAK_LOG) || s.is(Items.CHERRY_LOG)),
    IRON_BLOCKS("Iron Blocks", s -> s.is(Items.IRON_BLOCK)),
    GOLD_BLOCKS("Gold Blocks", s -> s.is(Items.GOLD_BLOCK)),
    LAPIS_BLOCKS("Lapis Blocks", s -> s.is(Items.LAPIS_BLOCK)),
    /**
     * Matches by item tag, so every item in the wool tag counts, not one listed item.
     */
    WOOL("Wool", s -> s.is(ItemTags.WOOL)),
    STRING("String", s -> s.is(Items.STRING)),
    GLASS("Glass", s -> s.is(Items.GLASS)),
    /**
     * Matches when the stack's item is contained in the list from Items.DYE.asList().
     */
    DYE("Dye", s -> Items.DYE.asList().contains(s.getItem())),
    COAL_BLOCKS("Coal Blocks", s -> s.is(Items.COAL_BLOCK)),
    HONEYCOMB("Honeycomb", s -> s.is(Items.HONEYCOMB)),
    REDSTONE("Redstone", s -> s.is(Items.REDSTONE)),
    FLINT("Flint", s -> s.is(Items.FLINT)),
    BRICKS("Bricks", s -> s.is(Items.BRICK)),
    WHEAT("Wheat", s -> s.is(Items.WHEAT)),
    PAPER("Paper", s -> s.is(Items.PAPER)),
    LEATHER("Leather", s -> s.is(Items.LEATHER)),
    SEA_LANTERNS("Sea Lanterns", s -> s.is(Items.SEA_LANTERN)),
    END_RODS("End Rods", s -> s.is(Items.END_ROD)),
    BLAZE_RODS("Blaze Rods", s -> s.is(Items.BLAZE_ROD)),
    EMERALD_BLOCKS("Emerald Blocks", s -> s.is(Items.EMERALD_BLOCK));

    private final String label;
    private final Predicate<ItemStack> matcher;

    ElvenDeedCurrency(String label, Predicate<ItemStack> matcher) {
        this.label = label;
        this.matcher = matcher;
    }

    /** Display label for the catalogue book ("Quartz Blocks"). */
    public String label() {
        return label;
    }

    /** True if the stack is one of this currency (empty stacks never match). */
    public boolean matches(ItemStack stack) {
        // The empty check runs first, so the predicate never sees an empty stack and an empty
        // stack always returns false.
        return !stack.isEmpty() && matcher.test(stack);
    }
}
