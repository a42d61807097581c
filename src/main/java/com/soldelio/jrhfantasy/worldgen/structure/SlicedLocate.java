/*
 * Runs structure and biome locate searches across many server ticks instead of in one blocking
 * call. The enqueue methods build a Job that captures the caller's level and position, add it to a
 * FIFO queue and announce it. Once install has hooked tick to the end of each server tick, tick
 * steps the head job until the time budget runs out. A job whose step returns true or throws is
 * delivered: it sends the result or failure to the command source and appends a line to RESULTS,
 * and the next job then starts in the same tick.
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.mixin.ChunkGeneratorInvoker;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.mojang.datafixers.util.Pair;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceOrTagArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.LocateCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Non-blocking structure/biome locate. Searches are queued and run in small steps on the server tick,
 * within a fixed time budget per tick, so the game keeps running while they look.
 */
public final class SlicedLocate {
    private SlicedLocate() {}

    /**
     * The deadline is checked only between steps, so one long step can carry a tick past this
     * budget; maxStepNanos records the worst step.
     */
    public static final long TICK_BUDGET_NANOS = 40_000_000L; // 40ms/tick
    public static final int STRUCTURE_RINGS = 24;
    /**
     * Biome columns are sampled every 32 blocks out to 6400 blocks on each axis, with heights
     * tried every 64 blocks.
     */
    private static final int BIOME_RADIUS = 6400, BIOME_STEP_H = 32, BIOME_STEP_V = 64;

    /**
     * Only the head job is ever stepped, so jobs run one at a time in enqueue order.
     */
    private static final ArrayDeque<Job> QUEUE = new ArrayDeque<>();
    /**
     * COMPLETED also counts failed jobs, so ENQUEUED minus COMPLETED is the number still waiting
     * or running.
     */
    public static final AtomicInteger ENQUEUED = new AtomicInteger(), COMPLETED = new AtomicInteger();
    public static final List<String> RESULTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * tick is only reached through this registration, so queued jobs do not advance until this has
     * been called.
     */
    public static void install() {
        ServerTickEvents.END_SERVER_TICK.register(SlicedLocate::tick);
    }

    /**
     * Groups the requested structures by random-spread placement so that each placement's grid is
     * walked once for all structures that share it. As soon as CustomPlacementLocator reports a
     * placement as vanilla-searchable, this returns false and queues nothing. Every other
     * placement is kept as a (holder, placement) pair for the chunk-by-chunk pass. Returns true
     * once the job is queued.
     */
    public static boolean enqueueStructure(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> result,
                                           HolderSet<Structure> holders) {
        final ServerLevel level = source.getLevel();
        final ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        // Insertion order fixes the order in which placements are scanned within a ring.
        final Map<RandomSpreadStructurePlacement, Set<Holder<Structure>>> grid = new LinkedHashMap<>();
        final List<Object[]> custom = new ArrayList<>();
        for (Holder<Structure> h : holders) {
            for (StructurePlacement p : state.getPlacementsForStructure(h)) {
                if (p instanceof RandomSpreadStructurePlacement rs) {
                    grid.computeIfAbsent(rs, k -> new LinkedHashSet<>()).add(h);
                } else if (CustomPlacementLocator.isVanillaSearchable(p)) {
                    return false;
                } else {
                    custom.add(new Object[]{h, p});
                }
            }
        }
        QUEUE.add(new StructureJob(source, result, grid, custom, state));
        ENQUEUED.incrementAndGet();
        announce(source, result.asPrintable());
        return true;
    }

    /**
     * Always accepted; a tag that matches no possible biome ends the job on its first step.
     */
    public static void enqueueBiome(CommandSourceStack source, ResourceOrTagArgument.Result<Biome> result) {
        QUEUE.add(new BiomeJob(source, result));
        ENQUEUED.incrementAndGet();
        announce(source, result.asPrintable());
    }

    private static void announce(CommandSourceStack source, String printable) {
        source.sendSuccess(() -> Component.literal(
                "Searching for " + printable + " -- the game keeps running while it looks."), false);
    }

