package com.soldelio.jrhfantasy.entity.dwarf.economy;

/**
 * Which deed vendor sells a purchasable: the deed office, the engineering bay, or both.
 */
public enum DeedTier {
    OFFICE,
    ENGINEERING,
    /**
     * Entries with BOTH are labeled "(both vendors)" in the catalog.
     */
    BOTH
}
