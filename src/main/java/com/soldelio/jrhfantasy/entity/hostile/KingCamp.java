package com.soldelio.jrhfantasy.entity.hostile;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

/**
 * Shared camp behaviour for the King mobs (the Hobgoblin and the Gnoll King):
 * founding a camp anchor once enough followers gather, tracking the camp's
 * population, keeping followers from despawning, and the goals that keep a
 * King and its followers around the camp.
 */
public final class KingCamp {

    // ── Tuneables ────────────────────────────────────────────────────────
    /** Followers within CAMP_CLAIM_RADIUS needed before a King founds a camp. */
    public static final int CAMP_FOUND_FOLLOWERS = 5;
    /** How close to the anchor counts as "belongs to this camp". */
    public static final double CAMP_CLAIM_RADIUS = 12.0;
    /** Horizontal prowl radius around the anchor. */
    public static final double CAMP_WANDER_RADIUS = 16.0;
    /** Extra distance past the wander radius before followers are leashed back. */
    public static final double CAMP_STRAY_SLACK = 8.0;
    /** Population at which a camp counts as full. */
    public static final int CAMP_MAX_POP = 6;
    /** Minimum spacing between camp anchors. */
    public static final double CAMP_MIN_SPACING = 64.0;
    public static final boolean CAMP_DEBUG = false;
    /** Box radius searched for Kings around a follower. */
    private static final double CAMP_FOLLOWER_SCAN = 48.0;
    /** Ticks between a King's camp checks. */
    private static final int CLAIM_CHECK_INTERVAL = 40;

    private KingCamp() {
    }

    /**
     * Count live members of a faction within {@code radius} of a point,
     * ignoring {@code exclude}.
     */
    public static int countFactionAround(Level level, Class<? extends Mob> cls,
                                          double cx, double cy, double cz, double radius, Mob exclude) {
        // The cube is a cheap prefilter; the squared-distance test below makes the count
        // spherical.
        AABB box = new AABB(cx - radius, cy - radius, cz - radius,
                cx + radius, cy + radius, cz + radius);
        double r2 = radius * radius;
        int n = 0;
        for (Mob m : level.getEntitiesOfClass(cls, box, e -> e.isAlive())) {
            // exclude may be null, and then nothing is skipped.
            if (m == exclude) continue;
            if (m.distanceToSqr(cx, cy, cz) <= r2) n++;
        }
        return n;
    }

    // ── Shared server tick ───────────────────────────────────────────────

    /**
     * Periodic camp maintenance: found a camp once enough followers are close,
     * then keep the at-cap flag in step with the camp's population.
     */
    public static <T extends Mob & CampKing> void serverTick(T king) {
        if (king.level().isClientSide()) return;
        // tickCount is per entity, so each King checks every 40 ticks on its own phase.
        if (king.tickCount % CLAIM_CHECK_INTERVAL != 0) return;
        if (!(king.level() instanceof ServerLevel server)) return;

        // A King never despawns.
        if (!king.isPersistenceRequired()) king.setPersistenceRequired();

        BlockPos anchor = king.getCampAnchor();
        if (anchor == null) {
            // Counts followers around the King itself, leaving the King out of the count.
            int followers = countFactionAround(server, king.campFactionClass(),
                    king.getX(), king.getY(), king.getZ(), CAMP_CLAIM_RADIUS, king);
            if (followers >= CAMP_FOUND_FOLLOWERS) {
                // No camps next to villages.
                if (VillageGuard.nearVillage(server, king.blockPosition())) return;
                BlockPos spot = CampBuild.findBuildableAnchor(server, king.blockPosition());
                // With no buildable spot, the King stays without an anchor and tries again on the
                // next check.
                if (spot == null) return;
                // Keep camps spaced apart.
                if (nearExistingCamp(server, spot, CAMP_MIN_SPACING, king)) return;
                // The chosen site may differ from where the King stands, so
                // check the site itself against villages too.
                if (!spot.equals(king.blockPosition()) && VillageGuard.nearVillage(server, spot)) return;
                king.setCampAnchor(spot);
            }
            // Founding and the population check never run on the same tick; the cap flag is first
            // set 40 ticks later.
            return;
        }

        // Measure the population around the camp anchor, not around the King.
        int pop = countFactionAround(server, king.campFactionClass(),
                anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5,
                CAMP_CLAIM_RADIUS, null);
        // Any faction member within 12 of the anchor counts, including members of a neighbouring
        // camp.
        boolean atCap = pop >= CAMP_MAX_POP;
        // Only flip the flag on an edge.
        if (atCap && !king.isCampAtCapLogged()) {
            king.setCampAtCapLogged(true);
        } else if (!atCap && king.isCampAtCapLogged()) {
            king.setCampAtCapLogged(false);
        }
    }

