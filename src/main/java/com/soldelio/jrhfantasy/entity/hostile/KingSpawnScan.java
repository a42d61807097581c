package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The shared king-spawn scan used by the king spawners (e.g. {@link GnollKingSpawner} and
 * {@link HobgoblinSpawner}); each spawner supplies only a {@link Config}.
 *
 * <p>The scan (its interval is decided by the caller's tick hook) counts living followers that are
 * not within {@code packRadius} of a king, groups them into qualifying clumps (≥ {@code triggerCount}
 * within {@code clusterRadius}), and — if no exclusion-zone king, no nearby village, no camp at its
 * population cap, the regional king count is under {@code maxKingsPerRegion}, the {@link DensityCap}
 * region isn't full, and no existing camp is nearby — rolls a {@code spawnChance} chance to spawn
 * one king.
 */
final class KingSpawnScan {
    private KingSpawnScan() {}

    /**
     * Everything that differs between the king scans. The follower/king types are used for the
     * entity queries, the spawn, and the density caps; {@code tag}, {@code factionLabel} and
     * {@code kingWord} are used in the debug log lines.
     */
    record Config<F extends net.minecraft.world.entity.Mob, K extends net.minecraft.world.entity.Mob>(
            net.minecraft.world.entity.EntityType<F> followerType,
            net.minecraft.world.entity.EntityType<K> kingType,
            Class<F> followerClass, Class<K> kingClass, double packRadius,
            int triggerCount, double clusterRadius, double spawnChance, double exclusion,
            int maxKingsPerRegion, double regionRadius, boolean debug,
            String factionLabel, String tag, String kingWord) {}

    static <F extends net.minecraft.world.entity.Mob, K extends net.minecraft.world.entity.Mob>
            void scan(net.minecraft.server.level.ServerLevel level, Config<F, K> cfg) {
        // Copied into an ArrayList so removeIf below can modify it.
        java.util.List<F> followers = new java.util.ArrayList<>(
                level.getEntities(cfg.followerType(), (F g) -> g.isAlive()));
        java.util.List<K> kings = new java.util.ArrayList<>(
                level.getEntities(cfg.kingType(), (K k) -> k.isAlive()));

        // Exclude pack members (within pack radius of a king).
        double packR2 = cfg.packRadius() * cfg.packRadius();
        // This costs followers × kings checks. With a 20-block pack radius the limit is 400
        // squared, and a follower exactly 20 blocks away still counts as pack.
        followers.removeIf(g -> kings.stream().anyMatch(k -> g.distanceToSqr(k) <= packR2));

        // Squared distances avoid a square root: radius 8 gives 64.
        double r2 = cfg.clusterRadius() * cfg.clusterRadius();
        if (cfg.debug()) {
            // Debug only, and quadratic. Each count includes the follower itself at distance 0.
            int largest = 0;
            for (F g : followers) {
                int c = 0;
                for (F o : followers) if (g.distanceToSqr(o) <= r2) c++;
                if (c > largest) largest = c;
            }
            JrhFantasy.LOGGER.info("[{}-SPAWN] scan: {} unaffiliated {}, largest clump = {} (need {})",
                    cfg.tag(), followers.size(), cfg.factionLabel(), largest, cfg.triggerCount());
        }
        // Exits before the faction-ceiling lookup and the quadratic grouping.
        if (followers.size() < cfg.triggerCount()) return; // far too small to qualify

        if (DensityCap.factionCeilingReached(level, cfg.followerType(), cfg.factionLabel())) return;

        java.util.Set<F> used = new java.util.HashSet<>();
        // Grouping is greedy, in list order. Members need only be within the radius of the seed,
        // so two of them can be up to 16 blocks apart.
        for (F seed : followers) {
            if (used.contains(seed)) continue;
            java.util.List<F> members = new java.util.ArrayList<>();
            for (F o : followers) {
                if (used.contains(o)) continue;
                // The seed always matches itself at distance 0, so a trigger count of 3 means the
                // seed plus two others. It also means members is never empty.
                if (seed.distanceToSqr(o) <= r2) members.add(o);
            }
            if (members.size() < cfg.triggerCount()) continue; // not a qualifying clump

            // Members are claimed before any blocking check. A clump that is blocked or fails its
            // roll is not retried from another seed in this scan.
            used.addAll(members);
            Vec3 center = averagePosition(members);
            if (cfg.debug()) JrhFantasy.LOGGER.info(
                    "[{}-SPAWN] qualifying clump: size {} at center ({}, {}, {})",
                    cfg.tag(), members.size(), fmt(center.x), fmt(center.y), fmt(center.z));

            if (kingNear(level, center, cfg)) {
                if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] blocked: {} already within {} blocks",
                        cfg.tag(), cfg.kingWord(), (int) cfg.exclusion());
                continue;
            }
            // No king spawns near a village.
            if (VillageGuard.nearVillage(level, net.minecraft.core.BlockPos.containing(center))) {
                if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] blocked: too close to a village", cfg.tag());
                continue;
            }
            // A camp at its population cap is closed to a new king.
            if (KingCamp.nearCappedCamp(level, cfg.followerClass(), center.x, center.y, center.z)) {
                if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] blocked: camp at population cap", cfg.tag());
                continue;
            }
            // This counts from the king list taken at scan start. That list stays accurate because
            // the scan stops after the first spawn.
            if (kingsInRegion(kings, center, cfg.regionRadius()) >= cfg.maxKingsPerRegion()) {
                if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] blocked: regional king cap reached", cfg.tag());
                continue;
            }
            if (DensityCap.kingRegionFull(level, center.x, center.z, cfg.followerClass(), cfg.kingClass())) {
                continue; // the region around this clump is over the king's cap — hold the spawn
            }

            // Coordination: if a camp anchor already sits near this clump, skip before rolling.
            if (KingCamp.nearExistingCamp(level, net.minecraft.core.BlockPos.containing(center),
                    64.0, null)) {
                if (cfg.debug()) JrhFantasy.LOGGER.info("[CAMP] anchor blocked: within {} of existing camp",
                        64);
                continue;
            }

            // nextDouble is in [0, 1). With a chance of 0.5, the spawn happens when the roll is
            // below 0.5.
            double roll = level.getRandom().nextDouble();
            boolean success = roll < cfg.spawnChance();
            if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] roll {} {} {} -> {}",
                    cfg.tag(), fmt(roll), success ? "<" : ">=", fmt(cfg.spawnChance()),
                    success ? "SPAWN" : "no spawn");
            if (!success) continue;

            // The king spawns at the block of the member nearest the clump's average, not at the
            // average itself.
            F host = nearestTo(members, center);
            net.minecraft.core.BlockPos pos = host.blockPosition();
            K king = cfg.kingType().spawn(level, pos, EntitySpawnReason.EVENT);
            if (king != null) {
                // Set so the new king is not despawned.
                king.setPersistenceRequired();
                if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] SPAWNED {} at {}, {}, {}",
                        cfg.tag(), cfg.kingWord(), pos.getX(), pos.getY(), pos.getZ());
                // At most one king spawns per scan.
                return;
            }
            // A null spawn does not end the scan. The next unclaimed clump is tried.
            if (cfg.debug()) JrhFantasy.LOGGER.info("[{}-SPAWN] spawn returned null (obstructed?) at {}, {}, {}",
                    cfg.tag(), pos.getX(), pos.getY(), pos.getZ());
        }
    }

    private static Vec3 averagePosition(java.util.List<? extends net.minecraft.world.entity.Mob> members) {
        double x = 0, y = 0, z = 0;
        for (net.minecraft.world.entity.Mob m : members) { x += m.getX(); y += m.getY(); z += m.getZ(); }
        // n is at least 1 because every clump contains its seed, so the division is never by zero.
        int n = members.size();
        return new Vec3(x / n, y / n, z / n);
    }

    private static <F extends net.minecraft.world.entity.Mob> F nearestTo(java.util.List<F> members, Vec3 center) {
        // members always holds at least the seed, so get(0) is valid.
        F best = members.get(0);
        double bestSq = Double.MAX_VALUE;
        for (F m : members) {
            double d = m.distanceToSqr(center.x, center.y, center.z);
            if (d < bestSq) { bestSq = d; best = m; }
        }
        return best;
    }

    /** Counts the kings within {@code regionRadius} of the center. */
    private static int kingsInRegion(java.util.List<? extends net.minecraft.world.entity.Mob> kings,
                                     Vec3 center, double regionRadius) {
        double r2 = regionRadius * regionRadius;
        int n = 0;
        for (net.minecraft.world.entity.Mob k : kings) if (k.distanceToSqr(center.x, center.y, center.z) <= r2) n++;
        return n;
    }

    private static boolean kingNear(net.minecraft.server.level.ServerLevel level, Vec3 center, Config<?, ?> cfg) {
        // The box is a quick pre-filter, 64 blocks wide for a 32-block exclusion. The predicate
        // then applies the true spherical distance.
        AABB box = new AABB(center.x, center.y, center.z, center.x, center.y, center.z).inflate(cfg.exclusion());
        double ex2 = cfg.exclusion() * cfg.exclusion();
        // Queries the level fresh rather than using the scan-start king list.
        return !level.getEntitiesOfClass(cfg.kingClass(), box,
                h -> h.isAlive() && h.distanceToSqr(center.x, center.y, center.z) <= ex2).isEmpty();
    }

    /** Plain decimal formatting for the debug lines. */
    private static String fmt(double d) { return String.format(java.util.Locale.ROOT, "%.2f", d); }
}
