package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.entity.elf.ElfProfession;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * How a building deed's placement is governed, keyed by deed item id. SHOP deeds are shop
 * buildings, NON_SHOP_REQUIRES_CENTER deeds need an elven town center nearby, and EXEMPT deeds
 * are not checked. Unknown deed ids are EXEMPT.
 */
public enum DeedPlacementPolicy {
    SHOP,
    NON_SHOP_REQUIRES_CENTER,
    EXEMPT;

    /** Deed id -> placement policy. */
    public static final Map<String, DeedPlacementPolicy> BY_DEED = directory();

    /** Amenity anchors a town may have only one of. */
    public static final Set<String> SINGLETON_AMENITY_ANCHORS = Set.of("tavern", "well", "library", "shrine", "theater");

    private static Map<String, DeedPlacementPolicy> directory() {
        // Insertion order is kept; putting the same id twice keeps the later policy.
        Map<String, DeedPlacementPolicy> m = new LinkedHashMap<>();
        // Founding and fortification deeds.
        m.put("jrhfantasy:town_center_deed", EXEMPT);
        m.put("jrhfantasy:deed_office_deed", EXEMPT);
        m.put("jrhfantasy:fort_deed", EXEMPT);
        m.put("jrhfantasy:guard_tower_deed", EXEMPT);
        m.put("jrhfantasy:elven_large_guard_tower_deed", EXEMPT);
        // Shop deeds, including the elven role shop deeds (jrhfantasy:elven_<profession>_shop_deed).
        m.put("jrhfantasy:deed_shop", SHOP);
        m.put("jrhfantasy:elven_librarian_shop_deed", SHOP);
        // Expands to the nine ids jrhfantasy:elven_<profession>_shop_deed; the librarian deed is
        // listed on its own above.
        for (String prof : new String[]{"butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
                "leatherworker", "mason", "shepherd"}) {
            m.put("jrhfantasy:elven_" + prof + "_shop_deed", SHOP);
        }
        // Amenities and elven subsystem buildings need a town center.
        m.put("jrhfantasy:tavern_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:well_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:library_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:shrine_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:theater_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:elven_recruitment_office_deed", NON_SHOP_REQUIRES_CENTER);
        m.put("jrhfantasy:trade_office_deed", NON_SHOP_REQUIRES_CENTER);
        // Transport deeds.
        m.put("jrhfantasy:elven_wagon", EXEMPT);
        m.put("jrhfantasy:elven_ship", EXEMPT);
        return m;
    }

    public static DeedPlacementPolicy of(String deedId) {
        // An id missing from the table is EXEMPT, so a new deed goes unchecked until it is added
        // here.
        return BY_DEED.getOrDefault(deedId, EXEMPT);
    }

    public static String requiresCenterMessage() {
        return "This building needs an elven town -- place it within 128 blocks of a town center (rune pillar). Town Center Deeds are sold by the Architect.";
    }

    /**
     * Refusal text when the town already has {@code anchorName} and a living vendor of
     * {@code vendor}; null when placement may go ahead.
     */
    public static String refuseVendorSingleton(TownRegistry registry, TownRecord town, String anchorName,
            ElfProfession vendor) {
        // Refuses only when the anchor exists and a living vendor of that profession remains; an
        // anchor with no vendor can be placed again. A null town never refuses.
        if (town != null && town.anchor(anchorName) != null && registry.hasLivingVendor(town, vendor)) {
            // Underscores in the anchor name become spaces in the message.
            return "This town already has a " + anchorName.replace('_', ' ') + ".";
        }
        return null;
    }

    /**
     * Refusal text when the town already has one of the singleton amenities in
     * {@code anchorNames}; null when placement may go ahead.
     */
    public static String refuseSingleton(TownRecord town, Collection<String> anchorNames) {
        if (town == null) return null;
        for (String name : anchorNames) {
            // Names outside SINGLETON_AMENITY_ANCHORS are ignored even when the town already has
            // them.
            if (SINGLETON_AMENITY_ANCHORS.contains(name) && town.anchor(name) != null) {
                return "This town already has a " + name.replace('_', ' ') + ".";
            }
        }
        return null;
    }
}