    /**
     * A step that throws is stored in error and treated as finished, and a throw from deliver is
     * swallowed, so a failing job still leaves the queue. ticks counts every tick a job got time,
     * including the one where it was picked up mid-loop.
     */
    private static void tick(MinecraftServer server) {
        Job job = QUEUE.peek();
        if (job == null) return;
        final long deadline = System.nanoTime() + TICK_BUDGET_NANOS;
        job.ticks++;
        while (System.nanoTime() < deadline) {
            final long s = System.nanoTime();
            boolean done;
            try {
                done = job.step();
            } catch (Throwable t) {
                job.error = t;
                done = true;
            }
            final long d = System.nanoTime() - s;
            if (d > job.maxStepNanos) job.maxStepNanos = d;
            job.steps++;
            if (done) {
                try {
                    job.deliver();
                } catch (Throwable ignored) {
                }
                // Polled only after delivery, so the job stays at the head while its result is
                // sent.
                QUEUE.poll();
                COMPLETED.incrementAndGet();
                job = QUEUE.peek();
                if (job == null) return;
                job.ticks++;
            }
        }
    }

    /** Position is fixed at enqueue. */
    private abstract static class Job {
        final CommandSourceStack source;
        final String printable;
        /**
         * Taken at construction, so reported times include the wait behind earlier jobs.
         */
        final long startNanos = System.nanoTime();
        int ticks, steps;
        long maxStepNanos;
        Throwable error;

        Job(CommandSourceStack source, String printable) {
            this.source = source;
            this.printable = printable;
        }

        /**
         * Does one small unit of work and returns true once there is an answer or the search range
         * is exhausted.
         */
        abstract boolean step();

        abstract void deliver();

        void record(String outcome) {
            final long ms = (System.nanoTime() - startNanos) / 1_000_000L;
            RESULTS.add(printable + " | " + outcome + " | total " + ms + " ms | ticks " + ticks
                    + " | steps " + steps + " | largest single step " + (maxStepNanos / 1_000_000L) + " ms");
        }

        Duration elapsed() {
            return Duration.ofNanos(System.nanoTime() - startNanos);
        }
    }

    private static final class StructureJob extends Job {
        final ResourceOrTagKeyArgument.Result<Structure> entry;
        final ServerLevel level;
        final BlockPos origin;
        final ChunkGeneratorStructureState state;
        final List<RandomSpreadStructurePlacement> placements;
        final List<Set<Holder<Structure>>> sets;
        final List<Object[]> custom;
        final int sectionX, sectionZ;
        final long seed;

        /**
         * Spread-phase cursor: ring is the Chebyshev radius in placement-grid cells, and cellIdx
         * indexes cells, which holds two ints per cell.
         */
        int ring = 0, placementIdx = 0, cellIdx = 0;
        int[] cells = ringCells(0);
        /**
         * placementHit ends the current placement's scan of this ring at its first hit; ringBest
         * keeps the nearest hit across all placements in the ring.
         */
        boolean placementHit = false;
        Pair<BlockPos, Holder<Structure>> ringBest;
        double ringBestD = Double.MAX_VALUE;
        boolean spreadDone;

        /**
         * Custom-phase cursor, with customRing counted in chunks. tryChunk updates the one-element
         * arrays, so the best position, holder and squared distance are shared by all custom
         * entries.
         */
        int customIdx = 0, customRing = 0, customCellIdx = 0;
        int[] customCells = chunkRing(0);
        boolean customRingHit = false;
        final BlockPos[] bestPos = {null};
        final Holder<Structure>[] bestHolder = new Holder[1];
        final long[] bestD2 = {Long.MAX_VALUE};

        Pair<BlockPos, Holder<Structure>> answer;

        StructureJob(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> entry,
                     Map<RandomSpreadStructurePlacement, Set<Holder<Structure>>> grid, List<Object[]> custom,
                     ChunkGeneratorStructureState state) {
            super(source, entry.asPrintable());
            this.entry = entry;
            this.level = source.getLevel();
            this.origin = BlockPos.containing(source.getPosition());
            this.state = state;
            this.placements = new ArrayList<>(grid.keySet());
            this.sets = new ArrayList<>(grid.values());
            this.custom = custom;
            this.sectionX = SectionPos.blockToSectionCoord(origin.getX());
            this.sectionZ = SectionPos.blockToSectionCoord(origin.getZ());
            this.seed = state.getLevelSeed();
            // With no random-spread placements the job starts in the custom phase, since
            // spreadStep would otherwise call get on an empty list.
            this.spreadDone = placements.isEmpty();
        }

        /**
         * Lists each cell on the square ring at Chebyshev radius k as dx,dz pairs, in dx-major
         * order. Ring 0 is just (0,0), and ring k>0 has exactly 8k cells; for example, ring 1
         * gives the eight neighbours as 16 ints.
         */
        static int[] ringCells(int k) {
            int[] out = new int[2 * Math.max(1, 8 * k)];
            int n = 0;
            for (int dx = -k; dx <= k; dx++) {
                final boolean edgeX = dx == -k || dx == k;
                for (int dz = -k; dz <= k; dz++) {
                    if (!edgeX && dz != -k && dz != k) continue;
                    out[n++] = dx;
                    out[n++] = dz;
                }
            }
            return n == out.length ? out : Arrays.copyOf(out, n);
        }

