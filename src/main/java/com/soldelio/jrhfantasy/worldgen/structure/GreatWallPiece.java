package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * One piece of the wall - index 2 is the core - built block by block over the
 * ground it stands on. GreatWallStructure offers the instances.
 */
public class GreatWallPiece extends StructurePiece {

    private static final BlockState BRICK = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState MOSSY = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();

    /**
     * Static and atomic: every piece shares these counters, and postProcess may run for several
     * chunks at once.
     */
    public static final java.util.concurrent.atomic.AtomicInteger FILLED_COLUMNS =
            new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger FILL_BLOCKS =
            new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_DROP =
            new java.util.concurrent.atomic.AtomicInteger();
    /** Cells left out by a cut. */
    public static final java.util.concurrent.atomic.AtomicInteger CUT_CELLS =
            new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NIBBLE_CELLS =
            new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger WRITTEN_CELLS =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Columns whose fill was carried down to the real solid ground below the floor. */
    public static final java.util.concurrent.atomic.AtomicInteger FILLED_REAL =
            new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_REAL_DROP =
            new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Air, replaceable blocks and any fluid count as open, so fill reaches through water down to
     * the bed.
     */
    private static boolean open(net.minecraft.world.level.block.state.BlockState st) {
        return st.isAir() || st.canBeReplaced() || !st.getFluidState().isEmpty();
    }

    private final int index;
    private final int cx;
    private final int cz;
    private final int height;

    public GreatWallPiece(int index, int cx, int baseY, int cz, int height, int groundHi) {
        // The superclass saves this box. postProcess recovers baseY from it.
        super(ModStructures.GREAT_WALL_PIECE, 0, box(index, cx, baseY, cz, height, groundHi));
        this.index = index;
        this.cx = cx;
        this.cz = cz;
        this.height = height;
    }

    private static net.minecraft.world.level.levelgen.structure.BoundingBox box(
            int index, int cx, int baseY, int cz, int height, int groundHi) {
        int[] pc = GreatWallBlueprint.PIECES[index];
        // THICKNESS 4 gives z from cz - 2 to cz + 1.
        int halfT = GreatWallBlueprint.THICKNESS >> 1;
        // Bounded by the deepest fill and the highest course this piece writes.
        return new net.minecraft.world.level.levelgen.structure.BoundingBox(
                cx + pc[0], baseY - GreatWallBlueprint.FILL_LIMIT,
                cz - halfT,
                cx + pc[1], groundHi + height + 1,
                cz - halfT + GreatWallBlueprint.THICKNESS - 1);
    }

