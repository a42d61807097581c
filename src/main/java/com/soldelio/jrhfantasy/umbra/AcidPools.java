package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Acid pools: small elliptical basins carved into cavern floors and filled with acid.
 *
 * <p>A basin lies within one chunk, is deepest at its centre and shallower toward the rim,
 * and is placed only when every cell is sealed by cavern stone; a basin that would not hold
 * is not placed at all.
 */
public record AcidPools(float chance, int maxDepth, int maxWidth, int tries) implements Feature {

    public static final MapCodec<AcidPools> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("chance").forGetter(AcidPools::chance),
            Codec.INT.fieldOf("max_depth").forGetter(AcidPools::maxDepth),
            Codec.INT.fieldOf("max_width").forGetter(AcidPools::maxWidth),
            Codec.INT.fieldOf("tries").forGetter(AcidPools::tries)
    ).apply(i, AcidPools::new));

    public static volatile int PLACED;

    public MapCodec<AcidPools> codec() { return CODEC; }

    static boolean stone(BlockState s) { return CavernBlocks.isCavernStone(s); }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
        // A chance of 1 or more always passes, and 0 or less never does.
        if (random.nextFloat() >= chance) return false;
        // Masking off the low 4 bits gives the chunk's minimum corner, also for negative
        // coordinates: -5 becomes -16.
        int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;   // a basin must fit its own chunk
        int y0 = level.getMinY() + 8, y1 = level.getMaxY() - 12;
        for (int t = 0; t < tries; t++) {
            // With maxWidth 8, each side is 3 + nextInt(6), that is 3 to 8. Depth is 1 to
            // maxDepth. The max(1, ...) keeps every nextInt bound positive when a setting is
            // small.
            int w = 3 + random.nextInt(Math.max(1, maxWidth - 2)),
                l = 3 + random.nextInt(Math.max(1, maxWidth - 2)),
                d = 1 + random.nextInt(Math.max(1, maxDepth));
            // 16 - w must be positive, so maxWidth must not exceed 15. x0 + w then ends at most at
            // the chunk's last column.
            int x0 = cx + random.nextInt(16 - w), z0 = cz + random.nextInt(16 - l);
            int mx = x0 + w / 2, mz = z0 + l / 2;

            // The floor under the basin's centre: the first cavern stone with air above, searched upward from a random height, wrapping around.
            int floor = -1, start = y0 + random.nextInt(Math.max(1, y1 - y0));
            for (int k = 0; k < y1 - y0; k++) {
                // Wrap example: with y0 = 0, y1 = 100 and start = 70, the heights checked are 70
                // to 99, then 0 to 69.
                int y = y0 + (start - y0 + k) % (y1 - y0);
                if (stone(level.getBlockState(new BlockPos(mx, y, mz)))
                        && level.getBlockState(new BlockPos(mx, y + 1, mz)).isAir()) { floor = y; break; }
            }
            if (floor < 0) continue;

            Map<Long, Integer> depth = new HashMap<>();
            double rx = w / 2.0, rz = l / 2.0;
            for (int x = x0; x < x0 + w; x++) for (int z = z0; z < z0 + l; z++) {
                // Each cell's centre is normalised to the ellipse, so e <= 1 means the cell lies
                // inside it.
                double ex = (x + 0.5 - (x0 + rx)) / rx, ez = (z + 0.5 - (z0 + rz)) / rz;
                double e = ex * ex + ez * ez;
                if (e > 1) continue;
                // Deepest at the centre, quadratic falloff to the rim: a bowl, not a bucket with walls.
                depth.put(BlockPos.asLong(x, 0, z), Math.max(1, (int) Math.round(d * (1.0 - e * 0.7))));
            }
            // Everything is checked before the first write, so a rejected try leaves the world
            // untouched.
            if (!sealed(level, depth, floor)) continue;
            BlockState acid = CavernFluids.ACID_BLOCK.defaultBlockState();
            for (Map.Entry<Long, Integer> en : depth.entrySet()) {
                int x = BlockPos.getX(en.getKey()), z = BlockPos.getZ(en.getKey());
                for (int k = 0; k < en.getValue(); k++) {
                    // The floor stone itself becomes the top acid cell, so the surface sits level
                    // with the floor and the air above stays open.
                    level.setBlock(new BlockPos(x, floor - k, z), acid, Block.UPDATE_CLIENTS);
                }
            }
            synchronized (AcidPools.class) { PLACED++; }
            return true;
        }
        return false;
    }

    /**
     * A basin holds acid only when every column has air above its surface, cavern stone
     * down to its depth and under its bed, and every acid cell is walled on each horizontal
     * side by cavern stone or by a deeper column of the same basin.
     */
    static boolean sealed(WorldGenLevel level, Map<Long, Integer> depth, int floor) {
        for (Map.Entry<Long, Integer> en : depth.entrySet()) {
            int x = BlockPos.getX(en.getKey()), z = BlockPos.getZ(en.getKey()), dd = en.getValue();
            if (!level.getBlockState(new BlockPos(x, floor + 1, z)).isAir()) return false;   // air above the surface
            for (int k = 0; k < dd; k++) {
                BlockPos p = new BlockPos(x, floor - k, z);
                if (!stone(level.getBlockState(p))) return false;
                // The sides: neither acid of the basin at this depth nor stone means the basin would leak.
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos n = p.relative(dir);
                    // Columns are keyed with y fixed at 0, so only x and z identify a column.
                    Integer nd = depth.get(BlockPos.asLong(n.getX(), 0, n.getZ()));
                    // A neighbour column deeper than k holds acid at this level and is itself
                    // checked. Shallower or absent columns must be stone here.
                    if ((nd == null || nd <= k) && !stone(level.getBlockState(n))) return false;
                }
            }
            // The cell just below the deepest acid of this column.
            if (!stone(level.getBlockState(new BlockPos(x, floor - dd, z)))) return false;   // bed
        }
        return true;
    }
}
