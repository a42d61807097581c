package com.soldelio.jrhfantasy.entity.elf.economy;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.WoolCarpetBlock;

/**
 * The material bill for raising an elven structure, as {@link ElvenDeedCurrency} lines.
 *
 * <p>{@link #compute} prices a block manifest plus framed props, paintings, guard iron and
 * wages; {@link #authored} adopts hand-written per-currency amounts. Fractional material
 * totals are rounded up once, when the bill is finished, and bulk materials (iron, gold,
 * coal, emeralds) are charged in whole storage blocks.
 */
public final class ElvenDeedBill {
    /** Wage in emeralds per resident or guard. */
    public static final int EMERALDS_PER_RESIDENT = 16;
    /** Iron ingots issued per guard. */
    public static final int IRON_PER_GUARD = 5;

    private final Map<ElvenDeedCurrency, Integer> lines;

    private ElvenDeedBill(Map<ElvenDeedCurrency, Integer> lines) {
        // Both callers build a fresh EnumMap. Iteration, and therefore describe(), follows the
        // currency declaration order.
        this.lines = Collections.unmodifiableMap(lines);
    }

    /** The bill's non-zero lines. */
    public Map<ElvenDeedCurrency, Integer> lines() {
        return lines;
    }

    /** Units demanded for one currency, zero when that line is absent. */
    public int amount(ElvenDeedCurrency currency) {
        return lines.getOrDefault(currency, 0);
    }

    /** The bill as a comma-separated list, or "nothing" when empty. */
    public String describe() {
        return describe(lines);
    }

