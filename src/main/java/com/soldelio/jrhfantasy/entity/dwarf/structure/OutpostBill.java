package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The material bill for dwarven structures, computed from their generated block manifests rather than
 * authored by hand -- so a bill cannot drift out of sync with the structure it is meant to build. See
 * {@link #compute(List, int, int)}.
 */
public record OutpostBill(
        int oakLogs,
        int stoneBricks,
        int cobblestone,
        int coalBlocks,
        int wool,
        int glass,
        int ironBlocks,
        int paper,
        int leather,
        int glowstone,
        int emeraldBlocks,
        int deepslateBricks,
        int quartzBlocks,
        int flint,
        int string,
        int blazeRods,
        int seaLanterns
) {
    /** Emeralds billed per smith or warrior. */
    public static final int EMERALDS_PER_DWARF = 4;

    /** Iron ingots billed per warrior. */
    public static final int IRON_PER_WARRIOR = 5;

    /** A copy of this bill with {@code blocks} more emerald blocks. */
    public OutpostBill plusEmeraldBlocks(int blocks) {
        // Argument order must match the record components; only emeraldBlocks changes.
        return new OutpostBill(oakLogs, stoneBricks, cobblestone, coalBlocks, wool, glass, ironBlocks, paper,
                leather, glowstone, emeraldBlocks + blocks, deepslateBricks, quartzBlocks, flint, string, blazeRods, seaLanterns);
    }

    /** The fortress: three smiths plus one warrior per warrior post. */
    public static OutpostBill computeFortress() {
        // Three smiths are fixed here, while warrior count follows the post table.
        return compute(OutpostGenerator.generate(), 3, OutpostGenerator.WARRIOR_POSTS.length);
    }

    /** The standalone guard post, with one warrior per guard spot. */
    public static OutpostBill computeGuardPost() {
        return compute(GuardPostGenerator.generate(), 0, GuardPostGenerator.GUARD_SPOTS.length);
    }

    /** The guard tower, with one warrior per guard spot. */
    public static OutpostBill computeGuardTower() {
        return compute(GuardTowerGenerator.generate(), 0, GuardTowerGenerator.GUARD_SPOTS.length);
    }

    /** The stable. */
    public static OutpostBill computeStable() {
        return compute(StableGenerator.generate(), 0, 0);
    }

    /**
     * Price a build's manifest. Sums each block's material-equivalent cost, rounds up, and converts
     * nuggets, torches and beds into the stocked materials. A block must be classified or explicitly
     * exempted -- an unhandled block fails here rather than quietly costing nothing.
     *
     * <p>Each smith and warrior adds {@link #EMERALDS_PER_DWARF} emeralds; each warrior also adds
     * {@link #IRON_PER_WARRIOR} iron ingots.
     */
    public static OutpostBill compute(List<BlockPlacement> blocks, int smiths, int warriors) {
        // Fractional per-block costs are summed and rounded up once at the end. Three fences cost
        // 5 planks, not 3 × ceil(5/3) = 6.
        double oak = 0, cobble = 0, stoneBrick = 0, deepslate = 0, quartz = 0;
        int torches = 0;
        int bedBlocks = 0, paneCount = 0;
        double ironNuggets = 0;
        int bookshelves = 0, glowstone = 0, seaLanterns = 0;
        int flint = 0, string = 0, blazeRods = 0, paperItems = 0;

        for (BlockPlacement p : blocks) {
            Block b = p.state().getBlock();
            // Air carries no cost and is checked before any classification.
            if (p.state().isAir()) {
                continue;
            }
            // Exempt blocks: no material cost.
            if (b == Blocks.MOSSY_STONE_BRICKS || b == Blocks.MOSSY_STONE_BRICK_STAIRS
                    || b == Blocks.MOSSY_COBBLESTONE || b == Blocks.MOSSY_COBBLESTONE_STAIRS
                    || b == Blocks.WATER || b == Blocks.GRASS_BLOCK
                    || b == Blocks.DIRT_PATH
                    || b == Blocks.POPPY || b == Blocks.DANDELION || b == Blocks.OXEYE_DAISY
                    || b == Blocks.CORNFLOWER || b == Blocks.OAK_LEAVES) {
                continue;
            }
            if (b == Blocks.OAK_PLANKS) oak += 1.0;
            else if (b == Blocks.OAK_STAIRS) oak += 6.0 / 4.0;
            else if (b == Blocks.OAK_SLAB) oak += 0.5;
            else if (b == Blocks.OAK_FENCE) oak += 5.0 / 3.0;   // 4 planks + 2 sticks -> 3 fences
            else if (b == Blocks.OAK_FENCE_GATE) oak += 4.0;   // 2 planks + 4 sticks
            else if (b == Blocks.OAK_DOOR) oak += 1.0;
            else if (b == Blocks.OAK_TRAPDOOR) oak += 3.0;   // 6 planks -> 2 trapdoors
            else if (b == Blocks.OAK_WALL_SIGN) oak += 13.0 / 6.0;   // 6 planks + 1 stick -> 3 signs
            else if (b == Blocks.LADDER) oak += 7.0 / 6.0; // 7 sticks -> 3 ladders
            else if (b == Blocks.CHEST) oak += 8.0;   // 8 planks per chest
            else if (b == Blocks.OAK_LOG) oak += 4.0;   // a log is 4 planks
            else if (b == Blocks.LECTERN) { oak += 8.0; bookshelves += 1; }   // plus a bookshelf's books
            else if (b == Blocks.OAK_HANGING_SIGN) {
                // Two chains (11 nuggets each) per craft of 6 signs.
                oak += 4.0; ironNuggets += 11.0 / 3.0;
            }
            else if (b == Blocks.BOOKSHELF) { oak += 6.0; bookshelves += 1; }   // 6 planks + 3 books
            else if (b == Blocks.CHISELED_BOOKSHELF) oak += 7.5;               // 6 planks + 3 slabs
            else if (b == Blocks.BED.red()) {
                // BED.red() is the only bed matched; any other bed falls through to the exception.
                oak += 1.5; bedBlocks++;   // 3 planks per bed, split over its two halves
            }
            else if (b == Blocks.STONE_BRICKS || b == Blocks.CRACKED_STONE_BRICKS
                    || b == Blocks.CHISELED_STONE_BRICKS) stoneBrick += 1.0;
            else if (b == Blocks.STONE_BRICK_STAIRS) stoneBrick += 6.0 / 4.0;
            else if (b == Blocks.STONE_BRICK_SLAB) stoneBrick += 0.5;
            else if (b == Blocks.COBBLESTONE) cobble += 1.0;
            else if (b == Blocks.COBBLESTONE_STAIRS) cobble += 6.0 / 4.0;
            else if (b == Blocks.COBBLESTONE_SLAB) cobble += 0.5;
            else if (b == Blocks.STONE_STAIRS) cobble += 6.0 / 4.0;   // cobble feedstock
            else if (b == Blocks.DEEPSLATE_BRICKS || b == Blocks.DEEPSLATE_TILES) deepslate += 1.0;
            else if (b == Blocks.DEEPSLATE_BRICK_SLAB) deepslate += 0.5;
            else if (b == Blocks.QUARTZ_PILLAR || b == Blocks.SMOOTH_QUARTZ
                    || b == Blocks.CHISELED_QUARTZ_BLOCK) quartz += 1.0;
            else if (b == Blocks.QUARTZ_SLAB) quartz += 0.5;
            else if (b == Blocks.TORCH || b == Blocks.WALL_TORCH) torches++;
            else if (b == Blocks.LANTERN) { ironNuggets += 8.0; torches++; }   // torch + 8 nuggets
            else if (b == Blocks.GLOWSTONE) glowstone++;     // billed as ready blocks
            else if (b == Blocks.SEA_LANTERN) seaLanterns++; // billed as ready blocks
            else if (b == Blocks.GLASS_PANE) paneCount++;
            else if (b == Blocks.IRON_BARS) ironNuggets += 3.375;   // 6 ingots -> 16 bars
            else if (b == Blocks.SMITHING_TABLE) { ironNuggets += 18.0; oak += 4.0; }   // 2 iron + 4 planks
            else if (b == Blocks.BLAST_FURNACE) { ironNuggets += 45.0; cobble += 8.0; }   // 5 iron + 8 stone
            else if (b == Blocks.GRINDSTONE) { oak += 3.0; cobble += 0.5; }   // 2 sticks + 2 planks + 1 stone slab
            else if (b == Blocks.FLETCHING_TABLE) { oak += 4.0; flint += 2; }   // 2 flint + 4 planks
            else if (b == Blocks.COMPOSTER) oak += 3.5;   // 7 slabs
            else if (b == Blocks.STONECUTTER) { cobble += 3.0; ironNuggets += 9.0; }   // 1 iron + 3 stone
            else if (b == Blocks.BARREL) { oak += 7.0; }   // 6 planks + 2 slabs
            else if (b == Blocks.SMOKER) { oak += 16.0; cobble += 8.0; }   // 4 logs + a furnace
            else if (b == Blocks.LOOM) { oak += 2.0; string += 2; }
            else if (b == Blocks.CARTOGRAPHY_TABLE) { oak += 4.0; paperItems += 2; }   // 4 planks + 2 paper
            else if (b == Blocks.BREWING_STAND) { cobble += 3.0; blazeRods += 1; }   // blaze rod + 3 cobblestone
            else if (b == Blocks.CAULDRON) ironNuggets += 63.0;   // 7 iron
            else throw new IllegalStateException(
                    "INVARIANT FAILED: OutpostBill cannot price block '" + b.getName().getString()
                            + "' placed at " + p.pos() + ". Every placed block must be classified "
                            + "or explicitly exempted -- add a branch in OutpostBill.compute rather "
                            + "than letting it bill zero.");
        }

        // Each warrior's iron allowance, in nuggets.
        ironNuggets += warriors * 5.0 * 9.0;
        // Example: one warrior plus one lantern = 53 nuggets, which gives 6 ingots.
        int ironIngots = ceil(ironNuggets / 9.0);
        // Example: 10 torches -> 3 coal. Lanterns also add a torch each.
        int coal = ceil(torches / 4.0);            // one coal per 4 torches
        int looseEmeralds = (smiths + warriors) * EMERALDS_PER_DWARF;
        return new OutpostBill(
                ceil(oak / 4.0),       // logs -> planks
                ceil(stoneBrick),
                ceil(cobble),
                ceil(coal / 9.0),
                (bedBlocks / 2) * 3,   // 3 wool per bed (two halves)
                ceil(paneCount * 6 / 16.0), // 6 glass -> 16 panes
                ceil(ironIngots / 9.0),
                bookshelves * 9 + paperItems, // cartographer paper + bookshelf paper (3 books = 9 paper)
                bookshelves * 3,                // leather -> books
                glowstone,
                ceil(looseEmeralds / 9.0), // emeralds -> emerald blocks (9 per block)
                ceil(deepslate),
                ceil(quartz),
                flint, string, blazeRods, seaLanterns);
    }

    private static int ceil(double v) {
        return (int) Math.ceil(v);
    }
}
