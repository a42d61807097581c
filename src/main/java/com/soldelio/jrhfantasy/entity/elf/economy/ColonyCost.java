package com.soldelio.jrhfantasy.entity.elf.economy;

import com.soldelio.jrhfantasy.entity.elf.structure.DeedOfficeGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The whole colony, priced. What it costs to seed one elven settlement - every deed from the town
 * centre to the last shop, plus the travel fee - summed into one bill.
 */
public final class ColonyCost {
    /** Emeralds for the trip out to the colony site. */
    public static final int TRAVEL_FEE_EMERALDS = 16;

    /** Emerald blocks for the same journey. */
    public static final int TRAVEL_FEE_EMERALD_BLOCKS = 4;

    /** Deed ids of the colony's shops. */
    public static final String FARMER_SHOP = "jrhfantasy:elven_farmer_shop_deed";
    public static final String MASON_SHOP = "jrhfantasy:elven_mason_shop_deed";

    /** A named line of the colony's cost. */
    public record Component(String label, Map<ElvenDeedCurrency, Integer> bill) {
    }

    /** Priced once and cached. */
    private static Map<ElvenDeedCurrency, Integer> cachedTotal;

    private ColonyCost() {
    }

    /** The travel fee, in emerald blocks. Not a deed - but it comes out of the same purse. */
    public static Map<ElvenDeedCurrency, Integer> travelFee() {
        EnumMap<ElvenDeedCurrency, Integer> fee = new EnumMap<>(ElvenDeedCurrency.class);
        // The loose emeralds are folded into the block count, so the fee only ever holds the
        // EMERALD_BLOCKS line. It is empty when the sum is zero or less.
        int emeraldBlocks = ColonyCost.TRAVEL_FEE_EMERALD_BLOCKS
                + ElvenDeedBill.toBlocks(ColonyCost.TRAVEL_FEE_EMERALDS);
        if (emeraldBlocks > 0) {
            fee.put(ElvenDeedCurrency.EMERALD_BLOCKS, emeraldBlocks);
        }
        return fee;
    }

    /** Every line of the cost, in order. */
    public static List<Component> components() {
        List<Component> list = new ArrayList<>();
        list.add(new Component("Town Center", ColonyCost.billOf("jrhfantasy:town_center_deed")));
        // The Deed Office is priced from its generated structure rather than looked up by deed id.
        list.add(new Component("Deed Office", ElvenDeedBill.compute(DeedOfficeGenerator.generate(), 0, 0, 0).lines()));
        list.add(new Component("Well", ColonyCost.billOf("jrhfantasy:well_deed")));
        list.add(new Component("General Smithy", ColonyCost.billOf("jrhfantasy:deed_shop")));
        list.add(new Component("Farmer Shop", ColonyCost.billOf(ColonyCost.FARMER_SHOP)));
        list.add(new Component("Mason Shop", ColonyCost.billOf(ColonyCost.MASON_SHOP)));
        list.add(new Component("Travel Fee", ColonyCost.travelFee()));
        return list;
    }

    private static Map<ElvenDeedCurrency, Integer> billOf(String deedId) {
        ElvenDeedBill b = ElvenDeedBills.byId(deedId);
        // An unknown deed id adds an empty line instead of failing, so that deed is left out of
        // the total.
        return b == null ? Map.of() : b.lines();
    }

    /** The whole colony: every line summed - buildings AND the travel fee. */
    public static Map<ElvenDeedCurrency, Integer> compute() {
        // The total is built on the first call and never rebuilt. Components priced after that are
        // not reflected.
        if (ColonyCost.cachedTotal == null) {
            EnumMap<ElvenDeedCurrency, Integer> sum = new EnumMap<>(ElvenDeedCurrency.class);
            for (Component c : ColonyCost.components()) {
                for (var e : c.bill().entrySet()) {
                    sum.merge(e.getKey(), e.getValue(), Integer::sum);
                }
            }
            // Wrapped unmodifiable because every caller shares this one cached map.
            ColonyCost.cachedTotal = Collections.unmodifiableMap(sum);
        }
        return ColonyCost.cachedTotal;
    }

    /** Ready-to-say text: every line of the cost, then the total. */
    public static String manifest() {
        // Each call rebuilds the component lines, but the TOTAL comes from the cache.
        StringBuilder s = new StringBuilder("COLONY MANIFEST -- what a new colony costs:\n");
        for (Component c : ColonyCost.components()) {
            s.append("  ").append(c.label()).append(": ")
                    .append(ElvenDeedBill.describe(c.bill())).append('\n');
        }
        s.append("  TOTAL: ").append(ElvenDeedBill.describe(ColonyCost.compute()));
        return s.toString();
    }

    /** What is missing of the whole bill - exactly {@link DeedVault#shortfall} against the total. */
    public static Map<ElvenDeedCurrency, Integer> shortfall(Map<ElvenDeedCurrency, Integer> stockpile) {
        return DeedVault.shortfall(ColonyCost.compute(), stockpile);
    }

    /** How much of the total is stored, as a percentage; each line counts at most its own need. */
    public static int storedPercent(Map<ElvenDeedCurrency, Integer> stockpile) {
        Map<ElvenDeedCurrency, Integer> cost = ColonyCost.compute();
        long need = 0;
        long have = 0;
        for (var e : cost.entrySet()) {
            need += e.getValue();
            // Each currency is capped at its own need, so a surplus in one line never lifts the
            // percentage.
            have += Math.min(e.getValue(), stockpile.getOrDefault(e.getKey(), 0));
        }
        // The sum is kept in a long so 100 * have cannot overflow, and integer division truncates
        // (need 30, have 29 gives 96). An empty bill counts as 100.
        return need == 0 ? 100 : (int) (100 * have / need);
    }

    /** True once the stockpile covers every line of the colony's cost. */
    public static boolean readyToDispatch(Map<ElvenDeedCurrency, Integer> stockpile) {
        return DeedVault.canAfford(ColonyCost.compute(), stockpile);
    }
}
