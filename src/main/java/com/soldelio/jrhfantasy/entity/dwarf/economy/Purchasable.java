package com.soldelio.jrhfantasy.entity.dwarf.economy;

import com.soldelio.jrhfantasy.FantasyCompat;

import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Anything a dwarven vendor sells for raw materials: a {@link DeedType} or one of the
 * {@link VehiclePurchasables}. {@link Purchasables#byTier} lists them, {@link DeedCatalog} prints
 * them, and the Architect and Engineer audit the vault against {@link #materialBill} before
 * calling {@link #onPurchase}.
 */
public interface Purchasable {

    /** The name shown on the vendor's nameplate, in chat and in the catalog. */
    String displayName();

    /** Which vendor sells it. */
    DeedTier tier();

    /** The square plot edge; zero or less means a vehicle, which needs no plot. */
    int footprint();

    /** What the vault must hold, keyed by currency. */
    Map<DeedCurrency, Integer> materialBill();

    /** Hands the bought goods to the player; called after the vault has been debited. */
    void onPurchase(Player player);

    /** Puts the stack in the player's inventory, or drops it at their feet when it is full. */
    static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            FantasyCompat.dropAtFeet(player, stack);
        }
    }
}
