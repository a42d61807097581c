package com.soldelio.jrhfantasy.entity.vehicle;

import com.soldelio.jrhfantasy.FantasyCompat;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Builds the "How to Use" guide books (written books) for the elven ocean ship and
 * covered wagon.
 */
public final class ElvenVehicleBooks {

    private static final String AUTHOR = "Elven Loremaster";

    /**
     * Titles are the match key in grantGuide, so renaming one makes existing copies unrecognized
     * and grants a second book.
     */
    public  static final String OCEAN_SHIP_TITLE      = "Elven Ocean Ship Manual";
    public  static final String COVERED_WAGON_TITLE   = "Elven Covered Wagon Manual";

    /**
     * This class only has static members and is never instantiated.
     */
    private ElvenVehicleBooks() {}

    /** How to command and use the elven ocean ship. */
    public static ItemStack oceanShipManual() {
        // The 2-block depth on the first page matches MIN_SAIL_DEPTH in the ship, so change both
        // together.
        return book(OCEAN_SHIP_TITLE, List.of(
                Component.literal("Ocean Ship\n\nA deep-water sailing ship.\n\nPlace it on water at least 2 blocks deep. It treats shallower water as shore and will not enter it."),
                Component.literal("Boarding\n\nRight-click the ship to board. The captain takes the centered helm at the middle of the deck."),
                Component.literal("Sailing\n\nSteer by LOOKING where you want to go.\n\nW = forward, S = back.\n\nShe sails about twice as fast as a boat."),
                Component.literal("Deck & Cargo\n\nThe deck is walkable when the ship is parked.\n\nSneak + right-click the hull to open her large cargo hold."),
                Component.literal("Dismantling\n\nChop the ship with an axe to take her down. Arrows and mobs will NOT destroy her.\n\nDismantling drops the ship and all its cargo.")
        ));
    }

    /** How to drive and use the elven covered wagon (pulled by a horse). */
    public static ItemStack coveredWagonManual() {
        return book(COVERED_WAGON_TITLE, List.of(
                Component.literal("Covered Wagon\n\nA horse-drawn land wagon.\n\nPlace it on solid land."),
                Component.literal("Driving\n\nSteer by LOOKING where you want to go; the horse pulls it along.\n\nW = forward, S = back."),
                Component.literal("Cargo\n\nSneak + right-click the wagon to open its cargo hold."),
                Component.literal("Dismantling\n\nChop the wagon with an axe to take it down. Arrows and mobs will NOT destroy it.\n\nDismantling drops the wagon and all its cargo.")
        ));
    }

    /**
     * If the player doesn't already carry a book with this guide's title, give them
     * one — preferring their inventory but dropping at their feet if it's full.
     * Matched by book title (not exact content) so older copies are never
     * duplicated even if the text later changes.
     */
    public static void grantGuide(Player player, ItemStack book) {
        // Only the server grants books, so no client-only copy is created.
        if (player.level().isClientSide()) return;
        WrittenBookContent want = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        // A stack without written-book content grants nothing.
        if (want == null) return;
        String title = want.title().raw();

        Inventory inv = player.getInventory();
        // Every slot the inventory reports is scanned, not just the hotbar.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            WrittenBookContent have = inv.getItem(i).get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (have != null && title.equals(have.title().raw())) {
                return; // already carried
            }
        }
        // add can shrink the caller's stack on success, so the passed stack should not be reused
        // afterwards.
        if (!inv.add(book)) {
            // Inventory full — drop the manual at the player's feet via the shared helper.
            FantasyCompat.dropAtFeet(player, book);
        }
    }

    private static ItemStack book(String title, List<Component> pages) {
        List<Filterable<Component>> filterablePages = pages.stream()
                .map(Filterable::passThrough)
                .toList();
        // Generation 0 marks an original copy, and true marks the pages as already resolved. The
        // pass-through values show the same text whether or not filtering is on.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough(title),
                AUTHOR,
                0,
                filterablePages,
                true
        );
        ItemStack stack = new ItemStack(Items.WRITTEN_BOOK);
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        return stack;
    }
}