        /** One Chebyshev ring of chunk offsets at radius r, as x,z pairs. */
        static int[] chunkRing(int r) {
            // Emits the top and bottom rows first, then the side columns without their corners;
            // for r=1 that is (-1,-1),(-1,1),(0,-1),(0,1),(1,-1),(1,1),(-1,0),(1,0).
            int[] out = new int[2 * Math.max(1, 8 * r)];
            int n = 0;
            for (int i = -r; i <= r; i++) {
                out[n++] = i;
                out[n++] = -r;
                if (r > 0) {
                    out[n++] = i;
                    out[n++] = r;
                }
            }
            for (int i = -r + 1; i <= r - 1; i++) {
                out[n++] = -r;
                out[n++] = i;
                out[n++] = r;
                out[n++] = i;
            }
            return n == out.length ? out : Arrays.copyOf(out, n);
        }

        @Override
        boolean step() {
            if (!spreadDone) return spreadStep();
            return customStep();
        }

        private boolean spreadStep() {
            final RandomSpreadStructurePlacement rs = placements.get(placementIdx);
            // Each call tests at most one cell; the call after a placement's last cell or first
            // hit advances to the next placement instead.
            if (!placementHit && cellIdx < cells.length) {
                final int spacing = rs.spacing();
                // Ring offsets count spacing regions, so they are scaled to chunks. For example,
                // spacing 32, origin chunk 10 and offset -1 give chunk -22, and
                // getPotentialStructureChunk picks the seeded candidate chunk for that region.
                final int cx = sectionX + spacing * cells[cellIdx];
                final int cz = sectionZ + spacing * cells[cellIdx + 1];
                cellIdx += 2;
                final ChunkPos cp = rs.getPotentialStructureChunk(seed, cx, cz);
                final Pair<BlockPos, Holder<Structure>> hit = ChunkGeneratorInvoker
                        .jrhfantasy$getStructureGeneratingAt(sets.get(placementIdx), level, level.structureManager(),
                                false, rs, cp);
                if (hit != null) {
                    placementHit = true;
                    final double d = origin.distSqr(hit.getFirst());
                    if (d < ringBestD) {
                        ringBestD = d;
                        ringBest = hit;
                    }
                }
                return false;
            }
            placementIdx++;
            cellIdx = 0;
            placementHit = false;
            if (placementIdx < placements.size()) return false;
            // Every placement finishes the ring before the nearest hit in it is taken.
            if (ringBest != null) {
                answer = ringBest;
                return true;
            }
            placementIdx = 0;
            ring++;
            // Rings 0 through STRUCTURE_RINGS are scanned; with no custom placements the job then
            // ends without an answer.
            if (ring > STRUCTURE_RINGS) {
                spreadDone = true;
                return custom.isEmpty();
            }
            cells = ringCells(ring);
            return false;
        }

        private boolean customStep() {
            if (customIdx >= custom.size()) {
                if (bestPos[0] != null) answer = Pair.of(bestPos[0], bestHolder[0]);
                return true;
            }
            final Holder<Structure> holder = (Holder<Structure>) custom.get(customIdx)[0];
            final StructurePlacement placement = (StructurePlacement) custom.get(customIdx)[1];
            if (customCellIdx == 0) {
                // A chunk on ring r is at least (r-1)*16 blocks from the origin on one axis. For
                // ring 5 that gives 64, so a best hit already within 64² = 4096 squared blocks
                // skips the rest of this entry. Rings beyond 400 are never scanned.
                final long nearest = (long) Math.max(0, customRing - 1) * 16L;
                if (customRing > 400 || nearest * nearest > bestD2[0]) {
                    nextCustom();
                    return false;
                }
            }
            if (customCellIdx < customCells.length) {
                final int cx = (origin.getX() >> 4) + customCells[customCellIdx];
                final int cz = (origin.getZ() >> 4) + customCells[customCellIdx + 1];
                customCellIdx += 2;
                customRingHit |= CustomPlacementLocator.tryChunk(level, state, holder, placement, cx, cz, origin,
                        false, bestPos, bestHolder, bestD2);
                return false;
            }
            // A hit in this ring ends this placement once no chunk of the next ring can be nearer.
            if (customRingHit && ((long) customRing * 16) * ((long) customRing * 16) > bestD2[0]) {
                nextCustom();
                return false;
            }
            // customRingHit is cleared only by nextCustom, so after a hit every later ring of this
            // entry also ends with the distance test.
            customRing++;
            customCellIdx = 0;
            customCells = chunkRing(customRing);
            return false;
        }

