package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Ore veins in the cavern stone: {@code tries} veins per chunk, each a random walk of up to
 * {@code size} blocks starting at a random spot of the chunk between {@code min_y} and
 * {@code max_y}. Only cavern stone (any colour) is replaced, so a vein never eats air, plants or
 * another ore; a walk that leaves the chunk's columns stops there.
 */
public record CavernOre(Identifier ore, int size, int tries, int minY, int maxY) implements Feature {

    public static final MapCodec<CavernOre> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("ore").forGetter(CavernOre::ore),
            Codec.intRange(1, 64).fieldOf("size").forGetter(CavernOre::size),
            Codec.intRange(0, 64).fieldOf("tries").forGetter(CavernOre::tries),
            Codec.INT.fieldOf("min_y").forGetter(CavernOre::minY),
            Codec.INT.fieldOf("max_y").forGetter(CavernOre::maxY)
    ).apply(i, CavernOre::new));

    /** Ore blocks placed so far, across all veins. */
    public static volatile int PLACED;

    @Override
    public MapCodec<CavernOre> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
        Block block = BuiltInRegistries.BLOCK.getValue(ore);
        if (block == null) return false;
        BlockState state = block.defaultBlockState();
        int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
        // The band is clamped into the world; an empty band places nothing.
        int y0 = Math.max(minY, level.getMinY() + 1), y1 = Math.min(maxY, level.getMaxY() - 1);
        if (y1 < y0) return false;
        boolean any = false;
        Direction[] dirs = Direction.values();
        for (int t = 0; t < tries; t++) {
            BlockPos p = new BlockPos(cx + random.nextInt(16), y0 + random.nextInt(y1 - y0 + 1), cz + random.nextInt(16));
            for (int n = 0; n < size; n++) {
                if ((p.getX() & ~15) != cx || (p.getZ() & ~15) != cz || p.getY() < y0 || p.getY() > y1) break;
                if (CavernBlocks.isCavernStone(level.getBlockState(p))) {
                    // Flag 2 sends the change to clients without neighbour updates.
                    level.setBlock(p, state, 2);
                    synchronized (CavernOre.class) { PLACED++; }
                    any = true;
                }
                p = p.relative(dirs[random.nextInt(dirs.length)]);
            }
        }
        return any;
    }
}
