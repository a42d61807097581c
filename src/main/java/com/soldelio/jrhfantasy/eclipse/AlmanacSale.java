package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Adds the Almanac as a trade to a set of merchant offers without replacing the
 * existing trades.
 */
public final class AlmanacSale {

	/** Price of the Almanac in gold coins. */
	public static final int PRICE_COINS = 10;

	private AlmanacSale() {
	}

	/**
	 * Adds the Almanac trade unless the offers already sell it. Returns true if a
	 * trade was added, so it is safe to run whenever the offers are re-checked.
	 */
	public static boolean ensure(MerchantOffers offers) {
		// If either item is not registered yet, nothing is added and the call reports false.
		if (ModItems.ALMANAC == null || ModItems.GOLD_COIN == null) {
			return false;
		}
		// Scanning the results keeps this idempotent: at most one Almanac trade, however often it
		// runs.
		for (MerchantOffer offer : offers) {
			if (offer.getResult().is(ModItems.ALMANAC)) {
				return false;
			}
		}
		// The trade has 9999 uses, gives no villager XP and has a price multiplier of 0, so the
		// price never shifts with demand.
		offers.add(new MerchantOffer(
				new ItemCost(ModItems.GOLD_COIN, PRICE_COINS),
				new ItemStack(ModItems.ALMANAC, 1), 9999, 0, 0.0f));
		return true;
	}
}
