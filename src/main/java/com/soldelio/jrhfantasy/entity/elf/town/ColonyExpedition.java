package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.economy.ColonyCost;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedCurrency;
import com.soldelio.jrhfantasy.entity.elf.schedule.ElfScheduler;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Dispatching an elven expedition that founds a new town.
 *
 * <p>Dispatch debits the town's stockpile, records the expedition and stages a departure
 * spectacle: a bell, nearby residents gathering to watch, and a cosmetic band of colonists
 * walking off. Once the spectacle has passed the expedition is in transit; a site is then
 * searched for off the server thread, its chunks are ticket-loaded and checked, and the
 * colony's plots are placed one per step.</p>
 */
public final class ColonyExpedition {

    /** The plots placed for a new colony, relative to its centre. */
    public static final List<SeedNaturalTown.Plot> COLONY_PLOTS = List.of(
            new SeedNaturalTown.Plot("town_center", 0, 0, 1),
            new SeedNaturalTown.Plot("deed_office", 30, 10, 17),
            new SeedNaturalTown.Plot("general_smithy", -30, 10, 15),
            new SeedNaturalTown.Plot("farmer_shop", 0, 40, 11),
            new SeedNaturalTown.Plot("mason_shop", 40, 40, 11),
            new SeedNaturalTown.Plot("well", -40, 40, 5));

    /** Length of the departure spectacle in ticks. */
    public static final int DEPARTURE_SPECTACLE_TICKS = 1800;

    /** Colonists spawned for the departure band. */
    public static final int COLONIST_COUNT = 3;

    /** Distance in blocks the band walks off from the town centre. */
    public static final int COLONIST_WALK = 40;

    /** Search rings passed to the colony site search. */
    public static final int EXPEDITION_SEARCH_RINGS = 12;

    /** Radius around the gathering spot within which residents watch the departure. */
    public static final int WATCH_RADIUS = 48;

    private ColonyExpedition() {}

    // =====================================================================================
    // Departure (dispatch side)
    // =====================================================================================

    public enum DispatchResult { DISPATCHED, ALREADY_IN_FLIGHT, NOT_READY }

