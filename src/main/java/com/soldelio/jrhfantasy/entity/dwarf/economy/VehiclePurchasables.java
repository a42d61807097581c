/*
 * Sells two vehicles, a covered wagon and an ocean ship, each for a fixed bill of raw materials
 * set by the public constants. The first call to all() builds both bills and wraps each in a
 * private Vehicle record; later calls return that same list. Buying a vehicle gives its item and
 * then grants its manual through VehicleBooks. Every Vehicle reports OFFICE tier, so
 * Purchasables.byTier(ENGINEERING) adds no vehicles.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

import com.soldelio.jrhfantasy.entity.dwarf.vehicle.VehicleBooks;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Vehicles sold for raw materials. As {@link DeedTypes} holds every deed, this holds every
 * vehicle, and {@link Purchasables#byTier} mixes them. A vehicle carries {@link DeedTier#OFFICE}.
 */
public final class VehiclePurchasables {

    /**
     * No instances; the catalogue is reached only through all().
     */
    private VehiclePurchasables() {}

    /** Dwarven Covered Wagon bill. */
    public static final int WAGON_OAK_LOGS = 16;
    public static final int WAGON_IRON_BLOCKS = 12;
    public static final int WAGON_WOOL = 6;
    public static final int WAGON_EMERALD_BLOCKS = 16;

    /** Dwarven Ocean Ship bill. */
    public static final int SHIP_OAK_LOGS = 64;
    public static final int SHIP_IRON_BLOCKS = 27;
    public static final int SHIP_WOOL = 32;
    public static final int SHIP_SEA_LANTERNS = 2;
    public static final int SHIP_EMERALD_BLOCKS = 24;

    /**
     * Stays null until the first all() call, then holds the fixed list, so the bill maps are built
     * only once.
     */
    private static List<Purchasable> products;

    /** Every vehicle, built lazily on first call. */
    public static List<Purchasable> all() {
        if (products == null) {
            // EnumMap keeps entries in DeedCurrency declaration order, whatever the put order, so
            // a vehicle bill iterates in the same order as a DeedType bill.
            EnumMap<DeedCurrency, Integer> bill = new EnumMap<>(DeedCurrency.class);
            bill.put(DeedCurrency.OAK_LOGS, WAGON_OAK_LOGS);
            bill.put(DeedCurrency.IRON_BLOCKS, WAGON_IRON_BLOCKS);
            bill.put(DeedCurrency.WOOL, WAGON_WOOL);
            bill.put(DeedCurrency.EMERALD_BLOCKS, WAGON_EMERALD_BLOCKS);

            EnumMap<DeedCurrency, Integer> shipBill = new EnumMap<>(DeedCurrency.class);
            shipBill.put(DeedCurrency.OAK_LOGS, SHIP_OAK_LOGS);
            shipBill.put(DeedCurrency.IRON_BLOCKS, SHIP_IRON_BLOCKS);
            shipBill.put(DeedCurrency.WOOL, SHIP_WOOL);
            shipBill.put(DeedCurrency.SEA_LANTERN, SHIP_SEA_LANTERNS);
            shipBill.put(DeedCurrency.EMERALD_BLOCKS, SHIP_EMERALD_BLOCKS);

            // List.of makes the product list immutable, with the wagon first and the ship second.
            products = List.of(
                    new Vehicle("Dwarven Covered Wagon", () -> ModItems.DWARVEN_WAGON, bill,
                            VehicleBooks::coveredWagonManual),
                    new Vehicle("Dwarven Ocean Ship", () -> ModItems.DWARVEN_SHIP, shipBill,
                            VehicleBooks::oceanShipManual));
        }
        return products;
    }

    /** A vehicle purchase: gives the craft's item and grants its manual. */
    private record Vehicle(String displayName, Supplier<Item> item, Map<DeedCurrency, Integer> bill,
                           Supplier<ItemStack> manual) implements Purchasable {

        /**
         * Wraps the map in a new read-only view on each call; the underlying EnumMap is still the
         * one built in all().
         */
        @Override
        public Map<DeedCurrency, Integer> materialBill() { return Collections.unmodifiableMap(bill); }

        @Override
        public void onPurchase(Player player) {
            // The craft item is given first, and only then is the manual fetched and granted.
            // manual.get() calls the VehicleBooks method again on every purchase.
            Purchasable.give(player, new ItemStack(item.get()));
            VehicleBooks.grantGuide(player, manual.get());
        }

        /**
         * Both vehicles report OFFICE, so Purchasables.byTier(OFFICE) ends with the wagon and then
         * the ship, after all the deeds.
         */
        @Override
        public DeedTier tier() { return DeedTier.OFFICE; }

        /** A vehicle has no plot. */
        @Override
        public int footprint() { return 0; }
    }
}
