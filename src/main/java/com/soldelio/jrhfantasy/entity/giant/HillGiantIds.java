package com.soldelio.jrhfantasy.entity.giant;

import java.util.Set;

/**
 * Resource-ID sets for Hill Giant targeting and fleeing.
 */
public final class HillGiantIds {

    /**
     * Ids are compared as full "namespace:path" strings, so creatures from each namespace are
     * listed separately. Set.of rejects duplicate elements, so listing an id twice fails when this
     * class loads.
     */
    private HillGiantIds() {}

    /**
     * Entity ids Hill Giant's targeting will NOT pick.
     */
    public static final Set<String> EXEMPT_FROM_TARGETING = Set.of(
            "minecraft:creeper",
            "minecraft:enderman",
            "jrhfantasy:hill_giant",
            "jrhfantasy:goblin",
            "jrhfantasy:hobgoblin",
            "jrhfantasy:gnoll",
            "jrhfantasy:gnoll_king",
            "jrhcreatures:goblin",
            "jrhcreatures:hobgoblin",
            "jrhcreatures:gnoll",
            "jrhcreatures:gnoll_king",
            "minecraft:sheep"
    );

    /** Entity ids that flee from Hill Giants. */
    public static final Set<String> FLEES_HILL_GIANT = Set.of(
            "minecraft:creeper",
            "jrhfantasy:goblin",
            "jrhfantasy:hobgoblin",
            "jrhfantasy:gnoll",
            "jrhfantasy:gnoll_king",
            "jrhcreatures:goblin",
            "jrhcreatures:hobgoblin",
            "jrhcreatures:gnoll",
            "jrhcreatures:gnoll_king"
    );
}
