package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Per-route switch between two pathfinders: the vanilla flying navigation ({@code super}) and
 * {@link #walking() a ground one}. Each issued route is served by EXACTLY ONE, chosen ONCE from
 * grounded-ness and the route height; if that one cannot reach the destination, the OTHER is tried
 * once. Both drive the same vanilla
 * {@link net.minecraft.world.entity.ai.navigation.PathNavigation PathNavigation} API, so callers are
 * unchanged.
 *
 * <p><b>Why no per-tick toggling:</b> the route owner is LATCHED per route, and switches only on a
 * destination change beyond {@link #DESTINATION_EPSILON} or once the route is done. A caller that
 * re-issues {@code moveTo} with the SAME target while circling therefore keeps the same pathfinder
 * instead of flipping between them mid-route.</p>
 */
public class TenguRouteNavigation extends FlyingPathNavigation {

    /** Maximum |target.Y - mob.Y| for which a grounded route still favours walking (seed only). */
    public static final int VERTICAL_THRESHOLD = 2;

    /**
     * The mob handed to both pathfinders; read only for the grounded and height checks in
     * walkingEligible.
     */
    private final Mob owner;
    /**
     * A second navigator for the same mob. Its settings are kept in step through the broadcast
     * overrides below, and it is ticked only while it owns the route.
     */
    private final GroundPathNavigation walking;

    /** True once a route owner has been latched for the current route. */
    private boolean latched;
    /** Which pathfinder currently owns the route. True -> {@link #walking()}; false -> the flying {@code super}. */
    private boolean walkingLatched;

    /**
     * Last destination we routed to. A same-place re-issue does NOT re-select, so the route stays
     * with one pathfinder.
     */
    private double destX;
    private double destY;
    private double destZ;

    /** True once we've already automatically swapped pathfinders for the CURRENT route. */
    private boolean retried;

    public TenguRouteNavigation(Mob mob, Level level) {
        super(mob, level);
        this.owner = mob;
        this.walking = new GroundPathNavigation(mob, level);
    }

    /** The ground pathfinder, for callers that prefer to drive it directly. */
    public GroundPathNavigation walking() {
        return walking;
    }

    /** True while the walking pathfinder currently owns the route. */
    public boolean isWalking() {
        return latched && walkingLatched;
    }

    /**
     * Compared squared in sameDestination, so a re-issue counts as the same place within 1.0 block
     * straight-line distance. A target that shifts by 0.6 on each axis gives 1.08, so the owner is
     * chosen again.
     */
    public static final double DESTINATION_EPSILON = 1.0;

    /**
     * The grounded-ness seed: just "is a ground route plausible here". On the ground, in water or
     * riding, AND the destination is within {@link #VERTICAL_THRESHOLD} of us. Otherwise the flying
     * pathfinder gets the first try. This is only the FIRST guess; {@link #withRetry} falls back to
     * the other pathfinder if this one fails.
     */
    private boolean walkingEligible(double targetY) {
        // Airborne, dry and not riding means a ground route is not tried first, whatever the
        // height difference.
        if (!owner.onGround() && !owner.isInWater() && !owner.isPassenger()) {
            return false;
        }
        // Mob at Y 64: a target at Y 66 seeds walking, and one at Y 66.5 (difference 2.5) seeds
        // flying.
        return Math.abs(targetY - owner.getY()) <= VERTICAL_THRESHOLD;
    }

    /** Same destination as the current latched route (the steady-attack case that must NOT re-select). */
    private boolean sameDestination(double x, double y, double z) {
        final double dx = x - destX;
        final double dy = y - destY;
        final double dz = z - destZ;
        // The squared comparison avoids a square root; the epsilon is squared to match.
        return dx * dx + dy * dy + dz * dz <= DESTINATION_EPSILON * DESTINATION_EPSILON;
    }

    /** Stop BOTH pathfinders; {@code super.stop()} is called explicitly so this class's own stop() is bypassed. */
    private void stopBoth() {
        // Calling this.stop() here would also clear the latch, which select and withRetry must
        // keep.
        super.stop();
        walking.stop();
    }

    /**
     * Choose and LATCH the route owner, once per distinct destination. The seed gives the first pick;
     * the real call to it happens in the {@code move*} overrides, where success/failure tells us whether
     * to give the other pathfinder one try (see {@link #withRetry}). Repeating this with the same
     * {@code (x, y, z)} while the route is live neither re-derives nor flips the owner.
     */
    private void select(double x, double y, double z) {
        // Re-select only on a genuinely new route. A finished route to the SAME place also re-selects,
        // so the pathfinder that just finished is not latched again by default.
        boolean done = !latched
                || (walkingLatched ? walking.isDone() : super.isDone());
        // The live route to the same place keeps its owner and its retry flag. Nothing is stopped
        // or re-seeded.
        if (latched && sameDestination(x, y, z) && !done) {
            return;
        }
        boolean wantWalking = walkingEligible(y);
        // When ownership changes, the outgoing pathfinder may still hold the old route; stop both so
        // neither keeps driving a stale route.
        if (!latched || wantWalking != walkingLatched) {
            // The first latch, or a change of owner, clears both. A new destination with the same
            // owner stops nothing here.
            stopBoth();
        }
        latched = true;
        walkingLatched = wantWalking;
        destX = x;
        destY = y;
        destZ = z;
        // Each newly selected route gets its own single fallback.
        retried = false;
    }

    /**
     * If the just-issued route was rejected ({@code ok == false}), give the OTHER pathfinder one try
     * against the SAME destination — but only once per route, so a failure on both doesn't
     * ping-pong. Both pathfinders are stopped before the swap, leaving exactly one holding the route.
     * A successful first try never retries.
     */
    private boolean withRetry(boolean ok, double x, double y, double z, double speed) {
        // A success, or a failure after the fallback has been used, is returned unchanged.
        if (ok || retried) {
            return ok;
        }
        // Set before the attempt, so a failure of the fallback returns false instead of swapping
        // back.
        retried = true;
        stopBoth();
        // Flipping the latch also redirects tick, getPath and the other delegates to the new
        // pathfinder.
        walkingLatched = !walkingLatched;
        return walkingLatched
                ? walking.moveTo(x, y, z, speed)
                : super.moveTo(x, y, z, speed);
    }

    @Override
    public boolean moveTo(double x, double y, double z, double speed) {
        select(x, y, z);
        boolean ok = walkingLatched ? walking.moveTo(x, y, z, speed) : super.moveTo(x, y, z, speed);
        return withRetry(ok, x, y, z, speed);
    }

    @Override
    public boolean moveTo(double x, double y, double z, int accuracy, double speed) {
        select(x, y, z);
        boolean ok = walkingLatched
                ? walking.moveTo(x, y, z, accuracy, speed)
                : super.moveTo(x, y, z, accuracy, speed);
        return withRetry(ok, x, y, z, speed);
    }

    @Override
    public boolean moveTo(Entity entity, double speed) {
        select(entity.getX(), entity.getY(), entity.getZ());
        boolean ok = walkingLatched ? walking.moveTo(entity, speed) : super.moveTo(entity, speed);
        return withRetry(ok, entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    @Override
    public boolean moveTo(Path path, double speed) {
        // A null path selects nothing; it goes to whichever pathfinder is latched, and the latch
        // stays as it was.
        if (path != null) {
            BlockPos t = path.getTarget();
            // X and Z are offset to the block centre; Y stays at the block floor.
            select(t.getX() + 0.5, t.getY(), t.getZ() + 0.5);
        }
        // A path object is already a route; a rejected one is not retried, so its return is passed
        // through unchanged.
        return walkingLatched ? walking.moveTo(path, speed) : super.moveTo(path, speed);
    }

    @Override
    public void tick() {
        // Drive ONLY the latched pathfinder so the other one stays at rest.
        if (walkingLatched) {
            walking.tick();
        } else {
            super.tick();
        }
    }

    @Override public Path getPath()                         { return walkingLatched ? walking.getPath() : super.getPath(); }
    @Override public boolean isDone()                       { return walkingLatched ? walking.isDone() : super.isDone(); }
    @Override public boolean isInProgress()                 { return walkingLatched ? walking.isInProgress() : super.isInProgress(); }
    @Override public boolean isStuck()                      { return walkingLatched ? walking.isStuck() : super.isStuck(); }
    @Override public BlockPos getTargetPos()                { return walkingLatched ? walking.getTargetPos() : super.getTargetPos(); }

    @Override
    public void recomputePath() {
        if (walkingLatched) {
            walking.recomputePath();
        } else {
            super.recomputePath();
        }
    }

    // Speed is applied to BOTH, so whichever pathfinder gets latched next already runs at the
    // current modifier.
    @Override
    public void setSpeedModifier(double modifier) {
        super.setSpeedModifier(modifier);
        walking.setSpeedModifier(modifier);
    }

    // Halts both pathfinders and releases the route latch.
    @Override
    public void stop() {
        stopBoth();
        // walkingLatched is left as it was, so tick and the getters still reach the last owner
        // until the next select re-seeds it.
        latched = false;
    }

    // Door / float permissions must reach BOTH pathfinders, otherwise the one latched after a switch
    // would path with stale settings. Mirrors the broadcast in setSpeedModifier.
    @Override
    public void setCanOpenDoors(boolean canOpenDoors) {
        super.setCanOpenDoors(canOpenDoors);
        walking.setCanOpenDoors(canOpenDoors);
    }

    @Override
    public void setCanFloat(boolean canFloat) {
        super.setCanFloat(canFloat);
        walking.setCanFloat(canFloat);
    }

}
