package com.soldelio.jrhfantasy.entity.dwarf.economy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The purchase catalogue: deeds and vehicles, tier-filtered. This holds no data of its own; the
 * deeds live in {@link DeedTypes} and the vehicles in {@link VehiclePurchasables}.
 */
public final class Purchasables {

    private Purchasables() {}

    /**
     * The purchases sold at the given tier: tier-exact deeds plus {@link DeedTier#BOTH} deeds,
     * then the tier-exact vehicles plus {@code BOTH} vehicles.
     */
    public static List<Purchasable> byTier(DeedTier tier) {
        // Deeds come first, then vehicles, in a copy so the DeedTypes list is untouched.
        List<Purchasable> all = new ArrayList<>(DeedTypes.byTier(tier));
        for (Purchasable product : VehiclePurchasables.all()) {
            // Vehicles always report OFFICE, so only the OFFICE list gets any.
            if (product.tier() == tier || product.tier() == DeedTier.BOTH) {
                all.add(product);
            }
        }
        return Collections.unmodifiableList(all);
    }
}
