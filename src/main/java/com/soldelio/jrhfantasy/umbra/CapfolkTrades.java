/*
 * Builds the capfolk trade table, one list per job, from Trade records. The sell and buy helpers
 * fill in prices, use limits and experience, so each job's case only names the tier, the item, the
 * count and the price. Calling of with a job gives a new list, grouped by ascending tier, with
 * greenstone on one side of every offer.
 */
package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.List;

/**
 * The capfolk trading table: for each job, the offers of each tier, priced
 * in greenstone. Trade ids are item ids, or {@code map|} followed by a colour
 * for map offers.
 */
public final class CapfolkTrades {

    /** Experience needed to reach tier 2 and tier 3. */
    public static final int TIER2_XP = 10;
    public static final int TIER3_XP = 70;
    /** Uses per sell offer; buy offers get twice as many. */
    public static final int MAX_USES = 12;

    /**
     * Item id of greenstone. sell() tells sell offers from buy offers by whether the price item
     * equals this id.
     */
    public static final String G = "jrhfantasy:greenstone";
    /**
     * Prefix for map trade ids, followed by a colour, for example "map|green".
     */
    public static final String MAP = "map|";
    /**
     * Tier-2 map offers (green, blue, red) cost 6 greenstone, and tier-3 map offers (amber, white,
     * purple) cost 8.
     */
    public static final int MAP_T2_PRICE = 6;
    public static final int MAP_T3_PRICE = 8;

    /**
     * Only static members, so no instances.
     */
    private CapfolkTrades() {}

    /**
     * Each job is tied to the block id of its workstation. NONE uses an empty id and gets no
     * trades from of.
     */
    public enum Job {
        NONE(""),
        CAPWRIGHT("jrhfantasy:capwright_bench"),
        GROWER("jrhfantasy:fungus_planter"),
        GLASSWRIGHT("jrhfantasy:glass_kiln"),
        CRYSTAL_CUTTER("jrhfantasy:crystal_lathe"),
        WEAVER("jrhfantasy:spinning_frame"),
        TOOLMAKER("jrhfantasy:tool_rack"),
        FLETCHER("jrhfantasy:fletching_post"),
        LOREKEEPER("jrhfantasy:board_lectern");

        /** Block id of this job's workstation, or "" for NONE. */
        public final String site;

        Job(String site) {
            this.site = site;
        }
    }

    /** One offer: pay {@code takeN} x {@code take} (price), get {@code giveN} x {@code give}. */
    public record Trade(int tier, String take, int takeN, String give, int giveN, int uses, int xp) {
        /**
         * True when the player pays in greenstone. Buy offers take some other item and give
         * greenstone, so they return false.
         */
        boolean sell() {
            return take.equals(G);
        }
    }

    /** An offer selling {@code count} x {@code item} for {@code price} greenstone. */
    static Trade sell(int tier, int price, String item, int count) {
        // Experience per trade grows with tier as tier * 2 + 1, so tier 1 gives 3, tier 2 gives 5
        // and tier 3 gives 7. Sell offers allow MAX_USES (12) uses.
        return new Trade(tier, G, price, item, count, /*uses*/ MAX_USES, tier * 2 + 1);
    }

    /** An offer buying {@code takeN} x {@code take} for {@code pay} greenstone. */
    static Trade buy(int tier, String take, int takeN, int pay) {
        // Swaps the greenstone side compared with sell: the capfolk takes the item and gives
        // greenstone. The limit is 24 uses and the experience formula is the same.
        return new Trade(tier, take, takeN, G, pay, /*uses*/ MAX_USES * 2, tier * 2 + 1);
    }

