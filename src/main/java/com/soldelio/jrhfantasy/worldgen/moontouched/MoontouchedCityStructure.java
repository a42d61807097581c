package com.soldelio.jrhfantasy.worldgen.moontouched;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.keepaway.BuildingKeepAway;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.structures.EndCityPieces;

/**
 * The Moontouched citadel: vanilla {@code EndCityPieces} generated at a site chosen by
 * {@link MoontouchedCityPlacement}, on this world's terrain. The build seed is cycled
 * up to {@link #SHIP_ATTEMPTS} times until the city grows a ship; this class is the
 * filter and the bookkeeping.
 */
public class MoontouchedCityStructure extends Structure {

    public static final MapCodec<MoontouchedCityStructure> CODEC =
            simpleCodec(MoontouchedCityStructure::new);

    /* ---- census counters ---- */
    public static final AtomicInteger CONSIDERED = new AtomicInteger();
    /** Never incremented by this class. */
    public static final AtomicInteger REFUSED_NOT_OCEAN = new AtomicInteger();
    /** Sites that passed the site checks and got a generation stub. */
    public static final AtomicInteger STARTED = new AtomicInteger();

    /** x, y, z of every started site. */
    public static final java.util.List<int[]> LEDGER =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Ship pressure: sites whose first seed built a ship, and sites that only got one
     *  by cycling seeds. */
    public static final AtomicInteger SHIPS_FIRST_TRY = new AtomicInteger();
    public static final AtomicInteger SHIPS_FORCED = new AtomicInteger();
    /** Sites where none of the {@link #SHIP_ATTEMPTS} seeds built a ship. */
    public static final AtomicInteger SHIPS_MISSING = new AtomicInteger();
    public static final int SHIP_ATTEMPTS = 24;
    /** Builds with a ship piece reaching above the level's max Y. */
    public static final AtomicInteger SHIPS_CLIPPED = new AtomicInteger();
    /** Builds whose top exceeds the level's max Y; no pieces are added for them. */
    public static final AtomicInteger REFUSED_TOO_TALL = new AtomicInteger();

    /** City top minus base y, the site x,z and a ship marker, one entry per build. */
    public static final java.util.List<String> CITY_TOPS =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    private static final int ISLAND_TOP_Y = 536;
    public static final int MIN_CITY_Y = 60;
    public static final AtomicInteger REFUSED_SECOND_SITE = new AtomicInteger();

