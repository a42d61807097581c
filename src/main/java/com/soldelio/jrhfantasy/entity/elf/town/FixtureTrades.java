package com.soldelio.jrhfantasy.entity.elf.town;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fixture trades: the recruiter catalog of high-elf spawn eggs and their hire fees.
 */
public final class FixtureTrades {
    private FixtureTrades() {}

    /** item id → hire fee */
    public static final Map<String, Integer> RECRUITER_CATALOG = new LinkedHashMap<>();

    static {
        // Twelve professions at 16 each. This is the same value as HEAD_PRICE, written as a
        // literal.
        for (String prof : new String[] { "blacksmith", "armorer", "librarian", "butcher", "cartographer",
                "cleric", "farmer", "fisherman", "fletcher", "leatherworker", "mason", "shepherd" })
            RECRUITER_CATALOG.put("jrhfantasy:high_elf_" + prof + "_spawn_egg", 16);
        RECRUITER_CATALOG.put("jrhfantasy:high_elf_toolsmith_spawn_egg", 16);
        // 24 matches GUARD_PRICE.
        RECRUITER_CATALOG.put("jrhfantasy:high_elf_guard_spawn_egg", 24);
    }

    /**
     * These constants are not used to fill RECRUITER_CATALOG. Change the catalog literals together
     * with them.
     */
    public static final int HEAD_PRICE = 16;
    public static final int GUARD_PRICE = 24;
}
