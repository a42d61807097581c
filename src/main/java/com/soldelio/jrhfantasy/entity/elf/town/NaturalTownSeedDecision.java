package com.soldelio.jrhfantasy.entity.elf.town;

/**
 * Pure decision for seeding a naturally-settled village. A once-per-dimension flag gates it so the
 * inhabitants are founded exactly once. A dimension that already has towns but no flag is only
 * marked seeded, without a second seed.
 */
public enum NaturalTownSeedDecision {
    SKIP,            // seeded flag already set
    SET_FLAG_ONLY,   // registry already has towns — mark seeded, no second seed
    SEED;            // empty, un-seeded dimension — found the village's inhabitants now

    /**
     * The flag is checked first. decide(true, 0) gives SKIP, decide(false, 3) gives SET_FLAG_ONLY,
     * and decide(false, 0) gives SEED.
     */
    public static NaturalTownSeedDecision decide(boolean alreadySeeded, int existingTownCount) {
        if (alreadySeeded) return SKIP;
        return existingTownCount > 0 ? SET_FLAG_ONLY : SEED;
    }
}