    /**
     * Keys must match addAdditionalSaveData. Missing keys fall back to piece 0 and HEIGHT_MIN.
     */
    public GreatWallPiece(net.minecraft.nbt.CompoundTag tag) {
        super(ModStructures.GREAT_WALL_PIECE, tag);
        this.index = tag.getIntOr("wallPiece", 0);
        this.cx = tag.getIntOr("wallCx", 0);
        this.cz = tag.getIntOr("wallCz", 0);
        this.height = tag.getIntOr("wallH", GreatWallBlueprint.HEIGHT_MIN);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext ctx,
            net.minecraft.nbt.CompoundTag tag) {
        tag.putInt("wallPiece", index);
        tag.putInt("wallCx", cx);
        tag.putInt("wallCz", cz);
        tag.putInt("wallH", height);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        // Render only the columns that belong to us; writeBox limits what is set.
        BoundingBox mine = getBoundingBox();
        int zLo = mine.minZ();
        int zHi = mine.maxZ();
        // The piece's baseY: cuts are measured in courses above it.
        int datum = mine.minY() + GreatWallBlueprint.FILL_LIMIT;
        int span = GreatWallBlueprint.MAX_WRITE_RADIUS;
        // Every call samples the full ±120 row and walks the whole piece, not only writeBox. That
        // way each chunk computes the same clamped bases, and the steps meet across chunk borders.
        int[] ground = new int[GreatWallBlueprint.MAX_WRITE_RADIUS * 2 + 1];
        for (int i = 0; i < ground.length; i++) {
            int x = cx - GreatWallBlueprint.MAX_WRITE_RADIUS + i;
            ground[i] = generator.getBaseHeight(x, cz, Heightmap.Types.OCEAN_FLOOR_WG, level,
                    level.getLevel().getChunkSource().randomState());
        }
        // One height for every column of a run, read from the blueprint.
        int prevBase = Integer.MIN_VALUE;
        for (int x = mine.minX(); x <= mine.maxX(); x++) {
            int wx = x - cx;
            int base = GreatWallBlueprint.stepBase(ground, span, wx);
            // Neighbouring columns differ by at most MAX_STEP.
            if (prevBase != Integer.MIN_VALUE)
                base = Math.max(prevBase - GreatWallBlueprint.MAX_STEP,
                        Math.min(prevBase + GreatWallBlueprint.MAX_STEP, base));
            // Example: a previous base of 70 and a raw value of 80 give 76. prevBase is updated
            // even for columns refused below, so refusals never alter the chain.
            prevBase = base;
            int g = ground[Math.max(0, Math.min(ground.length - 1, wx + span))];
            // Fill happens only where the clamp lifted base above the local ground. Base 74 over
            // ground 70 fills 4 blocks.
            int bottom = Math.max(base - GreatWallBlueprint.FILL_LIMIT,
                    Math.min(base, g));
            // A hollow deeper than we are willing to fill is ground that falls away:
            // refuse the column rather than span it.
            if (base - g > GreatWallBlueprint.FILL_LIMIT) {
                REFUSED_DROP.incrementAndGet();
                continue;
            }
            if (bottom < base) {
                FILLED_COLUMNS.incrementAndGet();
                FILL_BLOCKS.addAndGet(base - bottom);
            }
            // On the structure's own ground samples, base never exceeds groundHi: stepBase is at
            // most this column's ground, and the clamp floor prev - MAX_STEP stays below prev. So
            // merlonY fits under the box top of groundHi + height + 1.
            int top = base + height;
            int merlonY = top + 1;
            for (int z = zLo; z <= zHi; z++) {
                // Merlons on the parapet's two edge columns, gated along the road.
                boolean edge = z == zLo || z == zHi;
                // Probe the real blocks below the floor and fill down to solid
                // ground, no deeper than FILL_LIMIT under the base.
                int colBottom = bottom;
                // Only columns whose bottom lies in this call's writeBox are probed.
                if (writeBox.isInside(new net.minecraft.core.BlockPos(x, bottom, z))) {
                    int deepest = base - GreatWallBlueprint.FILL_LIMIT;
                    int y0 = bottom - 1;
                    // Walks down through open cells, reaching at most one below base - FILL_LIMIT.
                    while (y0 >= deepest
                            && open(level.getBlockState(new net.minecraft.core.BlockPos(x, y0, z))))
                        y0--;
                    // If that last cell is still open, no solid ground lies within FILL_LIMIT.
                    if (open(level.getBlockState(new net.minecraft.core.BlockPos(x, y0, z)))) {
                        // No solid ground within reach: write nothing in this column.
                        REFUSED_REAL_DROP.incrementAndGet();
                        // This skips only this z; the other z at the same x are still built.
                        continue;
                    }
                    // colBottom never drops below base - FILL_LIMIT.
                    if (y0 + 1 < bottom) {
                        FILLED_REAL.incrementAndGet();
                        colBottom = y0 + 1;
                    }
                }
                // The loop includes merlonY. That row is kept only on edge columns where merlonAt
                // holds for world x, so the pattern lines up across pieces.
                for (int y = colBottom; y <= merlonY; y++) {
                    if (y == merlonY && !(edge && GreatWallBlueprint.merlonAt(x))) continue;
                    net.minecraft.core.BlockPos p = new net.minecraft.core.BlockPos(x, y, z);
                    if (!writeBox.isInside(p)) continue;
                    // Courses count from the piece's baseY, not the column's base. Cells below
                    // baseY have negative courses and are never cut.
                    if (GreatWallBlueprint.inCut(cx, cz, wx, y - datum)) {
                        CUT_CELLS.incrementAndGet();
                        continue;
                    }
                    // The top courses lose a share of their cells to decay.
                    if (y >= top && GreatWallBlueprint.nibbleTop(x, z)) {
                        NIBBLE_CELLS.incrementAndGet();
                        continue;
                    }
                    WRITTEN_CELLS.incrementAndGet();
                    net.minecraft.world.level.block.state.BlockState put = BRICK;
                    if (y < merlonY) {
                        // Moss is densest at the foot and thins toward the crest,
                        // from 34% down to about 6%.
                        int fromBase = y - colBottom;
                        int spanY = Math.max(1, top - colBottom);
                        // In integer maths, fromBase 0 gives 34 and fromBase == spanY gives 6;
                        // spanY 10 at fromBase 5 gives 20. Because y < merlonY, fromBase never
                        // exceeds spanY.
                        int chance = 34 - 28 * fromBase / spanY;
                        // Hashed from world x, y and z, so a block's moss is the same whichever
                        // chunk writes it.
                        int h = x * 374761393 + y * 668265263 + z * Integer.MAX_VALUE;
                        h = (h ^ (h >>> 13)) * 1274126177;
                        if (Math.floorMod(h ^ (h >>> 16), 100) < chance) put = MOSSY;
                    }
                    // Flag 2 sends the change to clients without neighbour updates.
                    level.setBlock(p, put, 2);
                }
            }
        }
    }

}
