package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Cavern Growths' worldgen hand: one feature that walks a chunk's coloured stone column by
 * column and decorates it, with rates chosen by the column's biome.
 *
 * <p>Stone open below gets glow vines, glow pods or a hanging cluster; stone open above gets
 * creeping moss (sometimes with a carpet), glow pods or a standing cluster; stone open only
 * on a side gets turned into crystal or grows a cluster into that side. Columns whose biome
 * has no rates are skipped.
 */
public record CavernGrowths(Map<Identifier, Rates> biomes) implements Feature {

    /** Growth chances for one biome; {@code vineMax} is the longest vine. */
    public record Rates(float vine, int vineMax, float pod, float moss, float carpet,
                        float crystal, float cluster) {
        public static final Codec<Rates> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.FLOAT.fieldOf("vine").forGetter(Rates::vine),
                Codec.INT.fieldOf("vine_max").forGetter(Rates::vineMax),
                Codec.FLOAT.fieldOf("pod").forGetter(Rates::pod),
                Codec.FLOAT.fieldOf("moss").forGetter(Rates::moss),
                Codec.FLOAT.fieldOf("carpet").forGetter(Rates::carpet),
                Codec.FLOAT.fieldOf("crystal").forGetter(Rates::crystal),
                Codec.FLOAT.fieldOf("cluster").forGetter(Rates::cluster)
        ).apply(inst, Rates::new));
    }

    public static final MapCodec<CavernGrowths> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.unboundedMap(Identifier.CODEC, Rates.CODEC).fieldOf("biomes")
                    .forGetter(CavernGrowths::biomes)
    ).apply(inst, CavernGrowths::new));

    /** Rows left untouched at the bottom and top of the world. */
    static final int BAND = 6;
    static final List<Direction> SIDES = List.of(Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST);

    @Override
    public MapCodec<CavernGrowths> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random,
                         BlockPos origin) {
        // Chunk corner and the vertical range to scan.
        int cx = origin.getX() & ~0xF;
        // Masking rounds down to the chunk corner, e.g. x -5 gives -16 and 37 gives 32.
        int cz = origin.getZ() & ~0xF;
        // With a minimum Y of -64 and BAND 6, scanning starts at -58.
        int y0 = level.getMinY() + BAND;
        int y1 = level.getMaxY() - 1 - BAND;
        CavernBlocks.SHADEGLASS.defaultBlockState();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        boolean any = false;
        for (int x = cx; x < cx + 16; x++) {
            for (int z = cz; z < cz + 16; z++) {
                // One biome read per column, at y 64.
                Rates rates = biomes.get(level.getBiome(m.set(x, 64, z)).unwrapKey()
                        .map(k -> k.identifier()).orElse(null));
                // The biome at y 64 sets the rates for the whole column, so other biomes higher or
                // lower in it are ignored.
                if (rates == null) continue;
                for (int y = y0; y <= y1; y++) {
                    m.set(x, y, z);
                    BlockState state = level.getBlockState(m);
                    CavernColours.Colour col = CavernColours.colourOfStone(state);
                    if (col == null) continue;

                    boolean openBelow = isOpen(level, m.getX(), y - 1, m.getZ());
                    boolean openAbove = isOpen(level, m.getX(), y + 1, m.getZ());
                    // Open below is checked first, so stone open both ways only gets ceiling
                    // growths.
                    if (openBelow) {
                        // One roll against cumulative thresholds. With vine 0.1, pod 0.05 and
                        // cluster 0.02: under 0.1 grows a vine, under 0.15 a pod, under 0.17 a
                        // cluster, otherwise nothing.
                        float r = random.nextFloat();
                        if (r < rates.vine()) {
                            // Length runs from 1 to vineMax; a vineMax of 0 or less still gives 1.
                            int len = 1 + random.nextInt(Math.max(1, rates.vineMax()));
                            // Stops at the first block that isn't open, and never reaches y0 or
                            // below.
                            for (int i = 1; i <= len && y - i > y0 && isOpen(level, x, y - i, z); i++) {
                                // Flag 2 sends the change to clients without neighbour updates.
                                level.setBlock(new BlockPos(x, y - i, z),
                                        CavernBlocks.GLOW_VINE.defaultBlockState(), 2);
                            }
                            any = true;
                        } else if (r < rates.vine() + rates.pod()) {
                            // The pod replaces the stone itself.
                            level.setBlock(m, CavernBlocks.GLOW_POD.defaultBlockState(), 2);
                            any = true;
                        } else if (r < rates.vine() + rates.pod() + rates.cluster()) {
                            level.setBlock(new BlockPos(x, y - 1, z),
                                    cluster(col, Direction.DOWN), 2);
                            any = true;
                        }
                    } else if (openAbove) {
                        // Floor rolls use half the pod rate.
                        float r = random.nextFloat();
                        if (r < rates.moss()) {
                            level.setBlock(m,
                                    CavernBlocks.CREEPING_MOSS.defaultBlockState(), 2);
                            // The carpet takes a second, independent roll.
                            if (random.nextFloat() < rates.carpet()) {
                                level.setBlock(new BlockPos(x, y + 1, z),
                                        CavernBlocks.CREEPING_MOSS_CARPET.defaultBlockState(), 2);
                            }
                            any = true;
                        } else if (r < rates.moss() + rates.pod() * 0.5f) {
                            level.setBlock(m,
                                    CavernBlocks.GLOW_POD.defaultBlockState(), 2);
                            any = true;
                        } else if (r < rates.moss() + rates.pod() * 0.5f + rates.cluster()) {
                            level.setBlock(new BlockPos(x, y + 1, z),
                                    cluster(col, Direction.UP), 2);
                            any = true;
                        }
                    } else {
                        // Neither floor nor ceiling: treat the first open side in this chunk
                        // as a wall face.
                        for (Direction d : SIDES) {
                            int nx = x + d.getStepX(), nz = z + d.getStepZ();
                            // Neighbours in another chunk are skipped, so writes stay in this
                            // chunk's columns.
                            if ((nx & ~0xF) != cx || (nz & ~0xF) != cz) continue;
                            if (isOpen(level, nx, y, nz)) {
                                float r = random.nextFloat();
                                // Crystal replaces the stone. A cluster goes into the open
                                // neighbour, facing away from the stone.
                                if (r < rates.crystal()) {
                                    level.setBlock(m,
                                            col.crystal().defaultBlockState(), 2);
                                    any = true;
                                } else if (r < rates.crystal() + rates.cluster()) {
                                    level.setBlock(new BlockPos(nx, y, nz),
                                            cluster(col, d), 2);
                                    any = true;
                                }
                                // Only one wall face is tried per stone block.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return any;
    }

    /** The colour's cluster block, facing the given direction. */
    static BlockState cluster(CavernColours.Colour col, Direction facing) {
        return col.cluster().defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, facing);
    }

    static boolean isOpen(WorldGenLevel level, int x, int y, int z) {
        BlockState s = level.getBlockState(new BlockPos(x, y, z));
        // Space holding fluid is not open, so nothing grows into water or lava.
        return s.isAir() && s.getFluidState().isEmpty();
    }
}
