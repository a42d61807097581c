/*
 * Builds the written book a deed vendor keeps on its lectern. createBook writes a title page
 * worded for the vendor, then asks Purchasables for the entries of that tier and adds one page per
 * entry with its vendor label, footprint line and material bill. The pages are stored in the
 * written-book component of a new written book.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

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
 * The lectern catalog book. Built from {@link Purchasables}: a title page, then one page
 * per purchasable at the given tier with its full material bill.
 */
public final class DeedCatalog {

    private DeedCatalog() {
    }

    public static ItemStack createBook(DeedTier vendorTier) {
        // Only OFFICE picks the deed office texts; ENGINEERING and BOTH both get the engineering
        // bay title page, book title and vendor label.
        boolean office = vendorTier == DeedTier.OFFICE;

        List<Filterable<Component>> pages = new ArrayList<>();

        pages.add(Filterable.passThrough(Component.literal(office
                ? "DEED OFFICE CATALOG\n\nThe small works the Architect sells here, each with its full material cost.\n\nFill the vault chests; sneak-click him to browse."
                : "ENGINEERING BAY CATALOG\n\nThe grand works the Engineer sells here, each with its full material cost.\n\nDrive the ramp, dump cargo in the drop-off; sneak-click him to browse.")));

        for (Purchasable type : Purchasables.byTier(vendorTier)) {
            StringBuilder page = new StringBuilder(type.displayName()).append('\n');

            // The label names this book's vendor rather than the entry's own tier, unless the
            // entry is BOTH, so an OFFICE book marks every other entry "(Architect)".
            page.append(type.tier() == DeedTier.BOTH ? "(both vendors)" : office ? "(Architect)" : "(Engineer)")
                    .append('\n');

            // A positive footprint N is printed as a square, e.g. 5 gives "Footprint: 5x5"; zero
            // or below is shown as a vehicle with no footprint.
            if (type.footprint() > 0) {
                page.append("Footprint: ").append(type.footprint()).append('x').append(type.footprint())
                        .append(",\nflat clear ground\n\n");
            }
            else {
                page.append("Vehicle -- no placement\nfootprint\n\n");
            }

            // One line per currency, amount first, e.g. 64 of STONE_BRICKS prints "64 Stone
            // Bricks", in the bill map's own iteration order.
            for (Map.Entry<DeedCurrency, Integer> line : type.materialBill().entrySet()) {
                page.append(line.getValue()).append(' ').append(line.getKey().label()).append('\n');
            }

            pages.add(Filterable.passThrough(Component.literal(page.toString())));
        }

        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);

        // Generation 0 and a resolved flag of true; passThrough gives the same text to filtered
        // and unfiltered readers.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(office ? "Deed Office Catalog" : "Engineering Bay Catalog"),
                "The Dwarven Engineers' Guild",
                0,
                pages,
                true));

        return book;
    }
}
