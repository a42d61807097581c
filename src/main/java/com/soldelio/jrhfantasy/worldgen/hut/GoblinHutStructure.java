package com.soldelio.jrhfantasy.worldgen.hut;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.material.Fluids;

/**
 * Where goblins build their huts. A site is taken over water when all four sampled post
 * columns stand in real water {@value MIN_DEPTH}-{@value MAX_DEPTH} blocks deep whose surface
 * is at most one block above sea level; failing that, a site whose four post columns are all
 * dry gets a land hut.
 */
public class GoblinHutStructure extends Structure
{

    public static final MapCodec<GoblinHutStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, GoblinHutStructure::new));
    public static final int MIN_DEPTH = 1;
    public static final int MAX_DEPTH = 6;
    /**
     * Distance from the hut center to each of the four sampled post columns.
     */
    public static final int POST_R = 3;
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_DRY = new AtomicInteger();
    public static final AtomicInteger REJ_NOT_WATER = new AtomicInteger();
    public static final AtomicInteger REJ_SHALLOW = new AtomicInteger();
    public static final AtomicInteger REJ_DEEP = new AtomicInteger();
    public static final AtomicInteger REJ_HIGH_WATER = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();
    public static final AtomicInteger ACCEPTED_DRY = new AtomicInteger();
    public static final List<String> ACCEPTED_SITES = Collections.synchronizedList(new ArrayList<>());
    private static final int OK = 0, DRY = 1, SHALLOW = 2, DEEP = 3, HIGH = 4, NOT_WATER = 5;

    public GoblinHutStructure(StructureSettings settings)
    {
        super(settings);
    }

    @Override
    public StructureType<?> type()
    {
        return ModStructures.GOBLIN_HUT;
    }

    /**
     * Returns the first check that fails. Depth is surface height minus floor height: floor 58 and
     * surface 63 give depth 5, which passes at sea 63. floorOut is written only on OK.
     */
    private int testColumn(GenerationContext ctx, int x, int z, int sea, int[] floorOut)
    {
        int ocean = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                ctx.heightAccessor(), ctx.randomState());
        int surface = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        // no water on top of the floor: dry land
        int depth = surface - ocean;
        if (depth <= 0) return DRY;
        if (depth < MIN_DEPTH) return SHALLOW;
        if (depth > MAX_DEPTH) return DEEP;
        // the water surface may be at most one block above sea level
        if (surface > sea + 1) return HIGH;
        // both the bottom and the top of the water column must actually be water
        NoiseColumn col = ctx.chunkGenerator().getBaseColumn(x, z, ctx.heightAccessor(), ctx.randomState());
        // ocean is the first block above the floor and surface - 1 the topmost one. Both must hold
        // water, or the column is NOT_WATER.
        BlockState bottom = col.getBlock(ocean);
        BlockState top = col.getBlock(surface - 1);
        if (!bottom.getFluidState().is(Fluids.WATER)
                || !top.getFluidState().is(Fluids.WATER))
        {
            return NOT_WATER;
        }
        floorOut[0] = ocean;
        return OK;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx)
    {
        OFFERED.incrementAndGet();
        int midX = ctx.chunkPos().getMiddleBlockX();
        int midZ = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();
        // Try the chunk center and points 5 blocks off on each axis; the first center whose
        // four post columns all pass is taken as a water hut. The first center whose posts
        // all read dry is kept as a land-hut fallback.
        int[] offsets = { 0, -5, 5 };
        int firstFail = OK;
        int dryCx = Integer.MIN_VALUE, dryCz = 0;
        // Centers run with x outer and z inner, starting at the chunk center (0,0), then (0,-5),
        // (0,5), (-5,0) and so on.
        for (int ox : offsets) for (int oz : offsets)
        {
            int cx = midX + ox;
            int cz = midZ + oz;
            // Four posts, three blocks out along each axis.
            int[][] posts = { { cx + POST_R, cz }, { cx - POST_R, cz }, { cx, cz + POST_R }, { cx, cz - POST_R } };
            int worstFloor = Integer.MAX_VALUE;
            int reason = OK;
            int dryPosts = 0;
            for (int[] p : posts)
            {
                int[] floor = new int[1];
                int r = testColumn(ctx, p[0], p[1], sea, floor);
                if (r == DRY) dryPosts++;
                // reason keeps the first non-OK result. A DRY post keeps polling so dryPosts can
                // reach four, but any other failure breaks and rules this center out as a land
                // site too.
                if (reason == OK && r != OK) reason = r;
                // The lowest floor among the posts becomes the piece's floorY.
                if (r == OK) worstFloor = Math.min(worstFloor, floor[0]);
                else if (r != DRY) break; // a water-cause failure: this center is done
                // (DRY just keeps polling to count the dry posts)
            }
            if (reason == OK) return accept(ctx, cx, cz, sea, worstFloor);
            // Only the first failing center's reason is kept, so the rejection counters describe
            // that center alone.
            if (firstFail == OK) firstFail = reason;
            if (dryPosts == posts.length && dryCx == Integer.MIN_VALUE)
            {
                dryCx = cx;
                dryCz = cz;
            }
        }
        // no water site found: fall back to the dry site, if any
        if (dryCx != Integer.MIN_VALUE)
        {
            return acceptDry(ctx, dryCx, dryCz, sea);
        }
        switch (firstFail)
        {
            case SHALLOW -> REJ_SHALLOW.incrementAndGet();
            case DEEP -> REJ_DEEP.incrementAndGet();
            case HIGH -> REJ_HIGH_WATER.incrementAndGet();
            case NOT_WATER -> REJ_NOT_WATER.incrementAndGet();
            // Also covers centers whose first failing post read dry while others held water.
            default -> REJ_DRY.incrementAndGet();
        }
        return Optional.empty();
    }

    private Optional<GenerationStub> accept(GenerationContext ctx, int cx, int cz, int sea, int deepestFloor)
    {
        ACCEPTED.incrementAndGet();
        if (ACCEPTED_SITES.size() < 4096) ACCEPTED_SITES.add(cx + "," + cz + ",water");
        // Sea 63 gives deckY 65, putting template layer 0 at sea level.
        int deckY = sea + GoblinHutPiece.DECK_ABOVE_SEA;
        return Optional.of(new GenerationStub(new BlockPos(cx, deckY, cz),
                b -> b.addPiece(new GoblinHutPiece(cx, deckY, cz, deepestFloor, sea, hashOf(cx, cz)))));
    }

    /**
     * Land hut: the deck sits above the surface height at the center.
     */
    private Optional<GenerationStub> acceptDry(GenerationContext ctx, int cx, int cz, int sea)
    {
        ACCEPTED_DRY.incrementAndGet();
        // ground is the surface height at the center, one above the topmost block. deckY = ground
        // + 2 puts layer 0 at ground, and the piece re-checks the block at ground - 1.
        int ground = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        int deckY = ground + GoblinHutPiece.DECK_ABOVE_SEA;
        if (ACCEPTED_SITES.size() < 4096) ACCEPTED_SITES.add(cx + "," + cz + ",dry,ground=" + ground);
        return Optional.of(new GenerationStub(new BlockPos(cx, deckY, cz),
                b -> b.addPiece(new GoblinHutPiece(cx, deckY, cz, ground, sea, hashOf(cx, cz), true))));
    }

    /**
     * Depends only on x and z, not the world seed, so a given site gets the same rotation and
     * occupant counts in every world. Each int is promoted to long with sign extension, and
     * products wrap on overflow.
     */
    public static long hashOf(int x, int z)
    {
        long h = (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return h;
    }
}