    /**
     * Makes a new ArrayList on each call, so callers can change the result without touching any
     * other job's list. For example, of(FLETCHER) returns six offers: three at tier 1, two at tier
     * 2 and one at tier 3.
     */
    public static List<Trade> of(Job job) {
        List<Trade> t = new ArrayList<>();
        switch (job) {
            case CAPWRIGHT -> {
                t.add(sell(1, 1, "jrhfantasy:mushroom_boards", 8));
                // The player gives 4 glowcap stems and gets 1 greenstone, with up to 24 uses and 3
                // experience each.
                t.add(buy (1, "jrhfantasy:glowcap_stem", 4, 1));
                t.add(sell(1, 3, "jrhfantasy:mushroom_chair", 1));
                t.add(buy (1, "minecraft:red_mushroom", 8, 1));
                t.add(sell(2, 4, "jrhfantasy:glowcap_spore_lantern", 1));
                t.add(sell(2, 5, "jrhfantasy:mushroom_table", 1));
                t.add(buy (2, "jrhfantasy:inkcap_cap", 6, 1));
                t.add(sell(3, 8, "jrhfantasy:mushroom_bed", 1));
                t.add(sell(3, 6, "jrhfantasy:ambercap_cabinet", 1));
                t.add(sell(3, 6, "jrhfantasy:glowcap_hanging_lamp", 1));
            }
            case GROWER -> {
                t.add(sell(1, 1, "jrhfantasy:shade_fungus", 4));
                t.add(buy (1, "minecraft:potato", 12, 1));
                t.add(buy (1, "minecraft:bowl", 8, 1));
                t.add(sell(2, 2, "jrhfantasy:spore_sac", 3));
                t.add(sell(2, 1, "jrhfantasy:shade_loam", 8));
                t.add(sell(2, 1, "jrhfantasy:hanging_berries", 6));
                t.add(sell(3, 1, "minecraft:red_mushroom", 4));
                t.add(sell(3, 1, "minecraft:brown_mushroom", 4));
                t.add(sell(3, 2, "jrhfantasy:glowcap", 3));
            }
            case GLASSWRIGHT -> {
                t.add(buy (1, "jrhfantasy:cobbled_shadeglass", 16, 1));
                t.add(buy (1, "jrhfantasy:glass_gravel", 12, 1));
                t.add(sell(1, 1, "jrhfantasy:shadeglass_bricks", 8));
                // Several offers share one line here. They are all tier 1 and priced at 1
                // greenstone each.
                t.add(sell(1, 1, "jrhfantasy:green_shadeglass_bricks", 8)); t.add(sell(1, 1, "jrhfantasy:tinted_shadeglass_glass", 4)); t.add(sell(1, 1, "jrhfantasy:green_tinted_shadeglass_glass", 4));
                t.add(sell(2, 1, "jrhfantasy:blue_shadeglass_bricks", 8));    t.add(sell(2, 1, "jrhfantasy:red_shadeglass_bricks", 8)); t.add(sell(2, 1, "jrhfantasy:blue_shadeglass_tiles", 8)); t.add(sell(2, 1, "jrhfantasy:red_shadeglass_tiles", 8)); t.add(sell(2, 1, "jrhfantasy:blue_tinted_shadeglass_glass", 4)); t.add(sell(2, 1, "jrhfantasy:red_tinted_shadeglass_glass", 4));
                t.add(sell(3, 1, "jrhfantasy:amber_shadeglass_bricks", 8)); t.add(sell(3, 1, "jrhfantasy:white_shadeglass_bricks", 8)); t.add(sell(3, 1, "jrhfantasy:shadeglass_tiles", 8)); t.add(sell(3, 1, "jrhfantasy:green_shadeglass_tiles", 8)); t.add(sell(3, 1, "jrhfantasy:amber_shadeglass_tiles", 8)); t.add(sell(3, 1, "jrhfantasy:white_shadeglass_tiles", 8)); t.add(sell(3, 1, "jrhfantasy:amber_tinted_shadeglass_glass", 4)); t.add(sell(3, 1, "jrhfantasy:white_tinted_shadeglass_glass", 4));
            }
            case CRYSTAL_CUTTER -> {
                t.add(buy (1, "jrhfantasy:laser_crystal_cluster", 4, 1));
                t.add(sell(1, 3, "jrhfantasy:light_catcher", 1));
                t.add(sell(2, 5, "jrhfantasy:red_prism_caster", 1));
                t.add(sell(2, 5, "jrhfantasy:green_prism_caster", 1));
                t.add(sell(2, 4, "jrhfantasy:blend_prism", 1));
                t.add(sell(3, 6, "jrhfantasy:blue_prism_caster", 1));
                t.add(sell(3, 4, "jrhfantasy:watch_catcher", 1));
                t.add(sell(3, 3, "jrhfantasy:laser_handbook", 1));
            }
            case WEAVER -> {
                t.add(buy (1, "jrhfantasy:glowmoss_wool", 6, 1));
                t.add(sell(1, 1, "minecraft:string", 8));
                t.add(sell(1, 1, "jrhfantasy:glowmoss_carpet", 4));
                t.add(sell(2, 2, "jrhfantasy:glowmoss_cushion", 1));
                t.add(sell(2, 2, "jrhfantasy:glowmoss_wool", 3));
                t.add(sell(3, 8, "jrhfantasy:glowcap_bed", 1)); t.add(sell(3, 8, "jrhfantasy:inkcap_bed", 1));
            }
            case TOOLMAKER -> {
                t.add(buy (1, "minecraft:stick", 32, 1));
                t.add(sell(1, 1, "minecraft:stone_pickaxe", 1));
                t.add(sell(1, 1, "minecraft:stone_axe", 1));
                // The only buy offer in this job that pays 2 greenstone, and it takes a single sky
                // flint.
                t.add(buy (2, "jrhfantasy:sky_flint", 1, 2));
                t.add(sell(2, 1, "minecraft:stone_shovel", 1));
                t.add(sell(2, 2, "minecraft:stone_sword", 1));
                t.add(sell(2, 1, "minecraft:stone_hoe", 1));
                // The tier-3 offer here costs 12 greenstone for one iron ingot, the highest price
                // in the table.
                t.add(sell(3, 12, "minecraft:iron_ingot", 1));
            }
            case FLETCHER -> {
                t.add(buy (1, "minecraft:stick", 32, 1));
                t.add(buy (1, "minecraft:flint", 26, 1));
                t.add(sell(1, 1, "minecraft:arrow", 16));
                t.add(buy (2, "minecraft:feather", 24, 1));
                t.add(sell(2, 3, "minecraft:bow", 1));
                t.add(sell(3, 2, "minecraft:spectral_arrow", 8));
            }
            case LOREKEEPER -> {
                t.add(sell(1, 2, "minecraft:writable_book", 1));
                t.add(sell(2, 4, "jrhfantasy:laser_handbook", 1));
                // Map ids are written out as the MAP prefix plus a colour, and all of these are
                // priced from the map price constants rather than by hand.
                t.add(sell(2, MAP_T2_PRICE, "map|green", 1));
                t.add(sell(2, MAP_T2_PRICE, "map|blue", 1));
                t.add(sell(2, MAP_T2_PRICE, "map|red", 1));
                t.add(sell(3, MAP_T3_PRICE, "map|amber", 1));
                t.add(sell(3, MAP_T3_PRICE, "map|white", 1));
                t.add(sell(3, MAP_T3_PRICE, "map|purple", 1));
            }
            // Catches NONE, so of returns an empty list for it, never null.
            default -> {
                // NONE has no trades
            }
        }
        return t;
    }
}
