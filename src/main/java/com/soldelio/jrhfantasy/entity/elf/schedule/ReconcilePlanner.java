package com.soldelio.jrhfantasy.entity.elf.schedule;

import net.minecraft.core.BlockPos;

/**
 * Pure decision behind position-safe reconciliation. When an entity becomes active again,
 * pick the first applicable row:
 * <ol>
 *   <li>No fixed anchor is resolved for this activity -> resume where standing.</li>
 *   <li>Within {@value #CONSISTENT_RADIUS} blocks of the resolved anchor -> resume, never place.</li>
 *   <li>Observed by a player -> resume where standing.</li>
 *   <li>The anchor tile is not valid -> resume where standing.</li>
 *   <li>Otherwise -> reconcile to the anchor.</li>
 * </ol>
 */
public final class ReconcilePlanner {
    /** Resume-in-place window around the resolved anchor. */
    public static final double CONSISTENT_RADIUS = 4.0;
    /** An elf this far from every player cannot be seen re-materialising. */
    public static final double OBSERVED_RADIUS = 48.0;

    public enum Decision {
        /** Activity carries no spatial intent, or the entity was already consistent. */
        RESUME_CONSISTENT,
        /** Observed by a player: do not place. */
        RESUME_OBSERVED,
        /** Unobserved, but the anchor tile is not valid: do not place. */
        RESUME_INVALID,
        /** Unobserved and the anchor is valid: reconcile directly. */
        RECONCILE;
    }

    private ReconcilePlanner() {}

    /**
     * @param current     the entity's current position
     * @param resolvedAnchor the plan's resolved fixed anchor, or {@code null} when the
     *                       activity has no spatial intent
     * @param observedByPlayer whether any player is within {@link #OBSERVED_RADIUS}
     * @param targetTileValid  the tile at {@code resolvedAnchor} passes the validity predicate
     */
    public static Decision decide(BlockPos current, BlockPos resolvedAnchor,
                                  boolean observedByPlayer, boolean targetTileValid) {
        // With no anchor the answer is always RESUME_CONSISTENT, whatever the other arguments are.
        if (resolvedAnchor == null) return Decision.RESUME_CONSISTENT;
        // 4 * 4 = 16 squared blocks. An elf 3 blocks off on one axis and 2 on another gives 9 + 4
        // = 13, so it resumes. A null position skips this check.
        if (current != null && current.distSqr(resolvedAnchor) <= CONSISTENT_RADIUS * CONSISTENT_RADIUS) {
            return Decision.RESUME_CONSISTENT;
        }
        // Observation is checked before tile validity, so an observed elf reports RESUME_OBSERVED
        // even when the tile is invalid.
        if (observedByPlayer) {
            return Decision.RESUME_OBSERVED;
        }
        if (!targetTileValid) {
            return Decision.RESUME_INVALID;
        }
        return Decision.RECONCILE;
    }
}
