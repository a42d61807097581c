package com.soldelio.jrhfantasy.entity.elf.schedule;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.theater.TroupeCoordinator;
import com.soldelio.jrhfantasy.entity.elf.town.ColonyExpedition;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.EvalContext;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.SchedulePlanner;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.SchedulePlanner.ResolvedPlan;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplate;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleTemplates;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.TownDay;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.WeatherKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ElfScheduler {
    /** Range within which audience members and departure watchers are always activated. */
    public static final double CEREMONY_RADIUS = 128.0;
    /** Spread planner work: each record is evaluated only on its own tick slot. */
    public static final int STAGGER = 20;

    private ElfScheduler() {}

    /** Pure convenience used by the entity-side loop: the state a role wants now. */
    public static ElfState stateFor(long clockTime) {
        // No record or town is passed, so the result comes from the default template at clockTime
        // under clear weather only.
        ScheduleTemplate template = ScheduleTemplates.byIdOrDefault(null);
        EvalContext ctx = EvalContext.ambient(clockTime, WeatherKind.CLEAR, null);
        return SchedulePlanner.plan(template, null, ctx).activity().elfState();
    }

    public static void tickRecord(ElfRecord record, long clock) {
        tickRecord(record, clock, null);
    }

    public static void tickRecord(ElfRecord record, long clock, TownRecord town) {
        // Fixtures are never planned here.
        if (record.profession().fixture()) {
            return;
        }
        // Each record is due once every 20 ticks. With staggerKey 7, clock 13 is due because 13 +
        // 7 = 20. floorMod keeps the result non-negative even when the sum is negative.
        if (Math.floorMod(clock + record.staggerKey(), STAGGER) != 0) {
            return;
        }
        ScheduleTemplate template = ScheduleTemplates.byIdOrDefault(record.scheduleTemplateId());
        EvalContext ctx = EvalContext.ambient(clock, WeatherKind.CLEAR, record, town);
        // The override is applied after the ordinary plan, so it can replace that plan entirely.
        ResolvedPlan plan = applyTroupeOverride(
                SchedulePlanner.plan(template, record, ctx), town, record, clock);
        record.setCurrentState(plan.activity().elfState());
        // Stamps even when the elf's entity is loaded. The result is not used to mark anything
        // dirty.
        stampUnloadedPos(record, plan);
    }

    /**
     * Overrides on top of the ordinary plan, first match wins: a performer with a cue is
     * fixed to its mark, an audience member with a known seat is seated, an unemployed
     * job seeker goes looking for work, and a performer in free time who would otherwise
     * work visits a free-time stop. Anyone else keeps the ordinary plan.
     */
    private static ResolvedPlan applyTroupeOverride(ResolvedPlan plan, TownRecord town,
                                                    ElfRecord record, long clock) {
        TroupeCoordinator.PerformOverride override = TroupeCoordinator.overrideFor(town, record, clock);
        if (override != null) {
            // Hold the perform mark regardless of what the ordinary plan prefers.
            return new ResolvedPlan(Activity.PERFORM, override.mark());
        }
        if (TownDay.isAudience(town, record, clock)) {
            BlockPos seat = TownDay.audienceSpotFor(town, record);
            if (seat != null) {
                return new ResolvedPlan(Activity.VISIT, seat);
            }
        }
        // Residents without a job site who seek employment go looking for one.
        if (record != null && record.jobSite() == null && record.profession().seeksEmployment()) {
            return new ResolvedPlan(Activity.SEEK, record.homeAnchor());
        }
        // A performer scheduled to work during free time visits a free-time stop instead.
        if (record != null && town != null && TownDay.inFreeTime(clock)
                && record.profession().performer() && plan.activity().elfState() == ElfState.WORK) {
            BlockPos stop = TownDay.freeTimeStop(record, town, clock);
            if (stop != null) {
                return new ResolvedPlan(Activity.VISIT, stop);
            }
        }
        return plan;
    }

    /**
     * Whether an elf should watch the town's active departure: only elves seeking
     * employment, and only when the gather spot or the elf's position is unknown or the
     * elf is within 48 blocks of the gather spot.
     */
    public static boolean watchesDeparture(TownRecord town, ElfRecord record, long nowGameTime) {
        if (town == null || record == null) {
            return false;
        }
        if (!town.departureActive(nowGameTime) || !record.profession().seeksEmployment()) {
            return false;
        }
        BlockPos spot = town.departureGather();
        BlockPos at = record.lastKnownPos();
        // An unknown spot or position counts as in range.
        return spot == null || at == null
                || at.distSqr(spot) <= ColonyExpedition.WATCH_RADIUS * ColonyExpedition.WATCH_RADIUS;
    }

    /**
     * An unloaded record's position converges to the plan's own fixed-activity anchor.
     * Returns whether the stored position changed.
     */
    private static boolean stampUnloadedPos(ElfRecord record, ResolvedPlan plan) {
        // Compares with the stored position first, so the return value is true only on a real
        // change.
        if (plan.activity().fixedLocation() && plan.worldAnchor() != null
                && !plan.worldAnchor().equals(record.lastKnownPos())) {
            record.setLastKnownPos(plan.worldAnchor());
            return true;
        }
        return false;
    }

    /** Per-dimension activation gates. Created lazily; never cleared. */
    private static final Map<ResourceKey<Level>, ActivationGate> GATES = new HashMap<>();

    /**
     * The world-tick driver. Walks every elf record, plans its activity through the
     * record's template and the EvalContext, and drives the bound entity only when the
     * elf is active according to its dimension's {@link ActivationGate} (or is a ceremony
     * guest). Inactive records are still evaluated for state and their stored position,
     * but the entity itself is not moved.
     */
    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            // Planning uses the overworld clock. The gate, the stagger and departures use this
            // level's game time.
            long clock = level.getOverworldClockTime();
            long gameTime = level.getLevelData().getGameTime();
            WeatherKind weather = level.isThundering() ? WeatherKind.THUNDER
                    : level.isRaining() ? WeatherKind.RAIN : WeatherKind.CLEAR;

            TownRegistry registry = TownRegistry.get(level);
            // Walks a snapshot of the towns, not the registry's live collection.
            for (TownRecord town : List.copyOf(registry.allTowns())) {
                TroupeCoordinator.tick(level, registry, town, clock);
                // The departure is over: release anyone still held as a watcher.
                if (!town.departureActive(gameTime) && town.hasDepartureWatchers()) {
                    ColonyExpedition.releaseDepartureWatchers(level, town);
                }
            }

            // One gate per dimension, so the budget of 12 applies to each level separately.
            ActivationGate gate = GATES.computeIfAbsent(level.dimension(), k -> new ActivationGate());
            List<ActivationGate.Candidate> eligible = new ArrayList<>();
            Set<UUID> ceremonyGuests = new HashSet<>();
            // The activation radius squared.
            double radiusSqr = ActivationGate.ACTIVATION_RADIUS * ActivationGate.ACTIVATION_RADIUS;
            for (ElfRecord r : registry.all()) {
                if (r.profession().fixture()) continue;
                HighElfBlacksmith e = r.boundEntity();
                if (e == null || !e.isAlive() || e.isRemoved()) continue;
                // Distance to the nearest player in this level.
                double best = Double.MAX_VALUE;
                // With no players in the level, best stays at Double.MAX_VALUE and the elf is
                // neither eligible nor a guest.
                for (Player p : level.players()) best = Math.min(best, p.distanceToSqr(e));
                if (best <= radiusSqr) {
                    eligible.add(new ActivationGate.Candidate(r.elfId(), best));
                }
                // Within ceremony range, audience members and departure watchers are
                // activated regardless of the gate's budget.
                if (best <= CEREMONY_RADIUS * CEREMONY_RADIUS) {
                    TownRecord guestTown = registry.townById(r.townId());
                    if (TownDay.isAudience(guestTown, r, clock)
                            || watchesDeparture(guestTown, r, gameTime)) {
                        ceremonyGuests.add(r.elfId());
                    }
                }
            }

            // Copied into a mutable set because select returns an unmodifiable one and addAll
            // would fail.
            Set<UUID> active = new HashSet<>(gate.select(gameTime, eligible));
            // Guests are added after selection, so the gate gives them no dwell of their own.
            active.addAll(ceremonyGuests);

            for (ElfRecord r : registry.all()) {
                // Fixtures stay outside the activation budget; they are only kept awake.
                if (r.profession().fixture()) {
                    HighElfBlacksmith fixture = r.boundEntity();
                    if (fixture != null && fixture.isAlive() && !fixture.isActivationActive()) {
                        fixture.setActivationActive(true);
                    }
                    continue;
                }
                // Plan state on every due tick even when the entity is not loaded; an
                // inactive record only updates its stored state and position.
                if (Math.floorMod(gameTime + r.staggerKey(), STAGGER) != 0) continue;
                ScheduleTemplate template = ScheduleTemplates.byIdOrDefault(r.scheduleTemplateId());
                TownRecord town = registry.townById(r.townId());
                HighElfBlacksmith e = r.boundEntity();
                boolean boundAlive = e != null && e.isAlive() && !e.isRemoved();
                // Being in the active set is not enough; a dead or removed entity is treated as
                // inactive.
                boolean isActive = boundAlive && active.contains(r.elfId());
                EvalContext ctx = isActive
                        ? EvalContext.loaded(clock, weather, e, r, town)
                        : EvalContext.ambient(clock, weather, r, town);
                ResolvedPlan plan = applyTroupeOverride(SchedulePlanner.plan(template, r, ctx), town, r, clock);
                ElfState next = plan.activity().elfState();
                // Marks the registry dirty only when the state changes.
                if (r.currentState() != next) {
                    r.setCurrentState(next);
                    registry.setDirty();
                }
                if (isActive) {
                    // Reconciliation runs only on the switch from inactive to active, not on every
                    // due tick.
                    if (!e.isActivationActive()) {
                        e.setActivationActive(true);
                        e.reconcileNow(level);
                    }
                    // Watching a departure takes the place of the planned activity and of any
                    // perform cue.
                    if (watchesDeparture(town, r, gameTime)) {
                        // Gather at the departure spot and watch it.
                        e.setScheduledPlan(Activity.VISIT, town.departureGather());
                        e.setPerformCue(null, town.departureGaze());
                        town.addDepartureWatcher(r.elfId());
                        // Now and then, bow toward the departure.
                        if (e.getRandom().nextInt(6) == 0) e.startGreetBow();
                    } else {
                        e.setScheduledPlan(plan.activity(), plan.worldAnchor());
                        TroupeCoordinator.PerformOverride cue =
                                TroupeCoordinator.overrideFor(town, r, clock);
                        if (cue != null) {
                            e.setPerformCue(cue.pose(), cue.lookTarget());
                        } else if (TownDay.isAudience(town, r, clock)
                                || (plan.activity() == Activity.VISIT && town != null
                                && plan.worldAnchor() != null
                                && plan.worldAnchor().equals(town.anchor("theater")))) {
                            // Audience members and theater visitors look at the show.
                            e.setPerformCue(null, TroupeCoordinator.audienceLookTarget(town));
                            if (town != null) town.addShowWatcher(r.elfId());
                        } else {
                            // Clears any earlier cue so a stale pose or look target does not carry
                            // over.
                            e.setPerformCue(null, null);
                        }
                    }
                    // The reactive overlay is based on the scheduled plan, not on the departure
                    // visit.
                    Activity overlay = SchedulePlanner.reactive(template, plan.activity(), ctx);
                    e.setReactiveActivity(overlay);
                } else {
                    // On demotion the entity's real position is saved first. The stamp below may
                    // then move it to the plan's anchor.
                    if (boundAlive && e.isActivationActive()) {
                        r.setLastKnownPos(e.blockPosition());
                        e.setActivationActive(false);
                        registry.setDirty();
                    }
                    if (stampUnloadedPos(r, plan)) registry.setDirty();
                }
            }
        }
    }
}