    /**
     * Is a full camp already claiming {@code (x, y, z)}?
     *
     * Looks for Kings of {@code factionClass} within 32 blocks whose anchor lies
     * within {@link #CAMP_CLAIM_RADIUS} of the point, and reports true if that
     * camp has reached {@link #CAMP_MAX_POP}. Anchors are used rather than King
     * positions so a King that wandered off still counts for its camp.
     */
    public static boolean nearCappedCamp(ServerLevel level, Class<? extends Mob> factionClass,
                                          double x, double y, double z) {
        // Scans the faction class for Kings. Only members that implement CampKing and have an
        // anchor are treated as Kings.
        double scan = 32.0;
        AABB box = new AABB(x - scan, y - scan, z - scan, x + scan, y + scan, z + scan);
        double claim2 = CAMP_CLAIM_RADIUS * CAMP_CLAIM_RADIUS;
        for (Mob m : level.getEntitiesOfClass(factionClass, box, e -> e.isAlive())) {
            if (!(m instanceof CampKing king)) continue;
            BlockPos anchor = king.getCampAnchor();
            if (anchor == null) continue;
            double dx = anchor.getX() + 0.5 - x;
            double dy = anchor.getY() - y;
            double dz = anchor.getZ() + 0.5 - z;
            // The anchor test is 3D here, unlike the horizontal test in updateFollowerPersistence.
            if (dx * dx + dy * dy + dz * dz > claim2) continue;
            int pop = countFactionAround(level, factionClass,
                    anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, CAMP_CLAIM_RADIUS, null);
            if (pop >= CAMP_MAX_POP) return true;
        }
        return false;
    }

