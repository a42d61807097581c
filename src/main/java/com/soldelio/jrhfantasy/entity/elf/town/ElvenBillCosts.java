/*
 * Holds fixed prices for elven buildings and, in a static initializer, fills one insertion-ordered
 * map from namespaced deed item ids to those prices. The nine profession shop ids are built by a
 * loop over a name list, while the librarian shop gets its own constant. Callers read
 * BILL_BY_DEED, and the class cannot be instantiated.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bill's elven building prices, keyed by {@code jrhfantasy:*_deed} item id.
 */
public final class ElvenBillCosts {
    public static final int GENERAL_SMITHY = 48; // deed_shop
    /**
     * Shared by all nine ids that the loop below generates, so changing it reprices those deeds
     * together.
     */
    public static final int PROFESSION_SHOP = 24; // each elven_{profession}_shop_deed
    public static final int LIBRARIAN_STUDY = 24; // elven_librarian_shop_deed
    public static final int TAVERN = 20; // tavern_deed
    public static final int WELL = 8; // well_deed
    public static final int LIBRARY = 28; // library_deed
    public static final int SHRINE = 12; // shrine_deed
    public static final int THEATER = 32; // theater_deed
    public static final int RECRUITMENT_OFFICE = 24; // elven_recruitment_office_deed
    public static final int FORT = 96; // fort_deed
    public static final int GUARD_TOWER = 40; // guard_tower_deed
    public static final int LARGE_GUARD_TOWER = 64; // elven_large_guard_tower_deed
    public static final int TOWN_CENTER = 81; // town_center_deed
    public static final int TRADE_OFFICE = 288; // trade_office_deed

    /** Deed id -> building price. */
    public static final Map<String, Integer> BILL_BY_DEED = new LinkedHashMap<>();

    static {
        BILL_BY_DEED.put("jrhfantasy:deed_shop", GENERAL_SMITHY);
        BILL_BY_DEED.put("jrhfantasy:elven_librarian_shop_deed", LIBRARIAN_STUDY);
        // Each name becomes a key such as "butcher" -> "jrhfantasy:elven_butcher_shop_deed" priced
        // at PROFESSION_SHOP (24).
        for (String prof : new String[] { "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
                "leatherworker", "mason", "shepherd" })
            BILL_BY_DEED.put("jrhfantasy:elven_" + prof + "_shop_deed", PROFESSION_SHOP);
        BILL_BY_DEED.put("jrhfantasy:tavern_deed", TAVERN);
        BILL_BY_DEED.put("jrhfantasy:well_deed", WELL);
        BILL_BY_DEED.put("jrhfantasy:library_deed", LIBRARY);
        BILL_BY_DEED.put("jrhfantasy:shrine_deed", SHRINE);
        BILL_BY_DEED.put("jrhfantasy:theater_deed", THEATER);
        BILL_BY_DEED.put("jrhfantasy:elven_recruitment_office_deed", RECRUITMENT_OFFICE);
        BILL_BY_DEED.put("jrhfantasy:fort_deed", FORT);
        BILL_BY_DEED.put("jrhfantasy:guard_tower_deed", GUARD_TOWER);
        BILL_BY_DEED.put("jrhfantasy:elven_large_guard_tower_deed", LARGE_GUARD_TOWER);
        // Map iteration follows these puts, so trade office comes before town center even though
        // the constants are declared the other way round.
        BILL_BY_DEED.put("jrhfantasy:trade_office_deed", TRADE_OFFICE);
        BILL_BY_DEED.put("jrhfantasy:town_center_deed", TOWN_CENTER);
    }

    private ElvenBillCosts() {
    }
}
