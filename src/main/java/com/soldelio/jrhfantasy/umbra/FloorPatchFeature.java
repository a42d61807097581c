package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Paints patches of shade loam and gravel onto cavern-stone floors. Which of the two (if either)
 * shows up in a column is biome-weighted by the worldgen JSON: loam has one rate on open floor and
 * another under creeping moss; gravel is the stone's own gravel variant and never goes under moss.
 */
public record FloorPatchFeature(Map<Identifier, Rates> biomes) implements Feature {

    /// Per-biome coverage odds; the JSON omits biomes that should stay bare.
    public record Rates(float loam, float loamUnderMoss, float gravel) {

        public static final Codec<Rates> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("loam").forGetter(Rates::loam),
                Codec.FLOAT.fieldOf("loam_under_moss").forGetter(Rates::loamUnderMoss),
                Codec.FLOAT.fieldOf("gravel").forGetter(Rates::gravel))
                .apply(i, Rates::new));
    }

    public static final MapCodec<FloorPatchFeature> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.unboundedMap(Identifier.CODEC, Rates.CODEC)
                            .fieldOf("biomes").forGetter(FloorPatchFeature::biomes))
                    .apply(i, FloorPatchFeature::new));

    /**
     * Edge length in blocks of each patch cell; every block in a 6x6 cell draws the same field
     * value, so changing this reshapes every patch in existing worlds.
     */
    public static final int CELL = 6;

    public MapCodec<FloorPatchFeature> codec() {
        return CODEC;
    }

    /// Hashed value in 0..1, constant over each CELL x CELL cell, so the gravel and soil come out
    /// as blocky patches rather than scattered single blocks.
    static float field(int x, int z, int channel) {
        // floorDiv keeps negative coordinates in their own cells: x = -1..-6 fall in cell -1,
        // where x / 6 would merge -5..5 into one 11-wide cell 0.
        int cx = Math.floorDiv(x, CELL), cz = Math.floorDiv(z, CELL);
        // The int terms widen to long before multiplying, so this never overflows int. The channel
        // keeps the loam and gravel fields uncorrelated.
        long h = cx * 341873128712L + cz * 132897987541L + channel * 2654435761L;
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        // The low 24 bits over 2^24 give a value in [0, 1) that float holds exactly; 0x800000 maps
        // to 0.5.
        return (h & 0xFFFFFFL) / (float) 0x1000000;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
        // Snaps down to the chunk corner, negatives included: -1 & ~15 = -16.
        int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
        // Keeps above() and below() inside the world for every scanned y.
        int y0 = level.getMinY() + 6, y1 = level.getMaxY() - 2;
        boolean any = false;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = cx; x < cx + 16; x++) {
            for (int z = cz; z < cz + 16; z++) {
                // Biome id is piecewise constant over 4x4 cells, so sampling mid-column covers it.
                Rates r = biomes.get(level.getBiome(m.set(x, 64, z)).unwrapKey()
                        .map(k -> k.identifier()).orElse(null));
                if (r == null) continue;
                // Both loam flags read channel 1, so whichever loam rate is larger covers a
                // superset of the other's cells.
                boolean loamCell = field(x, z, 1) < r.loam();
                boolean mossCell = field(x, z, 1) < r.loamUnderMoss();
                boolean gravelCell = field(x, z, 2) < r.gravel();
                // Skips the column scan when nothing could be placed here.
                if (!loamCell && !mossCell && !gravelCell) continue;
                // Scan the whole column for cavern-stone floor blocks.
                for (int y = y0; y <= y1; y++) {
                    m.set(x, y, z);
                    BlockState s = level.getBlockState(m);
                    if (!CavernBlocks.isCavernStone(s)) continue;
                    BlockState above = level.getBlockState(m.above());
                    BlockState below = level.getBlockState(m.below());
                    boolean moss = above.is(CavernBlocks.CREEPING_MOSS)
                            || above.is(CavernBlocks.CREEPING_MOSS_CARPET);
                    // A floor block: sturdy support below and room above it — air, moss, or a
                    // non-full block holding no fluid.
                    boolean openAbove = above.isAir() || moss
                            || !above.isCollisionShapeFullBlock(level, m.above())
                                    && above.getFluidState().isEmpty();
                    if (!openAbove
                            || !below.isFaceSturdy(level, m.below(), Direction.UP)) continue;
                    if (moss ? mossCell : loamCell) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(m, FarmBlocks.SHADE_LOAM.defaultBlockState(), 2);
                        any = true;
                    } else if (gravelCell && !moss) {
                        // Stone with no gravel variant is left as is.
                        Block g = ShapeBlocks.gravelFor(s);
                        if (g != null) {
                            level.setBlock(m, g.defaultBlockState(), 2);
                            any = true;
                        }
                    }
                }
            }
        }
        return any;
    }
}