    /** Debit the purse, record the dispatch, and stage the walking-off spectacle — one
     *  expedition per town at a time. */
    public static DispatchResult dispatch(ServerLevel level, TownRecord town,
                                          List<Container> vault, BlockPos entrance) {
        ExpeditionState state = ExpeditionState.get(level);
        // This is checked before debiting, so a second dispatch while one is in flight costs
        // nothing.
        if (state.hasInFlight(town.townId())) return DispatchResult.ALREADY_IN_FLIGHT;
        Map<ElvenDeedCurrency, Integer> cost = ColonyCost.compute();
        // A failed debit returns before anything is recorded or staged.
        if (!DeedVault.debit(cost, vault)) return DispatchResult.NOT_READY;
        long now = level.getLevelData().getGameTime();
        // flipDepartures measures the spectacle span from this creation tick.
        state.add(new ExpeditionRecord(town.townId(), ExpeditionRecord.State.DEPARTING, now));
        stageDeparture(level, town, entrance, now);
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Colony expedition dispatched from town {} "
                    + "(stockpile debited).", town.townId());
        }
        return DispatchResult.DISPATCHED;
    }

    // =====================================================================================
    // The walking-off
    // =====================================================================================

    /**
     * The assembly point: three blocks outside the office footprint, along the ray from
     * the footprint's centre toward the town centre.
     */
    public static Vec3 assemblyPoint(BlockPos boxMin, BlockPos boxMax, BlockPos center) {
        // Step along the ray until it leaves the footprint box, then three blocks further.
        double cx = (boxMin.getX() + boxMax.getX() + 1) / 2.0;
        // Box corners are inclusive, so the centre is (min + max + 1) / 2. For example, min 0 and
        // max 10 give 5.5.
        double cz = (boxMin.getZ() + boxMax.getZ() + 1) / 2.0;
        double dx = center.getX() + 0.5 - cx;
        double dz = center.getZ() + 0.5 - cz;
        // When the footprint is centred on the town centre, fall back to +z instead of dividing by
        // zero.
        if (dx == 0.0 && dz == 0.0) dz = 1.0;
        double len = Math.sqrt(dx * dx + dz * dz);
        double ux = dx / len, uz = dz / len;
        double hx = (boxMax.getX() - boxMin.getX() + 1) / 2.0;
        double hz = (boxMax.getZ() - boxMin.getZ() + 1) / 2.0;
        // The distance along the unit ray to the box edge is the nearer of the two axis exits. For
        // box 0..10 heading +x: hx is 5.5, so t is 8.5 and the point lands at x 14, three past the
        // face at 11.
        double tExit = Math.min(ux != 0.0 ? hx / Math.abs(ux) : Double.MAX_VALUE,
                uz != 0.0 ? hz / Math.abs(uz) : Double.MAX_VALUE);
        double t = tExit + 3.0;
        // y is the footprint's floor level, not a surface height.
        return new Vec3(cx + ux * t, boxMin.getY(), cz + uz * t);
    }

    /** The band's cosmetic destination: {@link #COLONIST_WALK} blocks from the centre, on
     *  the far side from the assembly point. */
    public static BlockPos walkOffTarget(BlockPos center, Vec3 assembly) {
        // Pointing from the assembly point through the centre puts the target on the far side.
        // Centre (0,64,0) and assembly (14.5, y, 0.5) give (-40,64,0).
        double dx = center.getX() + 0.5 - assembly.x();
        double dz = center.getZ() + 0.5 - assembly.z();
        if (dx == 0.0 && dz == 0.0) dz = 1.0;
        double len = Math.sqrt(dx * dx + dz * dz);
        return new BlockPos(center.getX() + (int) Math.round(dx / len * COLONIST_WALK),
                center.getY(),
                center.getZ() + (int) Math.round(dz / len * COLONIST_WALK));
    }

    /** The gathering spot for watchers: ten blocks from the centre toward the assembly
     *  point, and six to the side. */
    public static BlockPos gatherSpot(Vec3 assembly, BlockPos center) {
        // This direction runs centre to assembly, so its fallback is -z, the opposite of the other
        // two helpers.
        double dx = assembly.x() - center.getX() - 0.5;
        double dz = assembly.z() - center.getZ() - 0.5;
        if (dx == 0.0 && dz == 0.0) dz = -1.0;
        double len = Math.sqrt(dx * dx + dz * dz);
        double ux = dx / len, uz = dz / len;
        // BlockPos.containing floors negative coordinates correctly.
        double px = -uz, pz = ux;
        return BlockPos.containing(
                center.getX() + 0.5 + ux * 10.0 + px * 6.0,
                center.getY(),
                center.getZ() + 0.5 + uz * 10.0 + pz * 6.0);
    }

    /**
     * Release every departure watcher: clear the plan and the perform cue of each one still
     * alive, then forget them all.
     */
    public static void releaseDepartureWatchers(ServerLevel level, TownRecord town) {
        TownRegistry registry = TownRegistry.get(level);
        // Records missing from the registry, or whose entity is absent or dead, are simply
        // forgotten. The list is cleared after the loop either way.
        for (UUID elfId : town.departureWatchers()) {
            ElfRecord record = registry.byId(elfId);
            HighElfBlacksmith bound = record != null ? record.boundEntity() : null;
            if (bound != null && bound.isAlive()) {
                bound.setScheduledPlan(null, null);
                bound.setPerformCue(null, null);
            }
        }
        town.clearDepartureWatchers();
    }

    /** The band's spawn points: a line across the assembly point, two blocks apart. */
    public static Vec3[] bandSpawnPositions(Vec3 assembly, BlockPos center, int count) {
        double dx = center.getX() + 0.5 - assembly.x();
        double dz = center.getZ() + 0.5 - assembly.z();
        if (dx == 0.0 && dz == 0.0) dz = 1.0;
        double len = Math.sqrt(dx * dx + dz * dz);
        double px = -dz / len, pz = dx / len; // perpendicular to the assembly→centre line
        Vec3[] out = new Vec3[count];
        for (int i = 0; i < count; i++) {
            // Offsets are centred on the assembly point, so count 3 gives -2, 0 and 2 blocks.
            double spread = (i - (count - 1) / 2.0) * 2.0;
            out[i] = new Vec3(assembly.x() + px * spread, assembly.y(), assembly.z() + pz * spread);
        }
        return out;
    }

    /** The footprint box containing the entrance, read from the registry — and a
     *  fallback box around the entrance otherwise. */
    private static BlockPos[] officeBox(ServerLevel level, BlockPos entrance) {
        for (TownRegistry.BuildingFootprint fp : TownRegistry.get(level).footprints()) {
            // Bounds are inclusive on all three axes, and the first matching footprint wins.
            if (entrance.getX() >= fp.min().getX() && entrance.getX() <= fp.max().getX()
                    && entrance.getY() >= fp.min().getY() && entrance.getY() <= fp.max().getY()
                    && entrance.getZ() >= fp.min().getZ() && entrance.getZ() <= fp.max().getZ()) {
                return new BlockPos[]{fp.min(), fp.max()};
            }
        }
        // The fallback is a 23 by 23 box around the entrance, running from one block below it to
        // eight above.
        return new BlockPos[]{entrance.offset(-11, -1, -11), entrance.offset(11, 8, 11)};
    }

    /**
     * Stage the departure: start it on the town, ring a bell at the assembly point, send
     * nearby residents to the gathering spot to watch, and spawn the cosmetic band walking
     * off.
     */
    private static void stageDeparture(ServerLevel level, TownRecord town,
                                       BlockPos entrance, long now) {
        BlockPos[] box = officeBox(level, entrance);
        Vec3 assembly = assemblyPoint(box[0], box[1], town.center());
        BlockPos away = walkOffTarget(town.center(), assembly);
        BlockPos gather = gatherSpot(assembly, town.center());
        // This is 1800 ticks after dispatch. startDeparture and each colonist's cosmetic mark both
        // use this same tick.
        long rendezvous = now + DEPARTURE_SPECTACLE_TICKS;
        town.startDeparture(rendezvous, gather, away);
        // With a null player, the bell is sent to every player in range of the assembly point.
        level.playSound(null, BlockPos.containing(assembly.x(), assembly.y() + 1.0, assembly.z()),
                SoundEvents.BELL_RESONATE, SoundSource.AMBIENT, 2.0f, 0.8f);
        // Residents of this town who watch the departure and are close enough gather.
        for (ElfRecord record : TownRegistry.get(level).all()) {
            if (!town.townId().equals(record.townId())) continue;
            if (!ElfScheduler.watchesDeparture(town, record, now)) continue;
            HighElfBlacksmith watcher = record.boundEntity();
            if (watcher == null || !watcher.isAlive()) continue;
            if (!watcher.isActivationActive()) continue;
            // distSqr is squared, so the radius is squared too.
            if (watcher.blockPosition().distSqr(gather) > WATCH_RADIUS * WATCH_RADIUS) continue;
            watcher.setScheduledPlan(Activity.VISIT, gather);
            watcher.setPerformCue(null, away);
            town.addDepartureWatcher(record.elfId());
        }
        Vec3[] spawns = bandSpawnPositions(assembly, town.center(), COLONIST_COUNT);
        for (int i = 0; i < COLONIST_COUNT; i++) {
            HighElfBlacksmith colonist = ModEntities.HIGH_ELF_BLACKSMITH.create(
                    level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create skips that colonist, so the band may be smaller than COLONIST_COUNT.
            if (colonist == null) continue;
            colonist.markCosmeticColonist(rendezvous);
            int gx = Mth.floor(spawns[i].x()), gz = Mth.floor(spawns[i].z());
            // Colonists stand on the top motion-blocking surface of their spawn column, ignoring
            // the assembly point's own y.
            int gy = level.getHeight(Heightmap.Types.MOTION_BLOCKING, gx, gz);
            // Minecraft yaw 0 faces +z, while atan2 gives 0 along +x, hence the -90. Heading +z
            // gives atan2 90 and yaw 0.
            float yaw = (float) (Mth.atan2(away.getZ() + 0.5 - spawns[i].z(),
                    away.getX() + 0.5 - spawns[i].x()) * (180.0 / Math.PI)) - 90.0f;
            colonist.snapTo(spawns[i].x(), gy, spawns[i].z(), yaw, 0.0f);
            // A larger pathfinding budget for the long walk off.
            colonist.getNavigation().setMaxVisitedNodesMultiplier(4.0f);
            level.addFreshEntity(colonist);
            // The plan and path are set only after the entity is in the level.
            colonist.setScheduledPlan(Activity.VISIT, away);
            colonist.getNavigation().moveTo(away.getX() + 0.5, away.getY(), away.getZ() + 0.5, 0.5);
        }
    }

    // =====================================================================================
    // Landing: chunk tickets, cadence, and state machine
    // =====================================================================================

    private enum Phase { SEARCH, CHECK, LOAD, CLEAR, PLACE }

    /**
     * State of the one landing in progress. site -1 means no site has been chosen yet. chunk
     * indexes the current site's chunks. ticketed records whether tickets were added, so they are
     * removed only then.
     */
    private static final class Attempt {
        ServerLevel level;
        ExpeditionRecord record;
        Phase phase = Phase.SEARCH;
        CompletableFuture<List<BlockPos>> search;
        List<BlockPos> sites = List.of();
        int site = -1;
        int chunk;
        BlockPos center;
        List<ChunkPos> chunks = List.of();
        int loadStart;
        int ticketTick;
        int plot;
        int placed;
        boolean ticketed;
    }

    /**
     * A single daemon thread at minimum priority. Searches run one at a time off the server thread
     * and never keep the JVM alive.
     */
    private static final Executor SEARCH_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jrhfantasy-colony-search");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    /**
     * This is static, so only one landing runs at a time across all levels.
     */
    private static Attempt attempt;
    private static int nextPlayer;

    public static boolean isUnderWay() {
        return attempt != null;
    }

    /** Advance the landing. {@code periodic} is set only on the placement cadence: the
     *  "departing → in transit" flip and new searches begin only then. */
    public static void tick(ServerLevel level, boolean periodic) {
        if (!DimensionRules.isAllowedDimension(level)) return;
        // An attempt belongs to one level, and a tick for a different level discards it.
        if (attempt != null && attempt.level != level) attempt = null;
        ExpeditionState state = ExpeditionState.get(level);
        // Flips and new searches happen only on periodic calls. An attempt already in progress
        // steps on every call.
        if (periodic) flipDepartures(level, state);
        if (attempt == null) {
            if (periodic) begin(level, state);
            return;
        }
        // Per-step timing, recorded per phase.
        long t0 = System.nanoTime();
        Phase was = attempt.phase;
        try {
            step(level, state);
        } catch (RuntimeException e) {
            JrhFantasy.LOGGER.warn("Colony expedition step failed in {}: {}", was, e.toString());
            release();
        }
        long took = System.nanoTime() - t0;
        // Keyed by the phase the step started in, because step may change it.
        WORST_NANOS.merge(was.name(), took, Math::max);
    }

    /** Worst nanoseconds a single step spent in each phase. */
    public static final Map<String, Long> WORST_NANOS = new ConcurrentHashMap<>();

    /**
     * Allows 20 ms of site checking per call, less than a 50 ms tick at 20 ticks a second.
     */
    private static final long BUDGET_NANOS = 20_000_000L;
    /**
     * 2400 ticks, two minutes at 20 ticks a second, before a site's chunks are given up.
     */
    private static final int LOAD_LIMIT_TICKS = 40 * 60;
    private static final int TICKET_RENEW_TICKS = 100;

    /** DEPARTING → IN_TRANSIT once the spectacle's span has passed, or if the game time
     *  went backwards. */
    private static void flipDepartures(ServerLevel level, ExpeditionState state) {
        if (state.all().isEmpty()) return;
        long now = level.getLevelData().getGameTime();
        for (ExpeditionRecord r : state.all()) {
            if (r.state() == ExpeditionRecord.State.DEPARTING
                    && (now - r.createdTick() >= DEPARTURE_SPECTACLE_TICKS
                        || now < r.createdTick())) {
                r.setState(ExpeditionRecord.State.IN_TRANSIT);
                state.setDirty();
            }
        }
    }

    private static void begin(ServerLevel level, ExpeditionState state) {
        // Only the first in-transit record is landed, and the rest wait for later attempts.
        ExpeditionRecord inTransit = state.all().stream()
                .filter(r -> r.state() == ExpeditionRecord.State.IN_TRANSIT)
                .findFirst().orElse(null);
        if (inTransit == null) return;
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return;
        // Searches start near each player in turn.
        BlockPos from = players.get(nextPlayer++ % players.size()).blockPosition();
        Attempt a = new Attempt();
        a.level = level;
        a.record = inTransit;
        a.search = CompletableFuture.supplyAsync(
                () -> SeedNaturalTown.noiseSites(level, from, EXPEDITION_SEARCH_RINGS, COLONY_PLOTS),
                SEARCH_THREAD);
        attempt = a;
    }

    private static void step(ServerLevel level, ExpeditionState state) {
        Attempt a = attempt;
        switch (a.phase) {
            case SEARCH -> {
                if (a.search.isDone()) {
                    // getNow rethrows a failed search as a CompletionException, which tick
                    // catches.
                    a.sites = a.search.getNow(List.of());
                    a.phase = Phase.CHECK;
                }
            }
            case CHECK -> check(level, a);
            case LOAD -> {
                int tick = level.getServer().getTickCount();
                // Tickets are added on the first LOAD step, then again once TICKET_RENEW_TICKS
                // ticks have passed since the last add. ticketed marks that removal is due.
                if (!a.ticketed || tick - a.ticketTick >= TICKET_RENEW_TICKS) {
                    for (ChunkPos c : a.chunks) {
                        level.getChunkSource().addTicketWithRadius(TicketType.PORTAL, c, 0);
                    }
                    a.ticketed = true;
                    a.ticketTick = tick;
                }
                boolean all = true;
                for (ChunkPos c : a.chunks) {
                    // getChunkNow is null until a chunk is fully loaded, so every footprint chunk
                    // must be present.
                    if (level.getChunkSource().getChunkNow(c.x(), c.z()) == null) { all = false; break; }
                }
                if (all) a.phase = Phase.CLEAR;
                else if (tick - a.loadStart > LOAD_LIMIT_TICKS) nextSite(level, a);
            }
            case CLEAR -> {
                // Footprint clear, then the ground under the plots.
                if (SeedNaturalTown.footprintClearLoaded(level, COLONY_PLOTS, a.center)
                        && SeedNaturalTown.requiredGroundOk(level, a.center, COLONY_PLOTS)) {
                    a.phase = Phase.PLACE;
                } else {
                    nextSite(level, a);
                }
            }
            case PLACE -> place(level, state, a);
        }
    }

    private static void check(ServerLevel level, Attempt a) {
        long t0 = System.nanoTime();
        while (System.nanoTime() - t0 < BUDGET_NANOS) {
            // The time budget can stop this scan midway, and the next call resumes at a.chunk.
            // advanceSite returning false means the attempt was already released.
            if (a.site >= 0 && a.chunk < a.chunks.size()) {
                // A site whose footprint touches an already generated chunk is skipped.
                if (SeedNaturalTown.chunkGenerated(level, a.chunks.get(a.chunk++)) && !advanceSite(level, a)) return;
                continue;
            }
            // Every chunk of the site is ungenerated, so load them.
            if (a.site >= 0) {
                a.center = a.sites.get(a.site);
                a.loadStart = level.getServer().getTickCount();
                a.phase = Phase.LOAD;
                return;
            }
            // site is -1 on the first call, so move to the first site.
            if (!advanceSite(level, a)) return;
        }
    }

    private static boolean advanceSite(ServerLevel level, Attempt a) {
        int i = a.site + 1;
        while (i < a.sites.size() && SeedNaturalTown.insideExclusion(level, a.sites.get(i))) i++;
        if (i >= a.sites.size()) {
            // Out of sites, the record stays IN_TRANSIT, so a later periodic tick begins a new
            // search.
            release();
            return false;
        }
        a.site = i;
        a.chunk = 0;
        BlockPos p = a.sites.get(i);
        a.chunks = SeedNaturalTown.footprintChunks(COLONY_PLOTS, p.getX(), p.getZ());
        return true;
    }

    private static void nextSite(ServerLevel level, Attempt a) {
        // Tickets are dropped before advanceSite replaces the chunk list they were added for.
        dropTickets(level, a);
        a.phase = Phase.CHECK;
        advanceSite(level, a);
    }

    private static void place(ServerLevel level, ExpeditionState state, Attempt a) {
        // One plot per step. town_center must stay first in COLONY_PLOTS, because a failure there
        // moves to the next site without resetting plot. That is only right while plot is still 0.
        SeedNaturalTown.Plot plot = COLONY_PLOTS.get(a.plot);
        boolean ok = SeedNaturalTown.placePlot(level, a.center, plot);
        // Once the pillar stands the record is removed, so failures of later plots are only logged
        // and never retried.
        if (plot.label().equals("town_center")) {
            if (!ok) {
                // Without the rune pillar, try the next site.
                JrhFantasy.LOGGER.warn("Colony expedition: the rune pillar failed to place at "
                        + "{}; trying the next site.", a.center);
                nextSite(level, a);
                return;
            }
            // The record is fulfilled once the rune pillar stands.
            state.remove(a.record);
        }
        if (ok) a.placed++;
        else JrhFantasy.LOGGER.warn("Colony expedition: plot {} refused at {}.",
                plot.label(), a.center);
        a.plot++;
        if (a.plot >= COLONY_PLOTS.size()) {
            JrhFantasy.LOGGER.info("Colony expedition from {} RESOLVED: colony founded at {} "
                    + "({} of {} plots).", a.record.originTownId(), a.center, a.placed,
                    COLONY_PLOTS.size());
            // release also drops the chunk tickets.
            release();
        }
    }

    private static void dropTickets(ServerLevel level, Attempt a) {
        // Only tickets that were actually added are removed.
        if (a.ticketed) {
            for (ChunkPos c : a.chunks) {
                level.getChunkSource().removeTicketWithRadius(TicketType.PORTAL, c, 0);
            }
            a.ticketed = false;
        }
    }

    private static void release() {
        if (attempt != null) dropTickets(attempt.level, attempt);
        attempt = null;
    }
}
