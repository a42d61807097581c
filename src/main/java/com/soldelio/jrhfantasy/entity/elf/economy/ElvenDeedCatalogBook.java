package com.soldelio.jrhfantasy.entity.elf.economy;

import com.soldelio.jrhfantasy.entity.elf.town.TownCompletion;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The deed-office catalogue: a written book enumerating every deed the office sells, each with
 * its full material cost (from {@link ElvenDeedBills}).
 */
public final class ElvenDeedCatalogBook {

    public static final String TITLE = "Elven Deed Office Catalog";
    public static final String AUTHOR = "The Elven Architects' Guild";
    public static final int TRADE_OFFICE_PREVIEW_WHEN_MISSING_AT_MOST = 6;

    private ElvenDeedCatalogBook() {
    }

    /** The formatted pages of the town-less catalogue. */
    public static List<String> createPages() {
        return createPages(null);
    }

    /** A town's view of the catalogue: the deeds sellable to that town, plus a "still needed"
     *  preview for the trade office while the town is incomplete and few entries are missing.
     *  A null town is passed through to the sellable filter without a preview. */
    public static List<String> createPages(TownRecord town) {
        List<String> pages = new ArrayList<>();
        // The introduction page is always present, even when no deed is sellable.
        pages.add("ELVEN DEED OFFICE CATALOG\n\nEvery work the Architect sells, each with its full material cost.\n\nFill the hall's chests to pay; sneak-click the Architect to browse.");
        for (String deedId : TownCompletion.sellable(ElvenDeedBills.allIds(), town)) {
            ElvenDeedBill bill = ElvenDeedBills.byId(deedId);
            StringBuilder page = new StringBuilder(displayName(deedId)).append("\n\n");
            // Lines appear in the iteration order of bill.lines().
            for (Map.Entry<ElvenDeedCurrency, Integer> line : bill.lines().entrySet()) {
                page.append(line.getValue()).append(' ').append(line.getKey().label()).append('\n');
            }
            pages.add(page.toString());
        }
        // The preview needs a non-null, incomplete town. With 7 or more missing entries no locked
        // page is added; with 6 or fewer it is.
        if (town != null && !TownCompletion.isComplete(town)) {
            List<String> missing = TownCompletion.missing(town);
            if (missing.size() <= TRADE_OFFICE_PREVIEW_WHEN_MISSING_AT_MOST) {
                pages.add("Trade Office (LOCKED)\n\nRequires a complete town.\nStill needed: "
                        + String.join(", ", missing));
            }
        }
        return pages;
    }

    /** A catalogue book with title, author and all pages. */
    public static ItemStack createBook() {
        return createBook(null);
    }

    /** The catalogue shaped for one town: same book item, title and author, with the
     *  town's pages (see {@link #createPages(TownRecord)}). */
    public static ItemStack createBook(TownRecord town) {
        List<Filterable<Component>> pages = new ArrayList<>();
        for (String page : createPages(town)) {
            pages.add(Filterable.passThrough(Component.literal(page)));
        }
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 marks an original book. The final true marks the pages as already resolved,
        // since they are plain literals.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(TITLE), AUTHOR, 0, pages, true));
        return book;
    }

    /** Registry display name of an item; an unregistered id falls back to its capitalized path. */
    public static String displayName(String itemId) {
        // Identifier.parse throws on a malformed id. Both null and air are treated as "not
        // registered".
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
        if (item == null || item == Items.AIR) {
            // Assumes a non-empty path, since charAt(0) throws otherwise. For example,
            // "jrhfantasy:town_center_deed" gives "Town center deed".
            String path = Identifier.parse(itemId).getPath().replace('_', ' ');
            return Character.toUpperCase(path.charAt(0)) + path.substring(1);
        }
        // Resolved to a plain string through the translatable component, so the book stores fixed
        // text.
        return Component.translatable(item.getDescriptionId()).getString();
    }
}
