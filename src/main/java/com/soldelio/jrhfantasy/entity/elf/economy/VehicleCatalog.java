package com.soldelio.jrhfantasy.entity.elf.economy;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The office's vehicle catalog: fixed bills for the wagon and the ship, sellable to a town once
 * it has dispatched an expedition.
 */
public final class VehicleCatalog {

    public static final int WAGON_TIMBER = 16;
    public static final int WAGON_IRON_BLOCKS = 12;
    public static final int WAGON_WOOL = 6;
    public static final int WAGON_EMERALD_BLOCKS = 16;
    public static final int SHIP_TIMBER = 24;
    public static final int SHIP_IRON_BLOCKS = 24;
    public static final int SHIP_WOOL = 12;
    public static final int SHIP_EMERALD_BLOCKS = 24;
    // Added on top of the ship's base timber, wool and iron lines.
    public static final int SHIP_EXTRA_HULL_TIMBER = 40;
    public static final int SHIP_EXTRA_SAIL_WOOL = 20;
    public static final int SHIP_EXTRA_IRON_BLOCKS = 3;
    public static final int SHIP_SEA_LANTERNS = 2;

    public static final List<String> VEHICLE_IDS = List.of(
            "jrhfantasy:elven_wagon", "jrhfantasy:elven_ship");

    public static final String LOCKED_NOTE =
            "Requires a departed expedition -- dispatch this office's first colony caravan to unlock.";

    /**
     * Built on the first byId call and never rebuilt.
     */
    private static Map<String, ElvenDeedBill> cache;

    private VehicleCatalog() {
    }

    /** The fixed bill for a catalogued vehicle, or null for an unknown id. */
    public static ElvenDeedBill byId(String vehicleId) {
        if (cache == null) {
            EnumMap<ElvenDeedCurrency, Integer> wagon = new EnumMap<>(ElvenDeedCurrency.class);
            wagon.put(ElvenDeedCurrency.TIMBER, WAGON_TIMBER);
            wagon.put(ElvenDeedCurrency.IRON_BLOCKS, WAGON_IRON_BLOCKS);
            wagon.put(ElvenDeedCurrency.WOOL, WAGON_WOOL);
            wagon.put(ElvenDeedCurrency.EMERALD_BLOCKS, WAGON_EMERALD_BLOCKS);
            EnumMap<ElvenDeedCurrency, Integer> ship = new EnumMap<>(ElvenDeedCurrency.class);
            // Ship totals: timber 24 + 40 = 64, iron 24 + 3 = 27, wool 12 + 20 = 32.
            ship.put(ElvenDeedCurrency.TIMBER, SHIP_TIMBER + SHIP_EXTRA_HULL_TIMBER);
            ship.put(ElvenDeedCurrency.IRON_BLOCKS, SHIP_IRON_BLOCKS + SHIP_EXTRA_IRON_BLOCKS);
            ship.put(ElvenDeedCurrency.WOOL, SHIP_WOOL + SHIP_EXTRA_SAIL_WOOL);
            ship.put(ElvenDeedCurrency.SEA_LANTERNS, SHIP_SEA_LANTERNS);
            ship.put(ElvenDeedCurrency.EMERALD_BLOCKS, SHIP_EMERALD_BLOCKS);
            // Map.of rejects nulls, so byId(null) throws instead of returning null. Its iteration
            // order is unspecified, which is why bookPages walks VEHICLE_IDS instead.
            cache = Map.of(
                    "jrhfantasy:elven_wagon", ElvenDeedBill.authored(wagon),
                    "jrhfantasy:elven_ship", ElvenDeedBill.authored(ship));
        }
        return cache.get(vehicleId);
    }

    /** Catalog label via the deed book's display-name helper. */
    public static String displayName(String vehicleId) {
        return ElvenDeedCatalogBook.displayName(vehicleId);
    }

    /** The purchasable subset of {@link #VEHICLE_IDS} for one town (empty until the first
     *  dispatch). */
    public static List<String> sellable(boolean townHasEverDispatched) {
        // Returns the shared immutable VEHICLE_IDS list, so callers cannot add to it.
        return townHasEverDispatched ? VEHICLE_IDS : List.of();
    }

    /** Book text pages: an introduction with the unlock note, then each vehicle's full bill. */
    public static List<String> bookPages() {
        List<String> pages = new ArrayList<>();
        // The introduction always carries the lock note, whether or not any town has dispatched.
        pages.add("VEHICLES FOR SALE\n\nThe Expedition Master sells the guild's vehicles from this office's stockpile vault.\n\n"
                + LOCKED_NOTE
                + "\n\nHold an Emerald Block and click the Expedition Master to browse (sneak-click cycles; click twice to buy).");
        for (String id : VEHICLE_IDS) {
            StringBuilder page = new StringBuilder(displayName(id)).append("\n\n");
            // Never null here, since every VEHICLE_IDS entry has a key in the cache.
            for (java.util.Map.Entry<ElvenDeedCurrency, Integer> line : byId(id).lines().entrySet()) {
                page.append(line.getValue()).append(' ').append(line.getKey().label()).append('\n');
            }
            pages.add(page.toString());
        }
        return pages;
    }
}
