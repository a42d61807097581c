/*
 * Fills the reading furniture of one building in a placed settlement. fill finds the building by
 * label in the dwarven or elven blueprint, then checks the live world block at each blueprint
 * lectern or chiseled bookshelf. An empty lectern gets a written register of the plan's buildings,
 * built by register and pretty. An empty shelf gets books rolled from the stronghold library loot
 * table by libraryBooks. Two atomic counters keep running totals of the lecterns and shelves
 * filled.
 */
package com.soldelio.jrhfantasy.worldgen.settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public final class SettlementReading {

    private SettlementReading() {}

    public static final AtomicInteger LECTERNS_FILLED = new AtomicInteger();
    public static final AtomicInteger SHELVES_FILLED = new AtomicInteger();

    public static void fill(ServerLevel level, String kind, String label, BlockPos origin) {
        // Any kind other than "dwarven" falls back to the elven plan.
        SettlementBlueprint.Plan plan = "dwarven".equals(kind)
                ? SettlementBlueprint.dwarven() : SettlementBlueprint.elven();

        for (SettlementBlueprint.Building b : plan.buildings()) {
            if (!b.label().equals(label)) continue;
            for (SettlementBlueprint.PlacedBlock pb : b.blocks()) {
                // Blueprint positions are relative to origin.
                BlockPos at = origin.offset(pb.pos());
                if (pb.state().is(Blocks.LECTERN)) {
                    BlockState live = level.getBlockState(at);
                    // The live block is checked because the world may differ from the blueprint.
                    // Only a lectern whose HAS_BOOK is false receives a book.
                    if (live.is(Blocks.LECTERN) && !live.getValue(LecternBlock.HAS_BOOK)) {
                        // Each lectern gets a freshly built register. The player is null, and the
                        // counter rises only when tryPlaceBook reports success.
                        if (LecternBlock.tryPlaceBook(null, level, at, live, register(plan))) {
                            LECTERNS_FILLED.incrementAndGet();
                        }
                    }
                } else if (pb.state().is(Blocks.CHISELED_BOOKSHELF)
                        && level.getBlockEntity(at) instanceof ChiseledBookShelfBlockEntity shelf
                        && shelf.isEmpty()) {
                    List<ItemStack> books = libraryBooks(level, at);
                    // A chiseled bookshelf has six slots, so any books past the sixth are dropped.
                    for (int i = 0; i < books.size() && i < 6; i++) shelf.setItem(i, books.get(i));
                    if (!books.isEmpty()) SHELVES_FILLED.incrementAndGet();
                }
            }
            // Only the first building whose label matches is filled. An unknown label leaves the
            // world untouched.
            return;
        }
    }

    // Up to six books from the stronghold library table, seeded by position; a plain book if none come out
    private static List<ItemStack> libraryBooks(ServerLevel level, BlockPos at) {
        List<ItemStack> out = new ArrayList<>();
        LootTable table = level.getServer().reloadableRegistries()
                .getLootTable(BuiltInLootTables.STRONGHOLD_LIBRARY);
        LootParams params = new LootParams.Builder(level).create(LootContextParamSets.EMPTY);
        // Mixing the block position with the world seed means a given shelf in a given world
        // always rolls the same books.
        long seed = at.asLong() * 31L + level.getSeed();
        // Up to three rolls use seeds seed, seed+1 and seed+2. Rolling stops at the first roll
        // that yields any bookshelf book.
        for (int roll = 0; roll < 3 && out.isEmpty(); roll++) {
            for (ItemStack s : table.getRandomItems(params, seed + roll)) {
                if (!s.is(ItemTags.BOOKSHELF_BOOKS)) continue;
                // Stacks are split into single books, so a rolled stack of 3 adds three entries,
                // up to six in total.
                for (int n = 0; n < s.getCount() && out.size() < 6; n++) out.add(s.copyWithCount(1));
            }
        }
        if (out.isEmpty()) out.add(new ItemStack(Items.BOOK));
        return out;
    }

    private static ItemStack register(SettlementBlueprint.Plan plan) {
        boolean dwarven = "dwarven".equals(plan.kind());
        List<Filterable<Component>> pages = new ArrayList<>();
        pages.add(Filterable.passThrough(Component.literal(
                (dwarven ? "OUTPOST REGISTER" : "TOWN REGISTER")
                        + "\n\nThe buildings of this "
                        + (dwarven ? "outpost" : "town") + ", as they were laid out.\n\n"
                        + plan.buildings().size() + " buildings."
        )));
        StringBuilder page = new StringBuilder();
        int n = 0;
        for (SettlementBlueprint.Building b : plan.buildings()) {
            page.append(pretty(b.label())).append('\n');
            n++;
            // Names are grouped twelve to a page. For example, 30 buildings give pages of 12, 12
            // and 6 after the title page.
            if (n % 12 == 0) {
                pages.add(Filterable.passThrough(Component.literal(page.toString())));
                page.setLength(0);
            }
        }
        if (page.length() > 0) pages.add(Filterable.passThrough(Component.literal(page.toString())));

        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(dwarven ? "Outpost Register" : "Town Register"),
                dwarven ? "The Dwarven Engineers' Guild" : "The Elven Librarians",
                0, pages, true));
        return book;
    }

    private static String pretty(String label) {
        // For example, "shop_fish_market" becomes "fish_market shop", then "Fish market shop".
        String s = label.startsWith("shop_") ? label.substring("shop_".length()) + " shop" : label;
        s = s.replace('_', ' ');
        // Only the first character is upper-cased, and the label must be non-empty for charAt(0).
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
