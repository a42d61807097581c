/*
 * Six chunk-wide world-generation features repaint the surface or seafloor of four custom biomes
 * without reshaping the terrain. Each place call snaps its origin to the chunk's minimum corner
 * and finds column tops through the OCEAN_FLOOR_WG heightmap. It skips columns whose biome key
 * differs and writes blocks with flag 2. Block choice mixes the stateless hash h and its
 * interpolated noise, which depend only on coordinates and a salt, with the supplied RandomSource
 * for sparse extras. BoneyardFlora only roots on soul soil or soul sand, the surface
 * BoneyardGround lays down, and BoneyardBones keeps placement counts in static fields.
 */
package com.soldelio.jrhfantasy.worldgen.stage1;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Biome features that leave the existing terrain shape as it is and only dress it:
 * AutumnFloor (podzol/moss patches + poplar saplings), BoneyardGround (soul-soil/soul-sand ground),
 * BoneyardFlora (nether plants/vines on soul soil), BoneyardBones (ribcages and skulls), SpongeGarden
 * (sponge clusters on the ocean floor) and AbyssFloor (rough deep-stone seafloor with glowing accents).
 */
public final class BiomeDressingFeatures {
    private BiomeDressingFeatures() {}

    // Datapack biome keys (referenced by the feature placers below).
    public static final ResourceKey<Biome> AUTUMN_COURT = key("autumn_court");
    public static final ResourceKey<Biome> BONEYARD = key("boneyard");
    public static final ResourceKey<Biome> SPONGE_GARDENS = key("sponge_gardens");
    public static final ResourceKey<Biome> GLOWING_ABYSS = key("glowing_abyss");

    /**
     * Builds a biome registry key in the jrhfantasy namespace; the features compare each column's
     * biome against these keys.
     */
    static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    // ---------------- shared helpers ----------------

    /** Smoothstep-interpolated lattice noise in [-1,1]; scale = cell size in blocks. */
    static double noise(int x, int z, int scale, int salt) {
        // floorDiv keeps cells aligned for negative coordinates: x = -1 with scale 24 gives cell
        // -1 and fraction 23/24, not cell 0.
        int gx = Math.floorDiv(x, scale), gz = Math.floorDiv(z, scale);
        double fx = (x - gx * (double) scale) / scale, fz = (z - gz * (double) scale) / scale;
        // Hash values at the four cell corners; neighbouring cells share corners, so the result is
        // continuous across cell edges.
        double a = h(gx, gz, salt), b = h(gx + 1, gz, salt);
        double c = h(gx, gz + 1, salt), d = h(gx + 1, gz + 1, salt);
        // Smoothstep 3f²-2f³ flattens the blend near corners: f = 0.25 gives 0.15625, and f = 0.5
        // gives 0.5.
        double sx = fx * fx * (3.0 - 2.0 * fx);
        double sz = fz * fz * (3.0 - 2.0 * fz);
        // Bilinear blend of the four corners with the smoothed weights; as a weighted average of
        // values in [-1,1] it stays in that range.
        return a + (b - a) * sx + ((c + (d - c) * sx) - (a + (b - a) * sx)) * sz;
    }

    /**
     * Stateless coordinate hash: the same x, z and salt always give the same value, so columns get
     * repeatable patterns without RandomSource. Long multiplications wrap on overflow, which is
     * part of the mixing.
     */
    static double h(int x, int z, int salt) {
        long v = x * 341873128712L + z * 132897987541L + salt * -7046029254386353131L;
        // Xor-shift and multiply rounds spread high bits into the low bits before extraction.
        v ^= v >>> 33;
        v *= -49064778989728563L;
        v ^= v >>> 33;
        // Takes 20 bits (0..1048575) and maps them linearly onto [-1,1], so thresholds read as
        // probabilities: h > 0.93 holds for about 3.5% of inputs.
        return ((v >>> 11) & 0xFFFFF) / 1_048_575.0 * 2 - 1;
    }

