/*
 * Builds the colony's costs into a written book item. createPages gathers plain strings: a
 * foreword, one page per ColonyCost component with its described bill, a total page, then the
 * VehicleCatalog pages. createBook wraps each string as literal chat text and stores them on a
 * written book.
 */
package com.soldelio.jrhfantasy.entity.elf.economy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The colony's costs as a written book: a foreword, one page per cost line from {@link ColonyCost},
 * the total, then the pages from {@link VehicleCatalog}.
 */
public final class ColonyManifestBook {
    public static final String TITLE = "Elven Colony Manifest";

    public static final String AUTHOR = "The Elven Expedition Guild";

    private ColonyManifestBook() {
    }

    /** The book's pages: foreword, itemized costs, total, vehicles. */
    public static List<String> createPages() {
        List<String> pages = new ArrayList<>();
        pages.add("ELVEN COLONY MANIFEST\n\nWhat a new colony costs. Fill the Trade Office stockpile"
                + " with these materials; the Expedition Master tallies your stores toward the total.");
        for (ColonyCost.Component c : ColonyCost.components()) {
            pages.add(c.label() + "\n\n" + ElvenDeedBill.describe(c.bill()));
        }
        // One line per currency of the summed bill.
        StringBuilder total = new StringBuilder("COLONY TOTAL\n\n");
        // compute() returns its cached, summed EnumMap, so the total lists currencies in enum
        // declaration order, one line each, even though the pages above come from a freshly built
        // components() list.
        for (var e : ColonyCost.compute().entrySet()) {
            total.append(e.getValue()).append(' ').append(e.getKey().label()).append('\n');
        }
        pages.add(total.toString());
        pages.addAll(VehicleCatalog.bookPages());
        return pages;
    }

    public static ItemStack createBook() {
        List<Filterable<Component>> pages = new ArrayList<>();
        for (String page : ColonyManifestBook.createPages()) {
            // passThrough gives each page no separate filtered text, so every reader sees the same
            // words.
            pages.add(Filterable.passThrough(Component.literal(page)));
        }

        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 is the original copy, and resolved true marks the literal pages as already
        // resolved text.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(
                        Filterable.passThrough(ColonyManifestBook.TITLE),
                        ColonyManifestBook.AUTHOR,
                        0,
                        pages,
                        true));
        return book;
    }
}
