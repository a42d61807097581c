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
        // Twelve professions at HEAD_PRICE each. The constants are declared below this block, so
        // they are named through the class.
        for (String prof : new String[] { "blacksmith", "armorer", "librarian", "butcher", "cartographer",
                "cleric", "farmer", "fisherman", "fletcher", "leatherworker", "mason", "shepherd" })
            RECRUITER_CATALOG.put("jrhfantasy:high_elf_" + prof + "_spawn_egg", FixtureTrades.HEAD_PRICE);
        RECRUITER_CATALOG.put("jrhfantasy:high_elf_toolsmith_spawn_egg", FixtureTrades.HEAD_PRICE);
        RECRUITER_CATALOG.put("jrhfantasy:high_elf_guard_spawn_egg", FixtureTrades.GUARD_PRICE);
    }

    /** Hire fees of the recruiter catalog: every profession egg, and the guard egg. */
    public static final int HEAD_PRICE = 16;
    public static final int GUARD_PRICE = 24;
}