    /** A comma-separated breakdown of any amounts, in the map's iteration order. */
    public static String describe(Map<ElvenDeedCurrency, Integer> amounts) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<ElvenDeedCurrency, Integer> e : amounts.entrySet()) {
            if (!s.isEmpty()) s.append(", ");
            // Each entry is written as the amount followed by the currency label.
            s.append(e.getValue()).append(' ').append(e.getKey().label());
        }
        return s.isEmpty() ? "nothing" : s.toString();
    }

    /**
     * Adopt hand-written per-currency amounts as a bill; non-positive amounts are dropped.
     */
    public static ElvenDeedBill authored(Map<ElvenDeedCurrency, Integer> amounts) {
        EnumMap<ElvenDeedCurrency, Integer> lines = new EnumMap<>(ElvenDeedCurrency.class);
        for (Map.Entry<ElvenDeedCurrency, Integer> e : amounts.entrySet()) {
            // A null amount fails when it is unboxed to int.
            put(lines, e.getKey(), e.getValue());
        }
        return new ElvenDeedBill(lines);
    }

    /** Price a manifest with no framed props or paintings. */
    public static ElvenDeedBill compute(List<BlockPlacement> manifest, int residents,
                                        int guards, int licenseEmeraldBlocks) {
        return compute(manifest, List.of(), List.of(), residents, guards, licenseEmeraldBlocks);
    }

    /** Price the manifest's blocks, each frame and its prop, each painting, guard iron and wages. */
    public static ElvenDeedBill compute(List<BlockPlacement> manifest,
                                        List<ElvenBlacksmithGenerator.FrameSpec> frames,
                                        List<ElvenBlacksmithGenerator.PaintingSpec> paintings,
                                        int residents, int guards, int licenseEmeraldBlocks) {
        Tally tally = new Tally();
        for (BlockPlacement p : manifest) classify(p.state().getBlock(), tally);
        for (ElvenBlacksmithGenerator.FrameSpec f : frames) {
            itemFrame(tally);
            // The frame hardware is charged even when the prop is unknown, and an unknown prop
            // adds nothing.
            classifyProp(f.item(), tally);
        }
        // The painting specs themselves are never read; only their count matters.
        for (int i = 0; i < paintings.size(); i++) painting(tally);
        // Guard iron is kept in nuggets so it rounds together with every other iron source. For
        // example, 2 guards add 90 nuggets, which is 10 ingots and then 2 iron blocks.
        tally.ironNuggets += guards * (double) IRON_PER_GUARD * 9.0;
        return finish(tally, residents, guards, licenseEmeraldBlocks);
    }

    /** Round the tally's totals into bill lines and add wages and the license. */
    private static ElvenDeedBill finish(Tally tally, int residents, int guards, int licenseEmeraldBlocks) {
        // Nuggets round up to ingots once, and those ingots round up to blocks. For example, 8
        // iron bars give 27 nuggets, which is 3 ingots and then 1 block.
        int ironIngots = ceil(tally.ironNuggets / 9.0);
        // Four torches per coal item.
        int coalItems = ceil(tally.torches / 4.0 + tally.coalExtra);
        int wageEmeralds = (residents + guards) * EMERALDS_PER_RESIDENT;
        EnumMap<ElvenDeedCurrency, Integer> lines = new EnumMap<>(ElvenDeedCurrency.class);
        put(lines, ElvenDeedCurrency.QUARTZ_BLOCKS, ceil(tally.quartz));
        put(lines, ElvenDeedCurrency.STONE_BRICKS, ceil(tally.stoneBricks));
        put(lines, ElvenDeedCurrency.COBBLESTONE, ceil(tally.cobblestone));
        put(lines, ElvenDeedCurrency.DIORITE, ceil(tally.diorite));
        put(lines, ElvenDeedCurrency.DIRT, tally.dirt);
        put(lines, ElvenDeedCurrency.FLOWERS, tally.flowers);
        // Timber is charged in logs, four planks each.
        put(lines, ElvenDeedCurrency.TIMBER, ceil(tally.planks / 4.0));
        put(lines, ElvenDeedCurrency.IRON_BLOCKS, toBlocks(ironIngots));
        // Placed gold blocks count as they are, and loose ingots such as bells round up
        // separately. For example, 3 bells give 12 ingots, which is 2 blocks.
        put(lines, ElvenDeedCurrency.GOLD_BLOCKS, tally.goldBlocks + toBlocks(tally.goldIngots));
        put(lines, ElvenDeedCurrency.LAPIS_BLOCKS, tally.lapisBlocks);
        put(lines, ElvenDeedCurrency.WOOL, ceil(tally.wool));
        put(lines, ElvenDeedCurrency.STRING, ceil(tally.string));
        put(lines, ElvenDeedCurrency.GLASS, tally.glass);
        put(lines, ElvenDeedCurrency.DYE, ceil(tally.dye));
        put(lines, ElvenDeedCurrency.COAL_BLOCKS, toBlocks(coalItems));
        put(lines, ElvenDeedCurrency.HONEYCOMB, ceil(tally.honeycomb));
        put(lines, ElvenDeedCurrency.REDSTONE, ceil(tally.redstone));
        put(lines, ElvenDeedCurrency.FLINT, ceil(tally.flint));
        put(lines, ElvenDeedCurrency.BRICKS, ceil(tally.bricks));
        put(lines, ElvenDeedCurrency.WHEAT, ceil(tally.wheat));
        // Paper is counted in whole sheets, so it needs no rounding.
        put(lines, ElvenDeedCurrency.PAPER, tally.bookshelves * 9 + tally.paperExtra);
        // Book leather may be fractional, so it rounds up, while bookshelf leather is already in
        // whole units.
        put(lines, ElvenDeedCurrency.LEATHER, tally.bookshelves * 3 + ceil(tally.leatherExtra));
        put(lines, ElvenDeedCurrency.SEA_LANTERNS, tally.seaLanterns);
        put(lines, ElvenDeedCurrency.END_RODS, tally.endRods);
        put(lines, ElvenDeedCurrency.BLAZE_RODS, tally.blazeRods);
        put(lines, ElvenDeedCurrency.EMERALD_BLOCKS,
                licenseEmeraldBlocks + toBlocks(wageEmeralds + tally.propEmeralds));
        return new ElvenDeedBill(lines);
    }

    /** Rounds an item count up to whole storage blocks of nine; zero for non-positive counts. */
    public static int toBlocks(int items) {
        // The guard keeps zero and negative counts from producing a zero or negative block line.
        // For example, 10 items round up to 2 blocks.
        return items <= 0 ? 0 : ceil(items / 9.0);
    }

    /** Names of manifest blocks the classifier does not price. */
    public static Set<String> uncoveredBlocks(List<BlockPlacement> manifest) {
        Set<String> uncovered = new LinkedHashSet<>();
        Tally scratch = new Tally();
        for (BlockPlacement p : manifest) {
            Block b = p.state().getBlock();
            // Only the boolean matters here; the scratch totals are thrown away.
            if (!classify(b, scratch)) uncovered.add(b.getName().getString());
        }
        return uncovered;
    }

    /** Registry names of framed props the classifier does not price. */
    public static Set<String> uncoveredProps(List<ElvenBlacksmithGenerator.FrameSpec> frames) {
        Set<String> uncovered = new LinkedHashSet<>();
        Tally scratch = new Tally();
        for (ElvenBlacksmithGenerator.FrameSpec f : frames)
            if (!classifyProp(f.item(), scratch)) uncovered.add(itemName(f.item()));
        return uncovered;
    }

    /** Manifest block kinds that price to an empty bill on their own. Kept-free blocks
     *  (air, water, lava) cost nothing by design and are not listed. */
    public static Set<String> freeloaders(List<BlockPlacement> manifest) {
        Set<String> free = new LinkedHashSet<>();
        Set<Block> seen = new LinkedHashSet<>();
        for (BlockPlacement p : manifest) {
            Block b = p.state().getBlock();
            // Kept-free blocks are skipped before anything is recorded in seen. seen.add returns
            // false on a repeat, so each block kind is priced only once.
            if (KEPT_FREE.contains(b) || !seen.add(b)) continue;
            // A lone block rounds any positive share up to at least one unit, so a kind lands here
            // only when it adds nothing at all. Blocks the classifier does not price also add
            // nothing, so they are listed here as well.
            ElvenDeedBill bill = compute(List.of(new BlockPlacement(p.pos(), p.state())), 0, 0, 0);
            if (bill.lines().isEmpty()) free.add(b.getName().getString());
        }
        return free;
    }

    /** Framed props, frame hardware and paintings that price to an empty bill on their own.
     *  Kept-free items are not listed. */
    public static Set<String> freeloaderDecorations(
            List<ElvenBlacksmithGenerator.FrameSpec> frames,
            List<ElvenBlacksmithGenerator.PaintingSpec> paintings) {
        Set<String> free = new LinkedHashSet<>();
        Set<Item> seen = new LinkedHashSet<>();
        for (var f : frames) {
            // seen.add runs first, so a repeated item is skipped even when it is kept free.
            if (!seen.add(f.item()) || KEPT_FREE_ITEMS.contains(f.item())) continue;
            Tally scratch = new Tally();
            // The result is ignored: an unknown prop adds nothing, so it is also reported as free.
            classifyProp(f.item(), scratch);
            if (billOf(scratch).lines().isEmpty()) free.add(itemName(f.item()));
        }
        // Every frame adds the same hardware, so it is checked once, and only when any frame
        // exists.
        if (!frames.isEmpty()) {
            Tally h = new Tally();
            itemFrame(h);
            if (billOf(h).lines().isEmpty()) free.add("item frame (hardware)");
        }
        // Every painting costs the same, so one priced painting stands for all of them.
        if (!paintings.isEmpty()) {
            Tally s = new Tally();
            painting(s);
            if (billOf(s).lines().isEmpty()) free.add("painting");
        }
        return free;
    }

    /** Names of the blocks priced at nothing by design. */
    public static Set<String> keptFreeBlocks() {
        Set<String> names = new LinkedHashSet<>();
        for (Block b : KEPT_FREE) names.add(b.getName().getString());
        return names;
    }

    /** Registry names of the prop items priced at nothing by design. */
    public static Set<String> keptFreeItems() {
        Set<String> names = new LinkedHashSet<>();
        for (Item item : KEPT_FREE_ITEMS) names.add(itemName(item));
        return names;
    }

    /** The bill for a tally alone, with no wages or license. */
    private static ElvenDeedBill billOf(Tally tally) {
        // With wages and license at zero, only the material lines appear.
        return finish(tally, 0, 0, 0);
    }

    /** Blocks priced at nothing by design. */
    private static final Set<Block> KEPT_FREE = Set.of(
            Blocks.AIR, Blocks.WATER, Blocks.LAVA);

    /** Prop items priced at nothing by design. */
    private static final Set<Item> KEPT_FREE_ITEMS = Set.of(Items.SWEET_BERRIES);

    private static final Set<Block> GARDEN_FLOWERS = Set.of(
            Blocks.POPPY, Blocks.DANDELION, Blocks.CORNFLOWER, Blocks.OXEYE_DAISY,
            Blocks.LILY_OF_THE_VALLEY, Blocks.AZURE_BLUET, Blocks.ALLIUM);
    private static final Set<Block> WOOL_BLOCKS = Set.copyOf(Blocks.WOOL.asList());
    private static final Set<Block> TIMBER_PLANKS = Set.of(
            Blocks.OAK_PLANKS, Blocks.PALE_OAK_PLANKS, Blocks.CHERRY_PLANKS);
    private static final Set<Block> TIMBER_STAIRS = Set.of(
            Blocks.OAK_STAIRS, Blocks.PALE_OAK_STAIRS, Blocks.CHERRY_STAIRS);
    private static final Set<Block> TIMBER_SLABS = Set.of(
            Blocks.OAK_SLAB, Blocks.PALE_OAK_SLAB, Blocks.CHERRY_SLAB);
    private static final Set<Block> TIMBER_FENCES = Set.of(
            Blocks.OAK_FENCE, Blocks.PALE_OAK_FENCE, Blocks.CHERRY_FENCE);
    private static final Set<Block> TIMBER_FENCE_GATES = Set.of(
            Blocks.OAK_FENCE_GATE, Blocks.PALE_OAK_FENCE_GATE, Blocks.CHERRY_FENCE_GATE);
    private static final Set<Block> TIMBER_PRESSURE_PLATES = Set.of(
            Blocks.OAK_PRESSURE_PLATE, Blocks.PALE_OAK_PRESSURE_PLATE, Blocks.CHERRY_PRESSURE_PLATE);
    private static final Set<Block> TIMBER_DOORS = Set.of(
            Blocks.OAK_DOOR, Blocks.PALE_OAK_DOOR, Blocks.CHERRY_DOOR);
    private static final Set<Block> TIMBER_TRAPDOORS = Set.of(
            Blocks.OAK_TRAPDOOR, Blocks.PALE_OAK_TRAPDOOR, Blocks.CHERRY_TRAPDOOR);
    private static final Set<Block> TIMBER_SIGNS = Set.of(
            Blocks.OAK_SIGN, Blocks.OAK_WALL_SIGN,
            Blocks.PALE_OAK_SIGN, Blocks.PALE_OAK_WALL_SIGN,
            Blocks.CHERRY_SIGN, Blocks.CHERRY_WALL_SIGN);
    private static final Set<Block> TIMBER_HANGING_SIGNS = Set.of(
            Blocks.OAK_HANGING_SIGN, Blocks.OAK_WALL_HANGING_SIGN,
            Blocks.PALE_OAK_HANGING_SIGN, Blocks.PALE_OAK_WALL_HANGING_SIGN,
            Blocks.CHERRY_HANGING_SIGN, Blocks.CHERRY_WALL_HANGING_SIGN);
    private static final Set<Block> TIMBER_BUTTONS = Set.of(
            Blocks.OAK_BUTTON, Blocks.PALE_OAK_BUTTON, Blocks.CHERRY_BUTTON);
    private static final Set<Block> TIMBER_LOGS = Set.of(
            Blocks.OAK_LOG, Blocks.OAK_WOOD, Blocks.STRIPPED_OAK_LOG, Blocks.STRIPPED_OAK_WOOD,
            Blocks.PALE_OAK_LOG, Blocks.PALE_OAK_WOOD,
            Blocks.STRIPPED_PALE_OAK_LOG, Blocks.STRIPPED_PALE_OAK_WOOD,
            Blocks.CHERRY_LOG, Blocks.CHERRY_WOOD,
            Blocks.STRIPPED_CHERRY_LOG, Blocks.STRIPPED_CHERRY_WOOD);

    /** Running material totals; fractional amounts are rounded up once, in {@link #finish}. */
    private static final class Tally {
        /**
         * Fields that can take fractional shares are doubles. Whole-unit counts are ints and skip
         * rounding in finish.
         */
        double quartz, stoneBricks, cobblestone, diorite;
        /** Measured in planks. */
        double planks;
        double ironNuggets, wool;
        int torches; double coalExtra; int glass; double dye;
        double string, honeycomb, redstone, flint, bricks, wheat;
        int dirt, flowers, goldIngots, propEmeralds;
        /** Each bookshelf or lectern adds 9 paper and 3 leather to the bill. */
        int bookshelves, paperExtra; double leatherExtra;
        /** Counted in whole blocks. */
        int lapisBlocks, goldBlocks, seaLanterns, endRods, blazeRods;
    }

    /** One torch: a quarter of a coal item (via the torch count) and an eighth of a plank. */
    private static void torch(Tally t) {
        t.torches++;
        t.planks += 0.25 / 2.0;
    }

    /** The frame itself, per frame: planks and leather. */
    private static void itemFrame(Tally t) {
        t.planks += 4.0;
        t.leatherExtra += 1.0;
    }

    private static void painting(Tally t) {
        t.planks += 4.0;
        t.wool += 1.0;
    }

    /** @return true when the prop item is priced (including kept free); false when unknown. */
    private static boolean classifyProp(Item item, Tally t) {
        // Kept-free items return true without adding anything, so they count as covered.
        if (KEPT_FREE_ITEMS.contains(item)) return true;
        if (item == Items.IRON_SWORD) { t.ironNuggets += 18.0; t.planks += 0.5; }
        else if (item == Items.SHEARS) t.ironNuggets += 18.0;
        else if (item == Items.BUCKET) t.ironNuggets += 27.0;
        else if (item == Items.BOW) { t.planks += 1.5; t.string += 3.0; }
        else if (item == Items.FISHING_ROD) { t.planks += 1.5; t.string += 2.0; }
        else if (item == Items.MAP) { t.paperExtra += 8; t.ironNuggets += 36.0; t.redstone += 1.0; }
        else if (item == Items.PAPER) t.paperExtra += 1;
        else if (item == Items.BOOK) { t.paperExtra += 3; t.leatherExtra += 1.0; }
        else if (item == Items.WRITABLE_BOOK) { t.paperExtra += 3; t.leatherExtra += 1.0; }
        else if (item == Items.LEATHER) t.leatherExtra += 1.0;
        else if (item == Items.GLASS_BOTTLE) t.glass += 1;
        else if (item == Items.BREAD) t.wheat += 3.0;
        else if (item == Items.WHEAT) t.wheat += 1.0;
        else if (item == Items.BRICK) t.bricks += 1.0;
        else if (item == Items.EMERALD) t.propEmeralds++;
        else if (item == Items.COOKED_BEEF) t.coalExtra += 0.125;
        else if (item == Items.BELL) t.goldIngots += 4;
        else return false;
        return true;
    }

    /** @return true when the block is priced (including kept free); false on a blind spot. */
    private static boolean classify(Block b, Tally t) {
        // The first matching branch wins, so a block that fits several checks is priced by the
        // earliest one. Kept-free blocks return true so they are not reported as uncovered.
        if (KEPT_FREE.contains(b)) return true;
        // Dressed quartz blocks.
        else if (b == Blocks.SMOOTH_QUARTZ || b == Blocks.QUARTZ_BRICKS
                || b == Blocks.QUARTZ_PILLAR || b == Blocks.CHISELED_QUARTZ_BLOCK
                || b == Blocks.QUARTZ_BLOCK) t.quartz += 1.0;
        else if (b == Blocks.QUARTZ_STAIRS) t.quartz += 1.5;
        // A slab is half a block.
        else if (b == Blocks.SMOOTH_QUARTZ_SLAB || b == Blocks.QUARTZ_SLAB) t.quartz += 0.5;
        // Stone brick variants all count as stone bricks.
        else if (b == Blocks.STONE_BRICKS || b == Blocks.CRACKED_STONE_BRICKS
                || b == Blocks.CHISELED_STONE_BRICKS || b == Blocks.MOSSY_STONE_BRICKS)
            t.stoneBricks += 1.0;
        else if (b == Blocks.COBBLESTONE || b == Blocks.MOSSY_COBBLESTONE) t.cobblestone += 1.0;
        else if (b == Blocks.DIORITE || b == Blocks.POLISHED_DIORITE) t.diorite += 1.0;
        // Workstations are priced by their crafting ingredients.
        else if (b == Blocks.FURNACE) { t.cobblestone += 8.0; }
        else if (b == Blocks.GRASS_BLOCK) t.dirt += 1;
        else if (GARDEN_FLOWERS.contains(b)) t.flowers += 1;
        else if (b == Blocks.HAY_BLOCK) t.wheat += 9.0;
        // Potted azaleas are priced as the flower pot's three bricks.
        else if (b == Blocks.POTTED_AZALEA || b == Blocks.POTTED_FLOWERING_AZALEA) t.bricks += 3.0;
        else if (b == Blocks.LAPIS_BLOCK) t.lapisBlocks++;
        else if (b == Blocks.GOLD_BLOCK) t.goldBlocks++;
        else if (b == Blocks.SEA_LANTERN) t.seaLanterns++;
        else if (b == Blocks.END_ROD) t.endRods++;
        else if (b == Blocks.GLASS) t.glass += 1;
        else if (b instanceof StainedGlassBlock) { t.glass += 1; t.dye += 0.125; }
        else if (b == Blocks.IRON_BARS) t.ironNuggets += 3.375;
        else if (b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN) { t.ironNuggets += 8.0; torch(t); }
        else if (b == Blocks.TORCH || b == Blocks.WALL_TORCH) torch(t);
        else if (b == Blocks.CANDLE) { t.string += 1.0; t.honeycomb += 1.0; }
        else if (b == Blocks.CAMPFIRE) { t.planks += 3 * 4.5; t.torches += 4; }
        else if (b == Blocks.SMITHING_TABLE) { t.ironNuggets += 18.0; t.planks += 4.0; }
        else if (b == Blocks.BLAST_FURNACE) { t.ironNuggets += 45.0; t.cobblestone += 11.0; }
        else if (b == Blocks.GRINDSTONE) { t.planks += 3.0; t.cobblestone += 0.5; }
        else if (b == Blocks.ANVIL) { t.ironNuggets += 279.0; }
        else if (b == Blocks.SMOKER) { t.cobblestone += 8.0; t.planks += 16.0; }
        else if (b == Blocks.BARREL) { t.planks += 7.0; }
        else if (b == Blocks.COMPOSTER) t.planks += 3.5;
        else if (b == Blocks.FLETCHING_TABLE) { t.planks += 4.0; t.flint += 2.0; }
        else if (b == Blocks.CARTOGRAPHY_TABLE) { t.planks += 4.0; t.paperExtra += 2; }
        else if (b == Blocks.LOOM) { t.planks += 2.0; t.string += 2.0; }
        else if (b == Blocks.CAULDRON) t.ironNuggets += 63.0;
        else if (b == Blocks.STONECUTTER) { t.cobblestone += 3.0; t.ironNuggets += 9.0; }
        else if (b == Blocks.BREWING_STAND) { t.cobblestone += 3.0; t.blazeRods += 1; }
        // Timber, in planks; every species prices the same.
        else if (TIMBER_PLANKS.contains(b)) t.planks += 1.0;
        else if (TIMBER_STAIRS.contains(b)) t.planks += 6.0 / 4.0;
        else if (TIMBER_SLABS.contains(b)) t.planks += 2.0 / 4.0;
        else if (TIMBER_FENCES.contains(b)) t.planks += 10.0 / 6.0;
        else if (TIMBER_FENCE_GATES.contains(b)) t.planks += 4.0;
        else if (TIMBER_PRESSURE_PLATES.contains(b)) t.planks += 2.0;
        else if (TIMBER_BUTTONS.contains(b)) t.planks += 1.0;
        else if (TIMBER_DOORS.contains(b)) t.planks += 1.0;
        else if (TIMBER_TRAPDOORS.contains(b)) t.planks += 3.0;
        else if (TIMBER_SIGNS.contains(b)) t.planks += 13.0 / 6.0;
        else if (TIMBER_HANGING_SIGNS.contains(b)) { t.planks += 6.0; t.ironNuggets += 5.5; }
        else if (b == Blocks.LADDER) t.planks += 7.0 / 6.0;
        else if (b == Blocks.CHEST) t.planks += 8.0;
        else if (TIMBER_LOGS.contains(b)) t.planks += 4.0;
        else if (b == Blocks.BOOKSHELF) { t.planks += 6.0; t.bookshelves++; }
        else if (b == Blocks.CHISELED_BOOKSHELF) t.planks += 4 * 1.875;
        else if (b == Blocks.LECTERN) { t.planks += 8.0; t.bookshelves++; }
        else if (b instanceof BedBlock) { t.planks += 3.0 / 2.0; t.wool += 3.0 / 2.0; }
        else if (b instanceof WoolCarpetBlock) t.wool += 1.0 / 1.5;
        else if (b instanceof AbstractBannerBlock) { t.wool += 6.0; t.planks += 1.0 / 2.0; }
        // Any other wool surface is the same material in its finished form.
        else if (WOOL_BLOCKS.contains(b)) t.wool += 1.0;
        else return false;
        return true;
    }

    private static void put(EnumMap<ElvenDeedCurrency, Integer> bill, ElvenDeedCurrency c, int n) {
        // Zero and negative amounts are never stored, so every line in a bill is positive and
        // amount() falls back to zero.
        if (n > 0) bill.put(c, n);
    }

    private static int ceil(double v) {
        // A double beyond int range narrows to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) Math.ceil(v);
    }

    private static String itemName(Item item) {
        // This is the item's registry key in namespace:path form.
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }
}