    /**
     * Soil-like surface blocks; soul soil, soul sand, bone and stone are absent, so a column
     * converted by BoneyardGround no longer qualifies.
     */
    static boolean isGround(BlockState s) {
        return s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.DIRT) || s.is(Blocks.COARSE_DIRT)
                || s.is(Blocks.PODZOL) || s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.ROOTED_DIRT)
                || s.is(Blocks.MUD) || s.is(Blocks.SAND) || s.is(Blocks.GRAVEL) || s.is(Blocks.SNOW_BLOCK);
    }

    static boolean isPlantOrAir(BlockState s) {
        return s.isAir() || s.canBeReplaced();
    }

    /** Top of dry land/floor at (x,z): the topmost solid block, looking down from the ocean-floor height. */
    static BlockPos landTop(WorldGenLevel level, int x, int z) {
        // OCEAN_FLOOR_WG reports the first position above the topmost solid block, ignoring water,
        // so subtracting one yields the floor block itself, submerged or not.
        return new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);
    }

    // ---------------- autumn_floor ----------------

    /** podzol/moss patches blended by noise + sparse poplar saplings. Decorates the whole biome. */
    public static final class AutumnFloor implements Feature {
        /**
         * Unit codec: the feature carries no configuration, so decoding just constructs a new
         * instance.
         */
        public static final MapCodec<AutumnFloor> CODEC = MapCodec.unit(AutumnFloor::new);

        @Override
        public MapCodec<AutumnFloor> codec() {
            return CODEC;
        }

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            // Clearing the low four bits snaps to the chunk's minimum corner, negatives included
            // (-5 & ~15 is -16); the loops then cover all 256 columns of that chunk.
            int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
            boolean any = false;
            for (int x = cx; x < cx + 16; x++) {
                for (int z = cz; z < cz + 16; z++) {
                    BlockPos top = landTop(level, x, z);
                    if (!level.getBiome(top).is(AUTUMN_COURT)) {
                        continue;
                    }
                    BlockState g = level.getBlockState(top);
                    // Only grass, dirt, snow block or podzol tops are repainted, and only where
                    // the block above holds no fluid, so flooded floors stay untouched.
                    if (!(g.is(Blocks.GRASS_BLOCK) || g.is(Blocks.DIRT) || g.is(Blocks.SNOW_BLOCK) || g.is(Blocks.PODZOL))
                            || !level.getFluidState(top.above()).isEmpty()) {
                        continue;
                    }
                    // Noise with 24-block cells: above 0.10 becomes podzol and below -0.55 becomes
                    // moss. The middle band keeps its block, except that snow blocks turn to
                    // grass.
                    double n = noise(x, z, 24, 2671);
                    if (n > 0.10) {
                        level.setBlock(top, Blocks.PODZOL.defaultBlockState(), 2);
                    } else if (n < -0.55) {
                        level.setBlock(top, Blocks.MOSS_BLOCK.defaultBlockState(), 2);
                        // Carpet goes on about two thirds of moss tops that have air above; a
                        // carpeted column then fails the sapling air check below.
                        if (level.getBlockState(top.above()).isAir() && random.nextInt(3) != 0) {
                            level.setBlock(top.above(), Blocks.MOSS_CARPET.defaultBlockState(), 2);
                        }
                    } else if (g.is(Blocks.SNOW_BLOCK)) {
                        level.setBlock(top, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                    }
                    // Roughly one sapling per 140 qualifying columns, placed after the ground
                    // change so it sits on the new block.
                    if (random.nextInt(140) == 0 && level.getBlockState(top.above()).isAir()) {
                        level.setBlock(top.above(), Blocks.POPLAR_SAPLING.defaultBlockState(), 2);
                    }
                    // Reports success for any column that passed the filters, even if the middle
                    // noise band changed nothing.
                    any = true;
                }
            }
            return any;
        }
    }

    // ---------------- boneyard ground ----------------

    /** soul-soil/soul-sand ground patches (noise blend) with a little bone_block; clears plants above. */
    public static final class BoneyardGround implements Feature {
        public static final MapCodec<BoneyardGround> CODEC = MapCodec.unit(BoneyardGround::new);

        @Override
        public MapCodec<BoneyardGround> codec() {
            return CODEC;
        }

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
            boolean any = false;
            for (int x = cx; x < cx + 16; x++) {
                for (int z = cz; z < cz + 16; z++) {
                    BlockPos top = landTop(level, x, z);
                    // Requires a soil-like top (see isGround) in the boneyard with no fluid above
                    // it.
                    if (!level.getBiome(top).is(BONEYARD) || !isGround(level.getBlockState(top))
                            || !level.getFluidState(top.above()).isEmpty()) {
                        continue;
                    }
                    // 18-block noise cells: values above 0.40 give soul sand. Elsewhere a second
                    // salted hash picks bone block for about 3.5% of columns and soul soil for the
                    // rest.
                    double n = noise(x, z, 18, 2672);
                    BlockState s = n > 0.40 ? Blocks.SOUL_SAND.defaultBlockState()
                            : h(x, z, 2673) > 0.93 ? Blocks.BONE_BLOCK.defaultBlockState()
                            : Blocks.SOUL_SOIL.defaultBlockState();
                    level.setBlock(top, s, 2);
                    // Converts up to two soil-like blocks beneath as well, giving the soul layer
                    // depth; stone under a thin soil cap stays.
                    for (int d = 1; d <= 2; d++) {
                        BlockPos b = top.below(d);
                        if (isGround(level.getBlockState(b))) {
                            level.setBlock(b, Blocks.SOUL_SOIL.defaultBlockState(), 2);
                        }
                    }
                    // Removes grass, flowers and other replaceable blocks above, leaving the soul
                    // ground bare; plain air needs no write.
                    BlockState up = level.getBlockState(top.above());
                    if (!up.isAir() && up.canBeReplaced()) {
                        level.setBlock(top.above(), Blocks.AIR.defaultBlockState(), 2);
                    }
                    any = true;
                }
            }
            return any;
        }
    }

    // ---------------- boneyard flora ----------------

    /** nether plants / twisting vines rooted on soul soil across the boneyard. */
    public static final class BoneyardFlora implements Feature {
        public static final MapCodec<BoneyardFlora> CODEC = MapCodec.unit(BoneyardFlora::new);

        @Override
        public MapCodec<BoneyardFlora> codec() {
            return CODEC;
        }

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
            boolean any = false;
            // 28 random columns per chunk. The same column may be drawn twice; the later try then
            // finds its spot occupied and skips.
            for (int i = 0; i < 28; i++) {
                int x = cx + random.nextInt(16), z = cz + random.nextInt(16);
                BlockPos top = landTop(level, x, z);
                if (!level.getBiome(top).is(BONEYARD)) {
                    continue;
                }
                BlockState g = level.getBlockState(top);
                // Only soul soil or soul sand tops, as BoneyardGround produces, take flora.
                if (!g.is(Blocks.SOUL_SOIL) && !g.is(Blocks.SOUL_SAND)) {
                    continue;
                }
                BlockPos p = top.above();
                if (!level.getBlockState(p).isAir()) {
                    continue;
                }
                // r in 0..9 chooses the outcome: 0-1 crimson roots, 2-3 warped roots, 4-5 nether
                // sprouts (60% in all), 6 twisting vines (10%), and 7-9 nothing.
                int r = random.nextInt(10);
                if (r < 6) {
                    BlockState plant = r < 2 ? Blocks.CRIMSON_ROOTS.defaultBlockState()
                            : r < 4 ? Blocks.WARPED_ROOTS.defaultBlockState()
                            : Blocks.NETHER_SPROUTS.defaultBlockState();
                    // canSurvive applies the plant's own support rule against the block below.
                    if (plant.canSurvive(level, p)) {
                        level.setBlock(p, plant, 2);
                        any = true;
                    }
                } else if (r < 7) {
                    // Target height is 2..7. k counts consecutive air blocks from p upward,
                    // stopping at the target or the first obstruction; p is already air, so k is
                    // at least 1.
                    int hgt = 2 + random.nextInt(6), k = 0;
                    while (k < hgt && level.getBlockState(p.above(k)).isAir()) {
                        k++;
                    }
                    // A vine needs at least two blocks. For example, target 5 with air for 3 gives
                    // stem blocks at p and p+1 and the tip at p+2.
                    if (k >= 2) {
                        for (int j = 0; j < k - 1; j++) {
                            level.setBlock(p.above(j), Blocks.TWISTING_VINES_PLANT.defaultBlockState(), 2);
                        }
                        level.setBlock(p.above(k - 1), Blocks.TWISTING_VINES.defaultBlockState(), 2);
                        any = true;
                    }
                }
            }
            return any;
        }
    }

    // ---------------- boneyard bones ----------------

    /**
     * Places at most one bone structure per chunk, at the chunk center: either a ribcage or a skull.
     * Placements are counted in static counters.
     */
    public static final class BoneyardBones implements Feature {
        public static final MapCodec<BoneyardBones> CODEC = MapCodec.unit(BoneyardBones::new);

        @Override
        public MapCodec<BoneyardBones> codec() {
            return CODEC;
        }

        /**
         * Process-wide tallies shared by every instance and thread; increments run under the class
         * lock because ++ on a volatile is not atomic.
         */
        public static volatile int ribcages = 0;
        public static volatile int skulls = 0;

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            // anchored at the chunk center
            int cx = (origin.getX() & ~15) + 8, cz = (origin.getZ() & ~15) + 8;
            // ~1/3 of chunks get a bone structure.
            if (random.nextInt(3) != 0) {
                return false;
            }
            // the center column must be dry Boneyard ground.
            BlockPos top = landTop(level, cx, cz);
            // The one-in-three roll happens before the biome test, so chunks outside the boneyard
            // still consume it.
            if (!level.getBiome(top).is(BONEYARD)) {
                return false;
            }
            if (!level.getFluidState(top.above()).isEmpty()) {
                return false;
            }
            // nextInt(5) < 2 picks a ribcage 2 times in 5, otherwise a skull. With the 1-in-3
            // gate, about 13% of eligible chunks get a ribcage and 20% a skull.
            if (random.nextInt(5) < 2) {
                ribcage(level, random, top);
                synchronized (BoneyardBones.class) {
                    ribcages++;
                }
            } else {
                skull(level, random, top);
                synchronized (BoneyardBones.class) {
                    skulls++;
                }
            }
            // True means a structure was attempted; put may still have skipped every block.
            return true;
        }

        /** Sets a block only over air, plants, ground, soul soil/sand or bone; never overwrites stone. */
        static void put(WorldGenLevel level, BlockPos p, BlockState s) {
            // Other states, such as deepslate or logs, are left as they are, so a structure is cut
            // off wherever it meets them.
            BlockState cur = level.getBlockState(p);
            if (cur.isAir() || cur.canBeReplaced() || isGround(cur)
                    || cur.is(Blocks.SOUL_SOIL) || cur.is(Blocks.SOUL_SAND) || cur.is(Blocks.BONE_BLOCK)) {
                level.setBlock(p, s, 2);
            }
        }

        static BlockState bone(Direction.Axis a) {
            // Bone block with its pillar axis set, so spine segments lie along the ribcage and rib
            // blocks stand upright.
            return Blocks.BONE_BLOCK.defaultBlockState().setValue(RotatedPillarBlock.AXIS, a);
        }

        /**
         * Ribcage oriented along X or Z, partly sunk into the ground:
         * <ul><li>spine: bone_block along the rib axis, lowering toward both ends</li>
         *       <li>rib: half-circle (angles 0..180) with the spine height as radius</li>
         *       <li>a rib every 3rd spine segment, except near the ends</li>
         *       <li>variable length and radius per instance</li>
         * </ul>
         */
        static void ribcage(WorldGenLevel level, RandomSource rnd, BlockPos ground) {
            boolean alongX = rnd.nextBoolean();
            // half 5..13 gives 11 to 27 spine positions; r 4..9 is the rib radius at the middle.
            int half = 5 + rnd.nextInt(9); // variable length
            int r = 4 + rnd.nextInt(6); // variable chest radius
            int y = ground.getY() - 1 - rnd.nextInt(2); // sunk 1-2 blocks below the surface
            for (int t = -half; t <= half; t++) {
                int x = ground.getX() + (alongX ? t : 0);
                int z = ground.getZ() + (alongX ? 0 : t);
                // Integer division shrinks the radius toward the ends: r = 6 and half = 10 give 6
                // at t = 0 and 6 - (60/12/2) = 4 at t = 10. The max keeps it at least 1.
                int taper = Math.max(1, r - (Math.abs(t) * r / (half + 2) / 2)); // slight taper toward the ends
                // spine segment (rib axis along X/Z)
                put(level, new BlockPos(x, y + taper + 1, z), bone(alongX ? Direction.Axis.X : Direction.Axis.Z));
                // floorMod keeps negative t in step (t = -3 gives 0), so ribs sit symmetrically at
                // t = 0, ±3, ±6 and so on, stopping two short of each end.
                if (Math.floorMod(t, 3) == 0 && Math.abs(t) <= half - 2) { // rib every 3rd segment
                    // 31 points from 0 to 180 degrees trace a semicircle across the spine axis; at
                    // 90 degrees the arc reaches y + taper + 1, meeting the spine block.
                    for (int a = 0; a <= 180; a += 6) {
                        double rad = Math.toRadians(a);
                        int off = (int) Math.round(Math.cos(rad) * taper);
                        int up = (int) Math.round(Math.sin(rad) * taper);
                        // The arc's horizontal offset goes on the axis perpendicular to the spine.
                        int rx = x + (alongX ? 0 : off);
                        int rz = z + (alongX ? off : 0);
                        put(level, new BlockPos(rx, y + up + 1, rz), bone(Direction.Axis.Y));
                    }
                }
            }
        }

        /**
         * Skull: a slightly flattened bone_block shell, half sunk into the ground, with a pair of
         * sockets on one horizontal face; the hollow inside above the ground is cleared.
         * The facing varies per instance. Size varies 2..6.
         */
        static void skull(WorldGenLevel level, RandomSource rnd, BlockPos ground) {
            // r is 2..6, and integer halving sinks the center by 0..3 blocks.
            int r = 2 + rnd.nextInt(5); // variable skull size
            int cy = ground.getY() - (r / 2); // sunk by half the radius
            int face = rnd.nextInt(4); // varied facial orientation
            // from2DDataValue maps 0..3 onto the four horizontal directions, giving the direction
            // the face points.
            Direction d = Direction.from2DDataValue(face);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Ellipsoid test: weighting dy by 1.2 flattens the shell vertically, and
                        // points beyond r² + 0.5 lie outside.
                        double q = dx * dx + (dy * dy * 1.2) + (dz * dz);
                        if (q > r * r + 0.5) {
                            continue;
                        }
                        BlockPos p = new BlockPos(ground.getX() + dx, cy + dy, ground.getZ() + dz);
                        // The shell is the band outside radius r - 1.2; for r = 4 it keeps points
                        // with q above 7.84 and up to 16.5.
                        boolean shell = q > (r - 1.2) * (r - 1.2);
                        // The dot product with the facing step gives depth toward the face, and
                        // the perpendicular combination gives a signed sideways offset.
                        int fwd = dx * d.getStepX() + dz * d.getStepZ(); // depth along facing
                        int side = dx * d.getStepZ() - dz * d.getStepX(); // offset across the face
                        // Sockets sit on the front slice (fwd ≥ r - 1), from center height up to
                        // max(1, r/2), centered at side = ±max(1, r/2) with half-width max(0,
                        // r/3). For r = 4 that is fwd ≥ 3, dy 0..2 and |side| 1..3.
                        boolean socket = fwd >= r - 1 && dy >= 0 && dy <= Math.max(1, r / 2)
                                && Math.abs(Math.abs(side) - Math.max(1, r / 2)) <= Math.max(0, r / 3);
                        // Socket and interior points fall to the else branch, so both are cleared
                        // above the ground line and left as they are at or below it.
                        if (shell && !socket) {
                            put(level, p, bone(Direction.Axis.Y));
                        } else if (p.getY() > ground.getY()) {
                            // hollow cranium above the floor, but never carve the floor itself
                            put(level, p, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
            }
        }
    }

    // ---------- sponge gardens (undersea) ----------

    /** Clusters of wet and dry sponges on the ocean floor. */
    public static final class SpongeGarden implements Feature {
        public static final MapCodec<SpongeGarden> CODEC = MapCodec.unit(SpongeGarden::new);

        @Override
        public MapCodec<SpongeGarden> codec() {
            return CODEC;
        }

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
            boolean any = false;
            // 0..2 clusters per chunk, so about a third of chunks get none.
            int clusters = random.nextInt(3);
            for (int c = 0; c < clusters; c++) {
                // Centers stay 2..13 blocks into the chunk, so the ±1 spread below never leaves
                // it.
                int x = cx + 2 + random.nextInt(12), z = cz + 2 + random.nextInt(12);
                // Unlike landTop, this keeps the heightmap value itself, the first position above
                // the floor, which must hold fluid.
                BlockPos floor = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
                if (!level.getBiome(floor).is(SPONGE_GARDENS) || level.getFluidState(floor).isEmpty()) {
                    continue;
                }
                // 2..6 tries within a 3×2×3 box resting on the floor; a spot already filled by a
                // sponge has no fluid and is skipped.
                int n = 2 + random.nextInt(5);
                for (int i = 0; i < n; i++) {
                    BlockPos p = floor.offset(random.nextInt(3) - 1, random.nextInt(2), random.nextInt(3) - 1);
                    // Each spot must still hold fluid and be replaceable, so sponges only take the
                    // place of water, never rock.
                    if (level.getFluidState(p).isEmpty() || !level.getBlockState(p).canBeReplaced()) {
                        continue;
                    }
                    // One sponge in four is dry; the rest are wet.
                    level.setBlock(p,
                            (random.nextInt(4) == 0 ? Blocks.SPONGE : Blocks.WET_SPONGE).defaultBlockState(), 2);
                    any = true;
                }
            }
            return any;
        }
    }

    // ---------- glowing abyss (rough deep-stone floor; glow lichen + froglights) ----------

    /**
     * Rough floor over the Abyss: blends deepslate/blackstone/basalt in patches and
     * sprinkles a little magma, then adds glow lichen and light-block accents.
     */
    public static final class AbyssFloor implements Feature {
        public static final MapCodec<AbyssFloor> CODEC = MapCodec.unit(AbyssFloor::new);

        @Override
        public MapCodec<AbyssFloor> codec() {
            return CODEC;
        }

        @Override
        public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
            int cx = origin.getX() & ~15, cz = origin.getZ() & ~15;
            boolean any = false;
            // The lichen state is built once, attached to the floor below and waterlogged so it
            // sits in the seawater.
            BlockState lichen = Blocks.GLOW_LICHEN.defaultBlockState()
                    .setValue(BlockStateProperties.DOWN, true)
                    .setValue(BlockStateProperties.WATERLOGGED, true);
            for (int x = cx; x < cx + 16; x++) {
                for (int z = cz; z < cz + 16; z++) {
                    // water is the first non-solid position above the floor, and floor is the
                    // topmost solid block.
                    BlockPos water = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
                    BlockPos floor = water.below();
                    if (!level.getBiome(floor).is(GLOWING_ABYSS) || level.getFluidState(water).isEmpty()) {
                        continue;
                    }
                    BlockState cur = level.getBlockState(floor);
                    // Skips floors that are air or carry fluid, such as waterlogged blocks.
                    if (cur.isAir() || !cur.getFluidState().isEmpty()) {
                        continue;
                    }
                    // Noise with 12-block cells picks the stone patches, while the separate hash k
                    // picks rare extras for the same column.
                    double n = noise(x, z, 12, 2674);
                    double k = h(x, z, 2675);
                    // k > 0.94 (about 3%) gives magma. Otherwise noise above 0.25 gives
                    // blackstone, below -0.25 basalt, and deepslate in between.
                    BlockState s = k > 0.94 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : n > 0.25 ? Blocks.BLACKSTONE.defaultBlockState()
                            : n < -0.25 ? Blocks.BASALT.defaultBlockState()
                            : Blocks.DEEPSLATE.defaultBlockState();
                    level.setBlock(floor, s, 2);
                    // occasional glow lichen on the floor
                    if (!s.is(Blocks.MAGMA_BLOCK) && k < -0.86 && level.getBlockState(water).is(Blocks.WATER)) {
                        level.setBlock(water, lichen, 2);
                    }
                    any = true;
                }
            }
            // Sea-lantern / froglight accents rising from the floor.
            int lights = 1 + random.nextInt(3);
            // One to three light columns per chunk, centered 2..13 blocks in.
            for (int i = 0; i < lights; i++) {
                int x = cx + 2 + random.nextInt(12), z = cz + 2 + random.nextInt(12);
                BlockPos water = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
                // Same biome and submerged tests as the floor pass, using the block below the
                // heightmap value.
                if (!level.getBiome(water.below()).is(GLOWING_ABYSS) || level.getFluidState(water).isEmpty()) {
                    continue;
                }
                // A sea lantern one time in twelve; otherwise the three froglights are equally
                // likely.
                BlockState l = random.nextInt(12) == 0 ? Blocks.SEA_LANTERN.defaultBlockState()
                        : switch (random.nextInt(3)) {
                    case 0 -> Blocks.OCHRE_FROGLIGHT.defaultBlockState();
                    case 1 -> Blocks.VERDANT_FROGLIGHT.defaultBlockState();
                    default -> Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState();
                };
                // Stacks 1..3 blocks upward from the first water position, each level only over
                // water or glow lichen. A blocked level is skipped, while higher ones may still be
                // filled.
                int hgt = 1 + random.nextInt(3);
                for (int j = 0; j < hgt; j++) {
                    if (level.getBlockState(water.above(j)).is(Blocks.WATER)
                            || level.getBlockState(water.above(j)).is(Blocks.GLOW_LICHEN)) {
                        level.setBlock(water.above(j), l, 2);
                    }
                }
                // Counts as success once the column qualifies, even if no level was free.
                any = true;
            }
            return any;
        }
    }
}
