package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.datafixers.util.Pair;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Locates structures whose placement vanilla's locate cannot search (anything other than
 * RandomSpread or ConcentricRings). Walks square rings of chunks outward from the start
 * position, tests each chunk against the placement and the structure's start, confirms
 * rare-site and anchor markers against the placement records, and returns the nearest hit.
 */
public final class CustomPlacementLocator {

    private CustomPlacementLocator() {}

    /** When false, {@link #find} returns null. */
    public static volatile boolean ENABLED = true;

    /** Maximum ring radius in chunks (about 6400 blocks). */
    public static final int CHUNK_RADIUS = 400;

    /** A placement vanilla can already search. */
    public static boolean isVanillaSearchable(StructurePlacement placement) {
        return placement instanceof RandomSpreadStructurePlacement
                || placement instanceof ConcentricRingsStructurePlacement;
    }

    public static Pair<BlockPos, Holder<Structure>> find(ServerLevel level, HolderSet<Structure> targets,
                                                  BlockPos from, boolean skipExistingChunks) {
        // null is also returned when nothing is found within CHUNK_RADIUS.
        if (!ENABLED) return null;
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        int pcx = from.getX() >> 4, pcz = from.getZ() >> 4;
        // One-element arrays let tryChunk update the best hit across calls. bestD2 is shared by
        // all targets, so later targets stop as soon as they cannot beat an earlier hit.
        BlockPos[] best = new BlockPos[] {null};
        Holder<Structure>[] bestStruct = new Holder[1];
        long[] bestD2 = new long[] {Long.MAX_VALUE};
        for (Holder<Structure> holder : targets) {
            for (StructurePlacement placement : state.getPlacementsForStructure(holder)) {
                // If every placement of every target is vanilla-searchable, find returns null.
                if (isVanillaSearchable(placement)) continue;
                // Ring r is the border of chunks at Chebyshev distance r. Stop once no chunk
                // in the ring can be nearer than the best hit.
                for (int r = 0; r <= CHUNK_RADIUS; r++) {
                    // Every block in ring r is at least (r-1)*16 blocks from `from` on some axis.
                    // For example, r = 3 gives 32, which squared is 1024.
                    long nearest = (long) Math.max(0, r - 1) * 16;
                    if (nearest * nearest > bestD2[0]) break;
                    boolean hit = false;
                    for (int i = -r; i <= r; i++) {
                        // The top and bottom rows include the corners. At r = 0 the single chunk
                        // is tried once.
                        hit |= tryChunk(level, state, holder, placement, pcx + i, pcz - r, from, skipExistingChunks, best, bestStruct, bestD2);
                        if (r > 0) hit |= tryChunk(level, state, holder, placement, pcx + i, pcz + r, from, skipExistingChunks, best, bestStruct, bestD2);
                    }
                    // The side columns skip the corners that the rows above already tried, so ring
                    // r tests 8r chunks.
                    for (int i = -r + 1; i <= r - 1; i++) {
                        hit |= tryChunk(level, state, holder, placement, pcx - r, pcz + i, from, skipExistingChunks, best, bestStruct, bestD2);
                        hit |= tryChunk(level, state, holder, placement, pcx + r, pcz + i, from, skipExistingChunks, best, bestStruct, bestD2);
                    }
                    if (hit && ((long) r * 16) * ((long) r * 16) > bestD2[0]) break;
                }
            }
        }
        return best[0] == null ? null : Pair.of(best[0], bestStruct[0]);
    }

    // Counts of located sites confirmed or declined against the placement records.
    public static final AtomicInteger CONFIRMED = new AtomicInteger();
    public static final AtomicInteger DECLINED = new AtomicInteger();

    /** Generates the chunk at {@code at} through FEATURES and reports whether a placement
     *  record for the site lies within 24 blocks of it. */
    static boolean confirmBuilt(ServerLevel level, String site, BlockPos at) {
        level.getChunk(at.getX() >> 4, at.getZ() >> 4, ChunkStatus.FEATURES, true);
        PlacementRecords.drain(level.getServer());
        String id = "jrhfantasy:" + site;
        for (PlacementRecords.Rec r : PlacementRecords.store(level).of(id)) {
            // A square ±24 blocks on each axis, twice AnchorMarkerStructure's RECORD_SLACK.
            if (Math.abs(r.x() - at.getX()) <= 24 && Math.abs(r.z() - at.getZ()) <= 24) {
                CONFIRMED.incrementAndGet();
                return true;
            }
        }
        DECLINED.incrementAndGet();
        return false;
    }

    /** Tests one chunk; on a valid, confirmed start, records it as the best if it is nearer
     *  to {@code from} than the current best. Returns true when the chunk held a site. */
    static boolean tryChunk(ServerLevel level, ChunkGeneratorStructureState state, Holder<Structure> holder, StructurePlacement placement, int cx, int cz, BlockPos from, boolean skipExistingChunks, BlockPos[] best, Holder<Structure>[] bestStruct, long[] bestD2) {
        if (!placement.isStructureChunk(state, cx, cz)) return false;
        ChunkPos cp = new ChunkPos(cx, cz);
        // START_NOT_PRESENT rules a chunk out before it is loaded.
        StructureCheckResult present = level.structureManager().checkStructurePresence(cp, holder.value(), placement, skipExistingChunks);
        if (present == StructureCheckResult.START_NOT_PRESENT) return false;
        // Loads or generates the chunk up to STRUCTURE_STARTS.
        ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.STRUCTURE_STARTS);
        StructureStart start = level.structureManager().getStartForStructure(holder.value(), chunk);
        if (start == null || !start.isValid()) return false;
        BlockPos at = start.getBoundingBox().getCenter();
        // An unconfirmed rare-site marker is not a hit, so it does not end the ring walk.
        if (holder.value() instanceof RareSiteMarkerStructure m && !confirmBuilt(level, m.site(), at)) return false;
        if (holder.value() instanceof AnchorMarkerStructure a) {
            // Report the placed site's recorded position; skip markers with no placed site.
            BlockPos built = a.confirm(level, at);
            if (built == null) { DECLINED.incrementAndGet(); return false; }
            CONFIRMED.incrementAndGet();
            // Distance is then measured to the recorded site, not to the marker.
            at = built;
        }
        long dx = at.getX() - from.getX(), dz = at.getZ() - from.getZ();
        long d2 = dx * dx + dz * dz;
        // A strict comparison keeps the earlier hit on ties.
        if (d2 < bestD2[0]) { bestD2[0] = d2; best[0] = at; bestStruct[0] = holder; }
        // Returns true even when this hit is not nearer than the current best.
        return true;
    }
}