    /**
     * True when this is a second-slot site whose layout would overlap the layout of a
     * nearby first-slot site that is placed and would build. A site that is also a
     * first slot is never blocked.
     */
    public static boolean secondSiteBlocked(GenerationContext ctx, int sx, int sz) {
        // Sites are recomputed with DEFAULT_GRID, so they match MoontouchedCityPlacement only when
        // the placement uses the default grid.
        final int grid = MoontouchedCityPlacement.DEFAULT_GRID;
        int fp = BuildingKeepAway.footprint("moontouched_cities");
        int ccx = sx >> 4;
        int ccz = sz >> 4;
        int gx = Math.floorDiv(sx, grid);
        int gz = Math.floorDiv(sz, grid);
        boolean second = false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int[] one = MoontouchedCityPlacement.site(grid, gx + dx, gz + dz, 0);
                // If this chunk holds any first-slot site, it is never blocked, even when some
                // cell's second slot also lands here.
                if (one[0] >> 4 == ccx && one[1] >> 4 == ccz) {
                    return false;
                }
                int[] two = MoontouchedCityPlacement.site(grid, gx + dx, gz + dz, 1);
                if (two[0] >> 4 == ccx && two[1] >> 4 == ccz) {
                    second = true;
                }
            }
        }
        if (!second) {
            return false;
        }
        List<StructurePiece> mine = null;
        // Searches 5x5 cells, but only first sites within 2*fp on both axes are compared by
        // layout.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int[] one = MoontouchedCityPlacement.site(grid, gx + dx, gz + dz, 0);
                if (Math.abs(one[0] - sx) < 2 * fp && Math.abs(one[1] - sz) < 2 * fp && firstSitePlaced(one[0], one[1])
                        && firstSiteWouldBuild(ctx, one[0], one[1])) {
                    // This site's own layout is built lazily, at most once, and only when a
                    // candidate first site qualifies.
                    if (mine == null) {
                        mine = layout(ctx, sx, sz);
                    }
                    List<StructurePiece> theirs = layout(ctx, one[0], one[1]);
                    for (StructurePiece a : mine) {
                        for (StructurePiece b : theirs) {
                            // A single intersecting pair of piece boxes is enough to block the
                            // site.
                            if (a.getBoundingBox().intersects(b.getBoundingBox())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The pieces a city at this site would get, rerolled the same way as in
     *  {@link #findGenerationPoint} until it has a ship. */
    public static List<StructurePiece> layout(GenerationContext ctx, int x, int z) {
        int ox = (x >> 4 << 4) + 8;
        int oz = (z >> 4 << 4) + 8;
        // The context is rebuilt for the candidate's own chunk, so its random() and heights are
        // those findGenerationPoint sees for that chunk.
        GenerationContext c2 = new GenerationContext(ctx.registryAccess(), ctx.chunkGenerator(),
                ctx.biomeSource(), ctx.climateSampler(), ctx.randomState(), ctx.structureTemplateManager(), ctx.seed(),
                new ChunkPos(ox >> 4, oz >> 4), ctx.heightAccessor(), ctx.validBiome());
        // Uses the same 5x5 lowest-Y probe as findGenerationPoint, so the base height matches.
        int oy = getLowestY(c2, ox, oz, 5, 5);
        BlockPos pos = new BlockPos(ox, oy, oz);
        Rotation rot = Rotation.getRandom(c2.random());
        List<StructurePiece> pieces = new ArrayList<>();
        // Uses the same seed sequence as the builder in findGenerationPoint. If no attempt has a
        // ship, the pieces from the last attempt are returned.
        for (int attempt = 0; attempt < SHIP_ATTEMPTS; attempt++) {
            pieces.clear();
            EndCityPieces.startHouseTower(ctx.structureTemplateManager(), pos, rot, pieces,
                    RandomSource.create(seedFor(pos, attempt)));
            if (hasShip(pieces)) {
                break;
            }
        }
        return new ArrayList<>(pieces);
    }

    /** Whether the placement puts a structure in this site's chunk; true while no
     *  placement state has been seen yet. */
    public static boolean firstSitePlaced(int x, int z) {
        ChunkGeneratorStructureState state = MoontouchedCityPlacement.LAST_STATE;
        if (state == null) {
            // With no state seen yet, the site is assumed placed, so overlap checks still run.
            return true;
        }
        for (Holder<net.minecraft.world.level.levelgen.structure.StructureSet> h : state.possibleStructureSets()) {
            if (h.value().placement() instanceof MoontouchedCityPlacement p) {
                return p.isStructureChunk(state, x >> 4, z >> 4);
            }
        }
        // Also true when no set uses MoontouchedCityPlacement.
        return true;
    }

    /** Whether a site passes the height and biome checks. */
    public static boolean firstSiteWouldBuild(GenerationContext ctx, int x, int z) {
        int ox = (x >> 4 << 4) + 8;
        int oz = (z >> 4 << 4) + 8;
        int oy = getLowestY(ctx, ox, oz, 5, 5);
        // Applies only the height and biome checks. A first site refused as too tall still counts
        // as building.
        if (oy < MIN_CITY_Y) {
            return false;
        }
        Holder<Biome> b = ctx.biomeResolver()
                .getNoiseBiome(QuartPos.fromBlock(ox), QuartPos.fromBlock(oy), QuartPos.fromBlock(oz));
        return ctx.validBiome().test(b);
    }

    public static final AtomicInteger REFUSED_TOO_LOW = new AtomicInteger();

    /**
     * Uses the same volume threshold as hasShip.
     */
    private static boolean isShipBox(BoundingBox b) {
        return b.getXSpan() * b.getYSpan() * b.getZSpan() >= SHIP_MIN_VOLUME;
    }

    public static int islandTopY() {
        return MoontouchedIslandFeature.CLUSTER[0][3] + MoontouchedIslandFeature.CLUSTER[0][4];
    }

    public MoontouchedCityStructure(StructureSettings settings) {
        super(settings);
    }

    /**
     * Refuses a second-slot site that would overlap a first-slot city and any site
     * below {@link #MIN_CITY_Y}; otherwise builds the city, cycling seeds for a ship,
     * and drops it if it would reach above the level's max Y.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // minBlock + 8 is the chunk middle, the same point site() snaps to, so this chunk's site
        // compares equal.
        int sx = ctx.chunkPos().getMinBlockX() + 8;
        int sz = ctx.chunkPos().getMinBlockZ() + 8;
        CONSIDERED.incrementAndGet();
        if (secondSiteBlocked(ctx, sx, sz)) {
            REFUSED_SECOND_SITE.incrementAndGet();
            return Optional.empty();
        }
        // The lowest surface height over a 5x5 block area at the site, used as the city base.
        int y = getLowestY(ctx, sx, sz, 5, 5);
        if (y < MIN_CITY_Y) {
            REFUSED_TOO_LOW.incrementAndGet();
            return Optional.empty();
        }
        final BlockPos pos = new BlockPos(sx, y, sz);
        final Rotation rot = Rotation.getRandom(ctx.random());
        STARTED.incrementAndGet();
        // Recorded when the stub is made, before any pieces exist. A city later dropped as too
        // tall is still counted in STARTED and LEDGER.
        LEDGER.add(new int[]{ sx, y, sz });
        // The builder runs after this method returns, so every counter below it moves only when
        // the stub is actually built.
        return Optional.of(new GenerationStub(pos, builder -> {
            final java.util.List<StructurePiece> pieces = new java.util.ArrayList<>();
            boolean ship = false;
            // Stops at the first ship. If no ship appears within 24 attempts, the pieces from the
            // last attempt are kept.
            for (int attempt = 0; attempt < SHIP_ATTEMPTS && !ship; attempt++) {
                pieces.clear();
                RandomSource rnd = RandomSource.create(seedFor(pos, attempt));
                EndCityPieces.startHouseTower(ctx.structureTemplateManager(), pos, rot, pieces, rnd);
                ship = hasShip(pieces);
                if (ship) { if (attempt == 0) SHIPS_FIRST_TRY.incrementAndGet(); else SHIPS_FORCED.incrementAndGet(); }
            }
            if (!ship) SHIPS_MISSING.incrementAndGet();
            // MIN_VALUE marks an empty piece list. Such a build adds no CITY_TOPS entry and is
            // never refused as too tall.
            int top = Integer.MIN_VALUE;
            for (StructurePiece p : pieces)
                top = Math.max(top, p.getBoundingBox().maxY());
            if (top != Integer.MIN_VALUE)
                CITY_TOPS.add((top - y) + ":" + sx + "," + sz + (ship ? ":ship" : ""));

            if (ship) {
                for (StructurePiece p : pieces) {
                    BoundingBox bb = p.getBoundingBox();
                    // Counted at most once per build, because the loop breaks on the first clipped
                    // ship piece.
                    if (bb.getYSpan() > 0 && isShipBox(bb) && bb.maxY() > ctx.heightAccessor().getMaxY()) {
                        SHIPS_CLIPPED.incrementAndGet();
                        break;
                    }
                }
            }
            // The whole city is dropped and no pieces are added. The ship counters above have
            // already been incremented for it.
            if (top != Integer.MIN_VALUE && top > ctx.heightAccessor().getMaxY()) {
                REFUSED_TOO_TALL.incrementAndGet();
                return;
            }
            pieces.forEach(builder::addPiece);
        }));
    }

    /** Per-attempt build seed: position and attempt mixed with splitmix64-style steps. */
    private static long seedFor(BlockPos pos, int attempt) {
        // Without the attempt term, every attempt would reuse one seed and rebuild the same city.
        // The constants are 64-bit odd multipliers written in signed form.
        long v = pos.getX() * -7046029254386353131L
               ^ pos.getZ() * -4417276706812531889L
               ^ (long) attempt * 1609587929392839161L;
        v = (v ^ (v >>> 30)) * -4658895280553007687L;
        v = (v ^ (v >>> 27)) * -7723592293110705685L;
        return v ^ (v >>> 31);
    }

    /** Largest piece volume seen by {@link #hasShip}. */
    public static final AtomicInteger BIGGEST_PIECE = new AtomicInteger();
    public static final int SHIP_MIN_VOLUME = 9000;

    /** A ship is any piece whose box volume reaches {@link #SHIP_MIN_VOLUME}. */
    private static boolean hasShip(List<StructurePiece> pieces) {
        for (StructurePiece p : pieces) {
            BoundingBox b = p.getBoundingBox();
            // The volume is an int product of the box spans. For example, 20x20x25 = 10000, which
            // reaches SHIP_MIN_VOLUME.
            int vol = b.getXSpan() * b.getYSpan() * b.getZSpan();
            // Updated only for pieces checked before the first ship is found.
            BIGGEST_PIECE.accumulateAndGet(vol, Math::max);
            if (vol >= SHIP_MIN_VOLUME) return true;
        }
        return false;
    }

    public StructureType<?> type() {
        return ModStructures.MOONTOUCHED_CITY;
    }
}
