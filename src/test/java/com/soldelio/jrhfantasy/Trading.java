package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.Vec3;

/** The trader tests' shared steps: a profession's trade set as the game loaded it, and a purchase through the trade menu. */
public final class Trading {
    private Trading() {
    }

    /** What an offer wants and gives, as "wanted item -> given item". */
    public static String describe(MerchantOffer offer) {
        return offer.getItemCostA().item() + " -> " + offer.getResult().getItem();
    }

    /** The trades of the loaded set minecraft:{@code set} (e.g. "farmer/level_1"), described. */
    public static List<String> set(String set) {
        return HostFixture.server().registryAccess().lookupOrThrow(Registries.TRADE_SET)
                .getValue(ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace(set)))
                .trades().stream().map(t -> describe(t.value().getOffer(null))).toList();
    }

    /** Each of the trader's offers is one of the set's trades. */
    public static void assertOffersFrom(String set, List<MerchantOffer> offers) {
        List<String> trades = set(set);
        offers.forEach(o -> assertTrue(trades.contains(describe(o)), describe(o) + " is not in " + set));
    }

    /** The buyer, holding the price, talks to the trader, picks its first offer and takes the goods out of the menu. */
    public static void assertBuysFirstOffer(ServerPlayer buyer, Entity trader) {
        MerchantOffer offer = ((Merchant) trader).getOffers().get(0);
        buyer.getInventory().setItem(0, offer.getCostA());
        trader.interact(buyer, InteractionHand.MAIN_HAND, Vec3.ZERO);
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, buyer.containerMenu);
        buyer.connection.handleSelectTrade(0);
        menu.quickMoveStack(buyer, 2);
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "paid");
        assertTrue(IntStream.range(0, 36).anyMatch(i -> buyer.getInventory().getItem(i).is(offer.getResult().getItem())), "goods handed over");
        assertEquals(1, offer.getUses());
        buyer.closeContainer();
    }
}
