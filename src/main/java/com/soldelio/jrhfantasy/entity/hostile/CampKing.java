package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/**
 * A King mob that leads a camp (the Hobgoblin and the Gnoll King). {@link KingCamp} and
 * {@link CampBuild} work through these members only, so both Kings share one camp logic.
 */
public interface CampKing {
    /** The camp plot, or null while no camp is founded. */
    BlockPos getCampAnchor();

    void setCampAnchor(BlockPos anchor);

    /** Class of the King's followers; class queries for the camp population use it. */
    Class<? extends Mob> campFactionClass();

    /** Short name used in log lines. */
    String campFactionName();

    /** Centre the King patrols around while it has no camp. */
    BlockPos campFallbackCenter();

    /** Patrol radius around {@link #campFallbackCenter()}. */
    double campFallbackRadius();

    /** Latched while the camp's population is at its cap. */
    boolean isCampAtCapLogged();

    void setCampAtCapLogged(boolean logged);

    /** The palette and saved name of the camp. */
    CampFaction campFaction();

    /** Latched once the camp build is given up. */
    boolean isCampBuildAbandoned();

    void setCampBuildAbandoned(boolean abandoned);
}