        /**
         * Resets only the per-entry cursor; the shared best is kept, so later entries must beat
         * it.
         */
        private void nextCustom() {
            customIdx++;
            customRing = 0;
            customCellIdx = 0;
            customCells = chunkRing(0);
            customRingHit = false;
        }

        @Override
        void deliver() {
            if (error != null) {
                record("ERROR " + error);
                source.sendFailure(Component.literal("Locate failed: " + error));
                return;
            }
            if (answer == null) {
                record("not found");
                source.sendFailure(Component.translatable("commands.locate.structure.not_found", printable));
                return;
            }
            final BlockPos p = answer.getFirst();
            record("FOUND " + p.getX() + "," + p.getY() + "," + p.getZ());
            LocateCommand.showLocateResult(source, entry, origin, answer, "commands.locate.structure.success", false,
                    elapsed());
        }
    }

    private static final class BiomeJob extends Job {
        final ResourceOrTagArgument.Result<Biome> entry;
        final ServerLevel level;
        final BlockPos origin;
        final BiomeSource source;
        final Climate.Sampler sampler;
        final Set<Holder<Biome>> wanted;
        final int[] ys;
        /**
         * Walks offsets from (0,0) outward in a square spiral out to 200 cells, which is 6400
         * blocks per axis once scaled by 32.
         */
        final Iterator<BlockPos.MutableBlockPos> spiral = BlockPos
                .spiralAround(BlockPos.ZERO, Math.floorDiv(BIOME_RADIUS, BIOME_STEP_H), Direction.EAST, Direction.SOUTH)
                .iterator();
        Pair<BlockPos, Holder<Biome>> answer;

        BiomeJob(CommandSourceStack src, ResourceOrTagArgument.Result<Biome> entry) {
            super(src, entry.asPrintable());
            this.entry = entry;
            this.level = src.getLevel();
            this.origin = BlockPos.containing(src.getPosition());
            this.source = level.getChunkSource().getGenerator().getBiomeSource();
            this.sampler = FantasyClimate.sampler(level.getChunkSource().randomState());
            // Only biomes this biome source can produce and the argument matches are searched for.
            this.wanted = this.source.possibleBiomes().stream().filter(entry).collect(Collectors.toUnmodifiableSet());
            // Heights run outward from the origin's y in steps of 64 and stay within the level's
            // height range.
            this.ys = Mth.outFromOrigin(origin.getY(), level.getMinY() + 1, level.getMaxY() + 1, BIOME_STEP_V)
                    .toArray();
        }

        @Override
        boolean step() {
            // Each step samples one spiral column; the first column with a wanted biome at any
            // tried height is the answer.
            if (wanted.isEmpty() || !spiral.hasNext()) return true;
            final BlockPos.MutableBlockPos m = spiral.next();
            // For example, a spiral offset of (3,-1) gives x = origin.x + 96 and z = origin.z -
            // 32.
            final int x = origin.getX() + m.getX() * BIOME_STEP_H;
            final int z = origin.getZ() + m.getZ() * BIOME_STEP_H;
            // Biome sampling uses quart coordinates (block >> 2), so block 96 becomes quart 24.
            final int qx = QuartPos.fromBlock(x), qz = QuartPos.fromBlock(z);
            // Heights are tried outward from the origin's y.
            for (int y : ys) {
                final Holder<Biome> h = FantasyClimate.noiseBiome(source, qx, QuartPos.fromBlock(y), qz, sampler);
                if (wanted.contains(h)) {
                    answer = Pair.of(new BlockPos(x, y, z), h);
                    return true;
                }
            }
            return false;
        }

        @Override
        void deliver() {
            if (error != null) {
                record("ERROR " + error);
                // The field named source in this class is the biome source, so the command source
                // is reached through super.
                super.source.sendFailure(Component.literal("Locate failed: " + error));
                return;
            }
            if (answer == null) {
                record("not found");
                super.source.sendFailure(Component.translatable("commands.locate.biome.not_found", printable));
                return;
            }
            final BlockPos p = answer.getFirst();
            record("FOUND " + p.getX() + "," + p.getY() + "," + p.getZ());
            LocateCommand.showLocateResult(super.source, entry, origin, answer, "commands.locate.biome.success", true,
                    elapsed());
        }
    }
}
