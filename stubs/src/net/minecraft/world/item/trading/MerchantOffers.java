// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import java.util.Collection;

/** A merchant's list of offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {

    public MerchantOffers() {
    }

    public MerchantOffers(Collection<MerchantOffer> offers) {
        super(offers);
    }

    public MerchantOffers copy() {
        MerchantOffers copy = new MerchantOffers();
        for (MerchantOffer offer : this) copy.add(offer.copy());
        return copy;
    }
}