    /**
     * A follower near a King, or near a King's camp anchor, is made exempt from
     * despawning. Anything else keeps its normal despawn behaviour.
     */
    public static void updateFollowerPersistence(Mob mini, Class<? extends Mob> kingClass) {
        // Persistence is only ever set here, never cleared, so a follower that is already
        // persistent skips the scan.
        if (mini.isPersistenceRequired()) return;
        if (!(mini.level() instanceof ServerLevel level)) return;
        // 24² = 576. The King test below is 3D, while the anchor test is horizontal only.
        double affiliate2 = 24.0 * 24.0;
        // A follower may be near a camp whose King is elsewhere, so the anchor
        // counts as well as the King itself.
        for (Mob m : level.getEntitiesOfClass(kingClass, mini.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN),
                k -> k.isAlive())) {
            if (mini.distanceToSqr(m) <= affiliate2) { mini.setPersistenceRequired(); return; }
            if (m instanceof CampKing king) {
                BlockPos a = king.getCampAnchor();
                if (a == null) continue;
                double dx = mini.getX() - (a.getX() + 0.5);
                double dz = mini.getZ() - (a.getZ() + 0.5);
                if (dx * dx + dz * dz <= affiliate2) { mini.setPersistenceRequired(); return; }
            }
        }
    }

    /**
     * Is there a camp within {@code spacing} blocks of {@code pos}?
     *
     * A camp is reserved by any live King with a campAnchor there, or by a
     * saved camp entry. The anchor keeps two Kings from founding adjacent
     * camps before the saved data has any record; the saved data lets a camp
     * keep its spot after the King moves off.
     */
    public static boolean nearExistingCamp(ServerLevel level, BlockPos pos, double spacing, Mob self) {
        double sp2 = spacing * spacing;
        // AABB(pos) is the one-block box, so the cube spans the spacing on every side. distSqr
        // then makes the check spherical.
        AABB box = new AABB(pos).inflate(spacing);
        if (kingAnchorWithin(level, box, pos, sp2, self, HobgoblinEntity.class)) return true;
        if (kingAnchorWithin(level, box, pos, sp2, self, GnollKingEntity.class)) return true;
        // Saved camps are checked after live anchors, so a camp keeps its spot even with no King
        // loaded nearby.
        return CampSavedData.get(level).anyCampWithin(pos, sp2);
    }

    private static boolean kingAnchorWithin(ServerLevel level, AABB box, BlockPos pos, double sp2,
                                            Mob self, Class<? extends Mob> kingClass) {
        for (Mob m : level.getEntitiesOfClass(kingClass, box, k -> k.isAlive())) {
            // self is skipped so a King never counts its own anchor against itself.
            if (m == self || !(m instanceof CampKing king)) continue;
            BlockPos a = king.getCampAnchor();
            if (a != null && a.distSqr(pos) <= sp2) return true;
        }
        return false;
    }

    /**
     * True while the King's camp is still being built: it has an anchor and the
     * saved camp is neither complete nor abandoned. A camp with no saved record
     * yet counts as still building.
     */
    public static boolean isBuilding(ServerLevel level, CampKing king) {
        BlockPos a = king.getCampAnchor();
        if (a == null) return false;
        CampSavedData.Camp c = CampSavedData.get(level).getCamp(a);
        // Parsed as c == null || (!complete && !abandoned).
        return c == null || !c.complete && !c.abandoned;
    }

    /**
     * Keeps a King around its camp: walks it home when it strays past
     * CAMP_WANDER_RADIUS from the anchor, otherwise picks reachable patrol
     * points around the anchor (or around its fallback centre when it has no
     * camp), pausing between patrols.
     */
    public static class CampKingProwlGoal<T extends PathfinderMob & CampKing> extends Goal {
        private static final double PROWL_SPEED = 1.0;
        private final T king;
        private double tx;
        private double ty;
        private double tz;
        private int repathCooldown;
        private boolean returning;

        public CampKingProwlGoal(T king) {
            this.king = king;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (king.getTarget() != null) return false;
            BlockPos anchor = king.getCampAnchor();
            if (anchor != null) {
                double distSq = king.distanceToSqr(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
                // 16² = 256. A stray King heads straight home and skips the repath cooldown.
                if (distSq > CAMP_WANDER_RADIUS * CAMP_WANDER_RADIUS) {
                    tx = anchor.getX() + 0.5;
                    ty = anchor.getY();
                    tz = anchor.getZ() + 0.5;
                    if (!returning) returning = true;
                    return true;
                }
                returning = false;
            }
            // The cooldown only counts down on canUse calls that reach this point.
            if (repathCooldown > 0) {
                repathCooldown--;
                return false;
            }
            // Does not replace a path that is still in progress.
            if (!king.getNavigation().isDone()) return false;
            return pickPatrolTarget(anchor);
        }

        @Override
        public boolean canContinueToUse() {
            return king.getTarget() == null && !king.getNavigation().isDone();
        }

        @Override
        public void start() {
            king.getNavigation().moveTo(tx, ty, tz, PROWL_SPEED);
        }

        @Override
        public void stop() {
            // 40 + nextInt(40) gives a pause of 40 to 79 canUse calls.
            repathCooldown = 40 + king.getRandom().nextInt(40);
            king.getNavigation().stop();
        }

        /** Tries up to ten random points in the patrol disc and keeps the first reachable one. */
        private boolean pickPatrolTarget(BlockPos anchor) {
            BlockPos center = anchor != null ? anchor : king.campFallbackCenter();
            double radius = anchor != null ? CAMP_WANDER_RADIUS : king.campFallbackRadius();
            RandomSource rng = king.getRandom();
            for (int i = 0; i < 10; i++) {
                double angle = rng.nextDouble() * (Math.PI * 2.0);
                // The square root spreads points evenly over the disc's area. A plain uniform
                // distance would crowd them near the centre.
                double dist = Math.sqrt(rng.nextDouble()) * radius;
                int x = center.getX() + (int) Math.round(Math.cos(angle) * dist);
                int z = center.getZ() + (int) Math.round(Math.sin(angle) * dist);
                // Targets keep the King's current block Y, so only points reachable at roughly
                // that level succeed.
                int y = king.getBlockY();
                // An accuracy of 1 lets the path end within a block of the point; canReach then
                // rejects partial paths.
                Path path = king.getNavigation().createPath(new BlockPos(x, y, z), 1);
                if (path != null && path.canReach()) {
                    tx = x + 0.5;
                    ty = y;
                    tz = z + 0.5;
                    return true;
                }
            }
            // No cooldown is set on failure, because stop only runs after start. The next canUse
            // tries again.
            return false;
        }
    }

    /**
     * Walks a follower back to the nearest King's camp once it is more than
     * LEASH_LIMIT from the anchor, until it is back inside CAMP_WANDER_RADIUS.
     */
    public static class CampFollowerLeashGoal<K extends Mob & CampKing> extends Goal {
        private static final double LEASH_SPEED = 1.0;
        private static final double LEASH_LIMIT = 24.0;
        private final PathfinderMob follower;
        private final Class<K> kingClass;
        private BlockPos anchor;
        private int rescanCooldown;

        public CampFollowerLeashGoal(PathfinderMob follower, Class<K> kingClass) {
            this.follower = follower;
            this.kingClass = kingClass;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (follower.getTarget() != null) return false;
            if (rescanCooldown > 0) {
                rescanCooldown--;
                return false;
            }
            // Reset only when a scan happens, so a scan runs once every 21 canUse calls.
            rescanCooldown = 20;
            anchor = nearestAnchor();
            if (anchor == null) return false;
            // Hysteresis: a follower starts walking back past 24 blocks (576) and keeps going
            // until it is inside 16 (256). Without the gap it would flicker at one boundary.
            return distToAnchorSq() > LEASH_LIMIT * LEASH_LIMIT;
        }

        @Override
        public boolean canContinueToUse() {
            // Also ends when navigation finishes, even if the follower is still outside 16.
            return follower.getTarget() == null && anchor != null
                    && distToAnchorSq() > CAMP_WANDER_RADIUS * CAMP_WANDER_RADIUS
                    && !follower.getNavigation().isDone();
        }

        @Override
        public void start() {
            follower.getNavigation().moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, LEASH_SPEED);
        }

        @Override
        public void stop() {
            anchor = null;
            follower.getNavigation().stop();
        }

        private double distToAnchorSq() {
            return follower.distanceToSqr(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
        }

        /** Anchor of the nearest live King with a camp, or null. */
        private BlockPos nearestAnchor() {
            K best = null;
            double bestSq = Double.MAX_VALUE;
            // Nearest is judged by distance to the King, not to its anchor.
            for (K king : follower.level().getEntitiesOfClass(kingClass,
                    follower.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN),
                    k -> k.isAlive() && k.getCampAnchor() != null)) {
                double d = follower.distanceToSqr(king);
                if (d < bestSq) {
                    bestSq = d;
                    best = king;
                }
            }
            return best == null ? null : best.getCampAnchor();
        }
    }

    /**
     * While the nearest King's camp is being built, keeps a follower on a ring
     * around the anchor: out of the KEEP_OUT footprint and no farther than
     * RING_MAX away, walking to RING blocks from the anchor.
     */
    public static class CampFootprintAvoidGoal<K extends Mob & CampKing> extends Goal {
        private static final double KEEP_OUT = 3.5;
        private static final double RING = 4.5;
        private static final double RING_MAX = 7.0;
        private static final double SPEED = 1.0;
        private final PathfinderMob follower;
        private final Class<K> kingClass;
        private BlockPos anchor;
        private int rescan;

        public CampFootprintAvoidGoal(PathfinderMob follower, Class<K> kingClass) {
            this.follower = follower;
            this.kingClass = kingClass;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (follower.getTarget() != null) return false;
            if (rescan > 0) {
                rescan--;
                return false;
            }
            // A scan runs once every 11 canUse calls.
            rescan = 10;
            anchor = nearestBuildingAnchor();
            if (anchor == null) return false;
            double d2 = distSq();
            // 3.5² = 12.25 and 7² = 49. A follower between 3.5 and 7 blocks horizontally is left
            // alone.
            return d2 < KEEP_OUT * KEEP_OUT || d2 > RING_MAX * RING_MAX;
        }

        @Override
        public boolean canContinueToUse() {
            // There is no distance check, so the follower walks until navigation finishes at the
            // ring.
            return follower.getTarget() == null && anchor != null && !follower.getNavigation().isDone();
        }

        @Override
        public void start() {
            double cx = anchor.getX() + 0.5;
            double cz = anchor.getZ() + 0.5;
            double dx = follower.getX() - cx;
            double dz = follower.getZ() - cz;
            double len = Math.sqrt(dx * dx + dz * dz);
            // Standing on the anchor itself: pick an arbitrary direction.
            double ux = len < 0.001 ? 1.0 : dx / len;
            double uz = len < 0.001 ? 0.0 : dz / len;
            // Target is 4.5 blocks out along the follower's own bearing. A follower 1 block east
            // walks out to 4.5 east; one 10 blocks east walks in to 4.5 east.
            follower.getNavigation().moveTo(cx + ux * RING, anchor.getY(), cz + uz * RING, SPEED);
        }

        @Override
        public void stop() {
            anchor = null;
            follower.getNavigation().stop();
        }

        /** Horizontal squared distance to the anchor. */
        private double distSq() {
            double dx = follower.getX() - (anchor.getX() + 0.5);
            double dz = follower.getZ() - (anchor.getZ() + 0.5);
            return dx * dx + dz * dz;
        }

        /** Anchor of the nearest live King whose camp is still being built, or null. */
        private BlockPos nearestBuildingAnchor() {
            // Off the server there is no saved camp data, so nothing applies.
            if (follower.level() instanceof ServerLevel level) {
                K best = null;
                double bestSq = Double.MAX_VALUE;
                for (K king : level.getEntitiesOfClass(kingClass, follower.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN),
                        k -> k.isAlive() && k.getCampAnchor() != null && KingCamp.isBuilding(level, k))) {
                    double d = follower.distanceToSqr(king);
                    if (d < bestSq) {
                        bestSq = d;
                        best = king;
                    }
                }
                return best == null ? null : best.getCampAnchor();
            }
            return null;
        }
    }
}
