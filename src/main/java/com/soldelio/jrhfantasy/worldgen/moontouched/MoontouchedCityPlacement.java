package com.soldelio.jrhfantasy.worldgen.moontouched;

import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;

/**
 * A sparse placement for {@link MoontouchedCityStructure}: the world is cut into
 * {@code grid × grid} block cells, each cell offers {@link #SITES_PER_CELL} jittered
 * sites ({@link #site}), and a chunk is a placement chunk when one of those sites
 * lands in it.
 */
public class MoontouchedCityPlacement extends AbstractSpreadingStructurePlacement {

    /** Default grid cell size in blocks. */
    public static final int DEFAULT_GRID = 384;

    /** Sites per grid cell (slot 0 and slot 1). */
    public static final int SITES_PER_CELL = 2;

    public static final MapCodec<MoontouchedCityPlacement> CODEC =
            RecordCodecBuilder.mapCodec(inst -> inst.group(
                    Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO).forGetter(p -> Vec3i.ZERO),
                    com.mojang.serialization.Codec.INT.optionalFieldOf("grid", DEFAULT_GRID)
                            .forGetter(p -> p.grid)
            ).apply(inst, (offset, grid) -> new MoontouchedCityPlacement(grid)));

    private final int grid;

    public MoontouchedCityPlacement(int grid) {
        super(Vec3i.ZERO, AbstractSpreadingStructurePlacement.FrequencyReductionMethod.DEFAULT,
                1.0f, 0, Optional.empty());
        this.grid = grid;
    }

    public int grid() { return grid; }

    /**
     * Deterministic jittered site for {@code slot} ∈ [0, {@link #SITES_PER_CELL}) of a cell,
     * as block x and z snapped to the middle of their chunk. The jitter around the cell
     * centre spans {@code max(8, min(grid - 8, 200))} blocks.
     *
     * <p>Both slots draw from {@link GridSites#cellHash}, each axis and slot from a
     * different shift of the hash. Slot 1 is additionally moved by {@code grid/3}
     * on each axis, opposite-signed.
     */
    public static int[] site(int grid, int cellX, int cellZ, int slot) {
        long h = GridSites.cellHash(cellX, cellZ);
        // jit is never below 8, so floorMod never divides by zero. With grid 384, jit is min(376,
        // 200) = 200, giving an offset in [-100, 99]. With grid 10, jit is 8.
        long jit = Math.max(8L, Math.min(grid - 8L, 200L));
        int shiftX, shiftZ;
        if (slot == 0) {
            shiftX = 8;
            shiftZ = 20;
        } else {
            // Each axis and slot reads its own bits of the hash, so the two slots jitter
            // independently.
            shiftX = 40;                 // higher bits than the first slot
            shiftZ = 52;
        }
        // For example, with cellX 1 and grid 384 the centre is 384 + 192 = 576, moved by between
        // -100 and +99.
        int x = cellX * grid + grid / 2
                + (int) Math.floorMod(h >>> shiftX, jit) - (int) (jit / 2L);
        int z = cellZ * grid + grid / 2
                + (int) Math.floorMod(h >>> shiftZ, jit) - (int) (jit / 2L);
        if (slot == 1) {
            // +grid/3 in x, -grid/3 in z
            x += grid / 3;
            z -= grid / 3;
        }
        return new int[]{ snapMidChunk(x), snapMidChunk(z) };
    }

    /**
     * Snap a site block coordinate to its chunk's middle.
     */
    private static int snapMidChunk(int c) {
        // The arithmetic shift floors, so -3 snaps to -16 + 8 = -8 and 37 snaps to 32 + 8 = 40.
        return (c >> 4 << 4) + 8;
    }

    /** True when a site of this chunk's cell or one of its eight neighbouring cells
     *  lands in this chunk. */
    public boolean siteInChunk(int chunkX, int chunkZ) {
        int minX = chunkX << 4, minZ = chunkZ << 4;
        // Neighbouring cells are included because a site can leave its cell. With grid 384, slot 1
        // moves 128 plus up to 100 of jitter from the centre at 192, which can reach 420.
        int c0x = Math.floorDiv(minX, grid), c0z = Math.floorDiv(minZ, grid);
        for (int dcx = -1; dcx <= 1; dcx++) for (int dcz = -1; dcz <= 1; dcz++)
            for (int slot = 0; slot < SITES_PER_CELL; slot++) {
                int[] s = site(grid, c0x + dcx, c0z + dcz, slot);
                if (s[0] >> 4 == chunkX && s[1] >> 4 == chunkZ) return true;
            }
        return false;
    }

    /** The latest state passed to {@link #isPlacementChunk}. */
    public static volatile net.minecraft.world.level.chunk.ChunkGeneratorStructureState LAST_STATE;

    @Override
    protected boolean isPlacementChunk(net.minecraft.world.level.chunk.ChunkGeneratorStructureState state,
                                       int chunkX, int chunkZ) {
        // Stored for MoontouchedCityStructure.firstSitePlaced, which has no state of its own to
        // query.
        LAST_STATE = state;
        return siteInChunk(chunkX, chunkZ);
    }

    public MapCodec<MoontouchedCityPlacement> codec() {
        return CODEC;
    }
}
