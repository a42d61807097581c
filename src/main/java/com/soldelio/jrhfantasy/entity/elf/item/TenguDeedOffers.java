package com.soldelio.jrhfantasy.entity.elf.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed coin prices for the Tengu Merchant's deed offers.  An entry whose
 * deed item is not registered yet is skipped by {@link #fill} and counted
 * unresolved by {@link #describe}.
 */
public final class TenguDeedOffers {

    private TenguDeedOffers() {}

    /** A deed item, its price in gold coins, and a display label. */
    public record Entry(net.minecraft.world.item.Item deed, int coins, String label) {}

    /** The price table: each deed with its cost in coins. */
    public static List<Entry> table() {
        // A new list is built on each call, reading the ModItems fields at that moment. An entry
        // turns resolved once registration has filled its field.
        List<Entry> t = new ArrayList<>();
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.WOODEN_SHIP_DEED, 3, "Wooden Ship"));
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.GREAT_WALL_DEED, 4, "Great Wall Section"));
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.GREAT_WALL_TOWER_DEED, 5, "Great Wall Tower"));
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.PILLAGER_TOWER_DEED, 5, "Pillager Tower"));
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.END_SHIP_DEED, 10, "End Ship"));
        t.add(new Entry(com.soldelio.jrhfantasy.registry.ModItems.TENGU_TEMPLE_DEED, 25, "Tengu Temple"));
        return t;
    }

    /** Uses chosen so the merchant is effectively inexhaustible. */
    public static final int USES = 9999;
    public static final int XP = 0;
    public static final float PRICE_MULTIPLIER = 0.0F;

    /** Adds an offer for every resolved deed and returns how many were added.
     *  Offers carry no trade XP and a zero price multiplier. */
    public static int fill(net.minecraft.world.item.trading.MerchantOffers into) {
        int added = 0;
        for (Entry e : table()) {
            // A missing gold coin skips every entry, and fill then returns 0.
            if (e.deed() == null || com.soldelio.jrhfantasy.registry.ModItems.GOLD_COIN == null) {
                continue; // not resolved yet -- skipped
            }
            net.minecraft.world.item.trading.MerchantOffer o =
                    new net.minecraft.world.item.trading.MerchantOffer(
                            new net.minecraft.world.item.trading.ItemCost(
                                    com.soldelio.jrhfantasy.registry.ModItems.GOLD_COIN, e.coins()),
                            new net.minecraft.world.item.ItemStack(e.deed(), 1),
                            USES, /*xp*/ 0, /*priceMultiplier*/ 0.0f);
            into.add(o);
            added++;
        }
        return added;
    }

    /** Readout of the price table and how many deed items are resolved. */
    public static String describe() {
        StringBuilder sb = new StringBuilder("[jrhfantasy] TENGU MERCHANT OFFERS |");
        int resolved = 0;
        for (Entry e : table()) {
            sb.append(' ').append(e.label()).append(' ').append(e.coins())
                    .append(" coin").append(e.coins() == 1 ? "" : "s").append(" |");
            // Counts deed items only. The coin is reported on its own below.
            if (e.deed() != null) {
                resolved++;
            }
        }
        // "of 6" matches the six rows in table(). Update both together.
        sb.append(" entries ").append(table().size()).append(" of 6")
                .append(" | deed items resolved at this moment ").append(resolved)
                .append(" (0 here is REGISTRATION ORDER, not a missing offer -- see the javadoc)")
                .append(" | gold_coin resolved ").append(com.soldelio.jrhfantasy.registry.ModItems.GOLD_COIN != null)
                .append(" | uses ").append(USES).append(" xp ").append(0)
                .append(" priceMultiplier ").append(0.0f)
                .append(" (zero so the prices cannot drift off Tamsin's table)");
        return sb.toString();
    }

    /** Readout of a built trade list: its size and each offer's cost and result. */
    public static String describeBuilt(net.minecraft.world.item.trading.MerchantOffers offers) {
        StringBuilder sb = new StringBuilder("[jrhfantasy] TENGU MERCHANT LIST BUILT | offers "
                + offers.size() + " of 6 |");
        for (net.minecraft.world.item.trading.MerchantOffer o : offers) {
            // Every offer from fill costs gold coins, so cost A is labelled gold_coin. The prefix
            // strip turns "item.jrhfantasy.x" into "x".
            sb.append(' ').append(o.getCostA().getCount()).append("x gold_coin -> ")
                    .append(o.getResult().getItem().getDescriptionId().replace("item.jrhfantasy.", ""))
                    .append(" |");
        }
        return sb.toString();
    }
}
