package com.soldelio.jrhfantasy.entity.elf.schedule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the active set and dwell deadlines between passes, so the same instance must be reused for
 * every pass of a dimension or dwell protection has no effect.
 */
public final class ActivationGate {
    /** Maximum active elves per dimension. */
    public static final int MAX_ACTIVE_ELVES_NEAR_PLAYER = 12;
    /** Detection radius (48 blocks). */
    public static final double ACTIVATION_RADIUS = 48.0;
    /** Minimum game ticks an entity stays active after promotion. */
    public static final int PROMOTION_DWELL_TICKS = 20 * 5;

    /** One dimension's elves with their distance to the nearest player (squared). */
    public record Candidate(UUID elfId, double distSqr) {}

    private final Set<UUID> active = new LinkedHashSet<>();
    private final Map<UUID, Long> dwellUntil = new HashMap<>();

    /**
     * One promotion/demotion pass. Elves still inside their dwell period keep their slot;
     * the remaining budget is filled with the nearest eligible elves, which are promoted
     * immediately and start their own dwell period.
     */
    public Set<UUID> select(long now, List<Candidate> eligible) {
        List<Candidate> sorted = new ArrayList<>(eligible);
        // Ties in distance are broken by the id string, so equal distances give the same order
        // every pass.
        sorted.sort(Comparator.comparingDouble(Candidate::distSqr)
                .thenComparing(c -> c.elfId.toString()));
        LinkedHashSet<UUID> next = new LinkedHashSet<>();
        // Keep currently active elves while their dwell period has not yet expired.
        for (Candidate c : sorted) {
            if (next.size() >= MAX_ACTIVE_ELVES_NEAR_PLAYER) break;
            // Ids with no recorded deadline count as 0, so they are never protected. A protected
            // elf must still be in this pass's eligible list to keep its slot.
            if (active.contains(c.elfId) && dwellUntil.getOrDefault(c.elfId, 0L) > now) {
                next.add(c.elfId); // protected during dwell
            }
        }
        // Fill from nearest remaining eligible.
        for (Candidate c : sorted) {
            if (next.size() >= MAX_ACTIVE_ELVES_NEAR_PLAYER) break;
            // Ids already added as protected are skipped by the set, so nobody takes two slots.
            next.add(c.elfId);
        }
        // Stamp dwell for NEW entrants only.
        for (UUID id : next) {
            // Elves that stay active keep their first deadline. Promoted at tick 1000, an elf is
            // protected only while now < 1100.
            if (!active.contains(id)) dwellUntil.put(id, now + PROMOTION_DWELL_TICKS);
        }
        // Purge dwell for evicted entries.
        dwellUntil.keySet().removeIf(id -> !next.contains(id));
        active.clear();
        active.addAll(next);
        // Returns an unmodifiable copy, so callers cannot change the gate's own state.
        return Set.copyOf(active);
    }

    public Set<UUID> current() { return Set.copyOf(active); }
}
