package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.GuardPatrol;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks a guard between the waypoints {@link GuardPatrol#waypoints} derives while its scheduled
 *  activity is PATROL and it has no target.
 *
 *  <p>The route is built from the guard's rally point and its town; the starting waypoint is a
 *  per-guard phase offset seeded from its identity, so guards sharing a post do not walk in step.
 *  {@link GuardPatrol} owns the geometry, phase and dawn reset check. */
public class GuardPatrolGoal extends Goal {

    /**
     * At 20 ticks per second, 3 seconds at each waypoint.
     */
    private static final int PAUSE_TICKS = 60;
    /**
     * Squared, so within 2 blocks counts as reached.
     */
    private static final double AT_POINT_SQR = 4.0D;
    /**
     * 15 seconds of failing to reach a waypoint before skipping it.
     */
    private static final int STUCK_TICKS_LIMIT = 300;

    private final HighElfGuard guard;
    private final double speed;

    /**
     * Empty means unseeded: tick returns early and the diagnostic reports it as unseeded.
     */
    private List<BlockPos> route = List.of();
    private int phase;
    private int waypoint;
    private int pause;
    private int stuckTicks;
    /** Game day of the last dawn reset; -1 before the first. */
    private long lastResetDay = -1L;

    public GuardPatrolGoal(HighElfGuard guard, double speed) {
        this.guard = guard;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Seeds as soon as the guard is active, before the goal first starts; start still rebuilds
        // the route.
        if (this.route.isEmpty() && this.guard.isActivationActive()) this.seedRoute();
        return this.guard.isActivationActive()
                && this.guard.getScheduledActivity() == Activity.PATROL
                && this.guard.getTarget() == null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Builds the patrol route and this guard's phase, and resets the waypoint state. Runs on
     *  start and from {@link #canUse()} while the route is still empty. */
    private void seedRoute() {
        TownRecord town = null;
        if (this.guard.level() instanceof ServerLevel server) {
            ElfRecord self = this.guard.diagRecord();
            if (self != null && self.townId() != null) {
                town = TownRegistry.get(server).townById(self.townId());
            }
        }
        BlockPos anchor = GuardPatrol.resolveAnchor(this.guard.rallyPoint(), town);
        this.route = GuardPatrol.waypoints(anchor, town);
        UUID seed = this.guard.diagElfId() != null ? this.guard.diagElfId() : this.guard.getUUID();
        // tick and moveToWaypoint index the route with this value, so it has to lie in 0..size-1.
        this.phase = GuardPatrol.phaseOffset(seed, this.route.size());
        this.waypoint = this.phase; // start the first leg at this guard's own phase
        this.pause = 0;
        this.stuckTicks = 0;
    }

    @Override
    public void start() {
        this.seedRoute();
        this.moveToWaypoint();
    }

    @Override
    public void stop() {
        this.guard.getNavigation().stop();
    }

    @Override
    public void tick() {
        // Nothing to walk; this also keeps advance from taking a modulo by zero.
        if (this.route.isEmpty()) return;
        if (this.guard.level() instanceof ServerLevel server) {
            long clock = server.getOverworldClockTime();
            // Dawn reset: once per game day the guard restarts its beat at its phase waypoint.
            if (GuardPatrol.dawnResetDue(clock, this.lastResetDay)) {
                // Day index: clock 50000 gives day 2. Stored so dawnResetDue can tell that today's
                // reset already ran.
                this.lastResetDay = clock / 24000L;
                this.waypoint = this.phase;
                this.stuckTicks = 0;
                this.moveToWaypoint();
            }
        }
        BlockPos point = this.route.get(this.waypoint);
        // Still walking; the pause count is left as it is.
        if (this.guard.blockPosition().distSqr(point) > AT_POINT_SQR) {
            if (this.guard.getNavigation().isDone()) this.moveToWaypoint();
            // Unable to reach this waypoint: move on to the next one.
            if (++this.stuckTicks >= STUCK_TICKS_LIMIT) {
                this.stuckTicks = 0;
                this.advance();
            }
            return;
        }
        // Reached the point: stand still and count the pause.
        this.stuckTicks = 0;
        this.guard.getNavigation().stop();
        // After 60 ticks here the guard heads for the next waypoint.
        if (++this.pause >= PAUSE_TICKS) {
            this.pause = 0;
            this.advance();
        }
    }

    private void advance() {
        // Wraps round: with 4 waypoints, index 3 goes back to 0.
        this.waypoint = (this.waypoint + 1) % this.route.size();
        this.moveToWaypoint();
    }

    private void moveToWaypoint() {
        BlockPos point = this.route.get(this.waypoint);
        this.guard.getNavigation().moveTo(point.getX() + 0.5D, point.getY(), point.getZ() + 0.5D, this.speed);
    }

    /** Diagnostic: the current waypoint index, route length and position. */
    public String diagNextWaypoint() {
        if (this.route.isEmpty()) return "wp#unseeded";
        return "wp#" + this.waypoint + "/" + this.route.size()
                + "=" + this.route.get(this.waypoint).toShortString();
    }
}
