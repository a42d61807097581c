package com.soldelio.jrhfantasy.entity.elf.town;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * What a town must have before its trade office deed can be bought.
 *
 * <p>A town is "complete" once it has an anchor of <em>every</em> building type
 * listed in {@link #REQUIRED_FOR_COMPLETION}. Until then the entries in
 * {@link #COMPLETION_UNLOCKS} stay out of the catalogue; {@link #sellable}
 * implements that visibility rule.
 */
public final class TownCompletion {

    /** One building type, keyed by the anchor-id prefix every instance of it shares. */
    public record Required(String anchorPrefix, String displayName) {}

    /** Every building type a complete town needs. */
    public static final List<Required> REQUIRED_FOR_COMPLETION = List.of(
            new Required("smith_shop",            "General Smithy"),
            new Required("butcher_shop",          "Butcher Shop"),
            new Required("cartographer_shop",     "Cartographer Shop"),
            new Required("cleric_shop",           "Cleric Shop"),
            new Required("farmer_shop",           "Farmer Shop"),
            new Required("fisherman_shop",        "Fisherman Shop"),
            new Required("fletcher_shop",         "Fletcher Shop"),
            new Required("leatherworker_shop",    "Leatherworker Shop"),
            new Required("mason_shop",            "Mason Shop"),
            new Required("shepherd_shop",         "Shepherd Shop"),
            new Required("librarian_shop",        "Librarian Shop"),
            new Required("tavern",                "Tavern"),
            new Required("well",                  "Well"),
            new Required("library",               "Library"),
            new Required("shrine",                "Shrine"),
            new Required("theater",               "Theater"),
            new Required("recruitment_office",    "Recruitment Office")
    );

    /** Catalogue entries withheld until {@link #isComplete} is true. */
    public static final Set<String> COMPLETION_UNLOCKS = Set.of(
            "jrhfantasy:trade_office_deed"
    );

    private TownCompletion() {}

    /** @return true if the town has at least one anchor of this building type */
    public static boolean hasType(TownRecord town, Required required) {
        // A null town has no anchors, so every building type counts as missing for it.
        if (town == null) return false;
        String prefix = required.anchorPrefix();
        // Any one matching key is enough; extra instances of a type add nothing.
        for (String key : town.namedAnchors().keySet()) {
            // Exact match covers the singular `tavern` / `well`; the underscore
            // form covers numbered additions like `library_1`. The suffix must
            // start with `_`, so `librarian_shop` does not satisfy `library`.
            if (key.equals(prefix) || key.startsWith(prefix + "_")) return true;
        }
        return false;
    }

    /** @return true once the town has every required building type */
    public static boolean isComplete(TownRecord town) {
        // A null town is never complete, so sellable withholds every unlock when no town is given.
        if (town == null) return false;
        // Stops at the first missing type; the order of the list only affects how soon it returns.
        for (Required req : REQUIRED_FOR_COMPLETION) {
            if (!hasType(town, req)) return false;
        }
        return true;
    }

    /** @return display names of the building types the town still lacks */
    public static List<String> missing(TownRecord town) {
        // Names come out in REQUIRED_FOR_COMPLETION order. For a null town this lists all
        // seventeen.
        List<String> out = new ArrayList<>();
        for (Required req : REQUIRED_FOR_COMPLETION) {
            if (!hasType(town, req)) out.add(req.displayName());
        }
        return out;
    }

    /** @return {@link #missing} joined for player feedback, or "nothing" when whole */
    public static String missingSummary(TownRecord town) {
        List<String> missing = missing(town);
        // "nothing" appears only when every type is present, which matches isComplete returning
        // true.
        return missing.isEmpty() ? "nothing" : String.join(", ", missing);
    }

    /**
     * Filter a catalogue down to the entries a seller can offer this town.
     *
     * <p>Incomplete towns lose every {@link #COMPLETION_UNLOCKS} entry.
     *
     * @param catalogIds ids of everything the caller would otherwise offer
     * @param town       the town the transaction happens in (may be null)
     */
    public static List<String> sellable(Collection<String> catalogIds, TownRecord town) {
        // Completeness is computed once for the whole catalogue, not once per id.
        boolean complete = isComplete(town);
        List<String> out = new ArrayList<>();
        for (String id : catalogIds) {
            // Only ids in COMPLETION_UNLOCKS are ever dropped; other ids keep their order and any
            // duplicates.
            if (!complete && COMPLETION_UNLOCKS.contains(id)) continue;
            out.add(id);
        }
        return out;
    }
}
