/*
 * Scatters cave plants through the 16x16 chunk that holds the origin, choosing rates by the biome
 * found at y=64 in each column and scanning heights from six above the world bottom to seven below
 * its top. Each open cell over a sturdy, dry floor makes one roll against the floor plants'
 * stacked chances. A cell that gets no floor plant then makes a fresh roll for a ceiling plant, if
 * the block above is sturdy and dry. Kelp, pads and berry vines span several blocks, so helpers
 * place them after checking open cells themselves and report whether they placed anything. The
 * method returns true once any block has been set.
 */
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
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Scatters the cavern plants through a chunk from data: which plants spawn in a biome, how
 * often, and how big. Plants grow on sturdy floors and hang from sturdy ceilings.
 */
public record CavernPlantsFeature(Map<Identifier, Rates> biomes) implements Feature {

    /** Chances (0-1) to try a plant per block; _max the tallest run/vine in blocks. */
    public record Rates(float kelp, int kelpMax, float pad, float sprouts, float grass,
            float fungus,
            float bloom, float berry, int berryMax) {
        public static final Codec<Rates> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("kelp").forGetter(Rates::kelp),
                Codec.INT.fieldOf("kelp_max").forGetter(Rates::kelpMax),
                Codec.FLOAT.fieldOf("pad").forGetter(Rates::pad),
                Codec.FLOAT.fieldOf("sprouts").forGetter(Rates::sprouts),
                Codec.FLOAT.fieldOf("grass").forGetter(Rates::grass),
                Codec.FLOAT.fieldOf("fungus").forGetter(Rates::fungus),
                Codec.FLOAT.fieldOf("bloom").forGetter(Rates::bloom),
                Codec.FLOAT.fieldOf("berry").forGetter(Rates::berry),
                Codec.INT.fieldOf("berry_max").forGetter(Rates::berryMax)).apply(i, Rates::new));
    }

    // Decoded from data: the rates per biome id.
    public static final MapCodec<CavernPlantsFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(Identifier.CODEC, Rates.CODEC).fieldOf("biomes")
                    .forGetter(CavernPlantsFeature::biomes)).apply(i, CavernPlantsFeature::new));

    // The leaf pad's facing is set through HorizontalDirectionalBlock.FACING, the same
    // property the dripleaf uses.
    static {
        assert BigDripleafBlock.FACING == HorizontalDirectionalBlock.FACING;
    }

    @Override
    public MapCodec<CavernPlantsFeature> codec() {
        return CODEC;
    }

    /**
     * A cell counts as open only if it is air and holds no fluid; the helpers use the same test
     * for every cell a plant grows into.
     */
    static boolean open(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() && state.getFluidState().isEmpty();
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random,
            BlockPos origin) {
        // Clearing the low four bits rounds down to the chunk's corner, negatives included: x=37
        // gives 32 and x=-5 gives -16.
        int x0 = origin.getX() & ~15;
        int z0 = origin.getZ() & ~15;
        // The helpers reuse these same bounds as growth limits, so no plant reaches the bottom six
        // or top seven layers.
        int minY = level.getMinY() + 6;
        int maxY = level.getMaxY() - 7;
        boolean any = false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                // The biome is sampled once per column at y=64, so every height in a column uses
                // those rates; a column whose biome has no entry is skipped.
                Rates rates = biomes.get(
                        level.getBiome(cursor.set(x, 64, z)).unwrapKey().map(k -> k.identifier()).orElse(null));
                if (rates == null) {
                    continue;
                }
                for (int y = minY; y <= maxY; y++) {
                    cursor.set(x, y, z);
                    if (!open(level, cursor)) {
                        continue;
                    }
                    // The cursor is mutable, so below and above are taken as separate positions
                    // before any block is placed.
                    BlockPos below = cursor.below();
                    BlockPos above = cursor.above();
                    BlockState floor = level.getBlockState(below);
                    BlockState ceiling = level.getBlockState(above);
                    if (floor.isFaceSturdy(level, below, Direction.UP) && floor.getFluidState().isEmpty()) {
                        // One roll against the stacked floor chances.
                        float roll = random.nextFloat();
                        float threshold = rates.kelp();
                        if (roll < threshold) {
                            // The cursor is copied because the helper builds offsets from base
                            // while the loop keeps reusing the cursor; the continue also runs when
                            // kelp places nothing, so that cell gets no ceiling roll.
                            any |= kelp(level, cursor.immutable(), rates.kelpMax(), random);
                            continue;
                        }
                        // The thresholds accumulate, so with kelp 0.02 and pad 0.01 a roll of
                        // 0.025 fails kelp but passes the pad test at 0.03.
                        threshold += rates.pad();
                        if (roll < threshold) {
                            any |= pad(level, cursor.immutable(), random);
                            continue;
                        }
                        threshold += rates.sprouts();
                        if (roll < threshold) {
                            level.setBlock(cursor, CavernPlants.GLASS_SPROUTS.defaultBlockState(), 2);
                            any = true;
                            continue;
                        }
                        threshold += rates.grass();
                        if (roll < threshold) {
                            level.setBlock(cursor, CavernPlants.SHADE_GRASS.defaultBlockState(), 2);
                            any = true;
                            continue;
                        }
                        if (roll < threshold + rates.fungus()) {
                            level.setBlock(cursor, CavernPlants.SHADE_FUNGUS.defaultBlockState(), 2);
                            any = true;
                            continue;
                        }
                    }
                    // This is reached if the floor is not sturdy or the roll passed every floor
                    // threshold; with bloom 0.01 and berry 0.02, a roll of 0.015 picks the berry
                    // vine.
                    if (ceiling.isFaceSturdy(level, above, Direction.DOWN) && ceiling.getFluidState().isEmpty()) {
                        float roll = random.nextFloat();
                        if (roll < rates.bloom()) {
                            level.setBlock(cursor, CavernPlants.DRIPPING_BLOOM.defaultBlockState(), 2);
                            any = true;
                        } else if (roll < rates.bloom() + rates.berry()) {
                            any |= berry(level, cursor.immutable(), rates.berryMax(), random);
                        }
                    }
                }
            }
        }
        return any;
    }

    static boolean kelp(WorldGenLevel level, BlockPos base, int max, RandomSource random) {
        // The height falls between 1 and max; Math.max keeps nextInt's bound positive when max is
        // zero or negative. For example, max 3 gives 1 to 3.
        int height = 1 + random.nextInt(Math.max(1, max));
        int grown = 0;
        // Growth stops at the first cell that is not open or that reaches the scan's top bound, so
        // grown counts the consecutive usable cells.
        while (grown < height && open(level, base.above(grown)) && base.above(grown).getY() < level.getMaxY() - 7) {
            grown++;
        }
        if (grown == 0) {
            return false;
        }
        // The lower grown-1 cells become plant body and the top cell becomes the head with a
        // random AGE from 0 to 24.
        for (int i = 0; i < grown - 1; i++) {
            level.setBlock(base.above(i), CavernPlants.RISING_KELP_PLANT.defaultBlockState(), 2);
        }
        level.setBlock(base.above(grown - 1),
                CavernPlants.RISING_KELP.defaultBlockState().setValue(GrowingPlantHeadBlock.AGE, random.nextInt(25)),
                2);
        return true;
    }

    static boolean pad(WorldGenLevel level, BlockPos base, RandomSource random) {
        // With stem 2, cells 0 to 3 must be open: stems go at 0 and 1, the pad at 2, and cell 3
        // stays clear above the pad.
        int stem = 1 + random.nextInt(2);
        for (int i = 0; i <= stem; i++) {
            if (!open(level, base.above(i))) {
                return false;
            }
        }
        if (!open(level, base.above(stem + 1))) {
            return false;
        }
        for (int i = 0; i < stem; i++) {
            level.setBlock(base.above(i), CavernPlants.LEAF_PAD_STEM.defaultBlockState(), 2);
        }
        level.setBlock(base.above(stem), CavernPlants.LEAF_PAD.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING,
                Direction.Plane.HORIZONTAL.getRandomDirection(random)), 2);
        return true;
    }

    /** Top-down, like a vanilla vine. */
    static boolean berry(WorldGenLevel level, BlockPos top, int max, RandomSource random) {
        // The vine grows down from top while cells stay open and above the scan's bottom bound; a
        // top cell already at that bound gives 0 and nothing is placed.
        int drop = 1 + random.nextInt(Math.max(1, max));
        int grown = 0;
        while (grown < drop && open(level, top.below(grown)) && top.below(grown).getY() > level.getMinY() + 6) {
            grown++;
        }
        if (grown == 0) {
            return false;
        }
        // Every cell gets the same vine block, and each one holds berries on its own 40% roll.
        for (int i = 0; i < grown; i++) {
            level.setBlock(top.below(i),
                    CavernPlants.HANGING_BERRY_VINE.defaultBlockState()
                            .setValue(CavernPlants.BerryVine.BERRIES, random.nextFloat() < 0.4F),
                    2);
        }
        return true;
    }
}
