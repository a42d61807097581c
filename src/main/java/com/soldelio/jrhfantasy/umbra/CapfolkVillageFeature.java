package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HugeMushroomBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A capfolk village in the Overgrown Hollows: a round plaza with a glowcap in
 * its middle, and mushroom houses on an 8-slot ring around it. Each house is
 * a round wall of boards under its own cap.
 *
 * Placement tries every usable height at the grid point and builds where the
 * most houses find a floor.
 */
public record CapfolkVillageFeature(float chance, int minHouses, int maxHouses, int spacing) implements Feature {

    public static final MapCodec<CapfolkVillageFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(
                    Codec.FLOAT.fieldOf("chance").forGetter(CapfolkVillageFeature::chance),
                    Codec.INT.fieldOf("min_houses").forGetter(CapfolkVillageFeature::minHouses),
                    Codec.INT.fieldOf("max_houses").forGetter(CapfolkVillageFeature::maxHouses),
                    Codec.INT.optionalFieldOf("spacing", 200).forGetter(CapfolkVillageFeature::spacing))
            .apply(i, CapfolkVillageFeature::new));

    /** Attempt cadence; spacing() blocks is enforced approximately on this grid. */
    public static final int GRID = 4; // in 16-block chunks
    public static final int SLOTS = 8;
    public static final int RING = 16; // slot radius, blocks
    public static final int DY = 4;
    public static final int PLAZA_R = 6;
    /**
     * 16 + 7: a large wall of 5 with one block of overhang, plus one for a lean.
     */
    public static final int REACH = 23; // ring radius + farthest cap + its lean

    /** Constructor with the default spacing. */
    public CapfolkVillageFeature(float chance, int minHouses, int maxHouses) {
        this(chance, minHouses, maxHouses, 200);
    }

    static final ResourceKey<Biome> HOLLOWS = ResourceKey.create(Registries.BIOME,
            Identifier.fromNamespaceAndPath("jrhfantasy", "overgrown_hollows"));

    static final String[] KINDS = {"mushroom", "glowcap", "inkcap", "ambercap"};

    /** Workshops; each house gets one, the lectern always first. */
    static final String[] SITES = {
            "capwright_bench",
            "fungus_planter",
            "glass_kiln",
            "crystal_lathe",
            "spinning_frame",
            "tool_rack",
            "fletching_post",
            "board_lectern",
    };

    /** Tinted glass; each house picks one colour for all of its windows. */
    static final String[] GLASS = {
            "tinted_shadeglass_glass",
            "green_tinted_shadeglass_glass",
            "blue_tinted_shadeglass_glass",
            "red_tinted_shadeglass_glass",
            "amber_tinted_shadeglass_glass",
            "white_tinted_shadeglass_glass",
    };
    /** Wall radius by size. */
    public static final int[] SIZE_R = {3, 4, 5};
    public static final String[] SIZE = {"small", "medium", "large"};

    public record Box(int x0, int y0, int z0, int x1, int y1, int z1, boolean round) {
        public Box(int x0, int y0, int z0, int x1, int y1, int z1) {
            this(x0, y0, z0, x1, y1, z1, false);
        }

        public boolean contains(int x, int y, int z) {
            if (x < x0 || x > x1 || y < y0 || y > y1 || z < z0 || z > z1) return false;
            if (!round) return true;
            // A round box holds only the circle inside its bounds, not the corners.
            double cx = (x0 + x1) / 2.0, cz = (z0 + z1) / 2.0;
            // Bounds are inclusive and round boxes here are square, so the radius comes from the x
            // span. From x0 = -6 to x1 = 6 it is 6.5.
            double r = (x1 - x0) / 2.0 + 0.5;
            return (x - cx) * (x - cx) + (z - cz) * (z - cz) <= r * r;
        }
    }

    /** A house as built. */
    public record House(BlockPos centre, int size, int r, int capR, int storeys, boolean lean, boolean sideCap, String kind, Direction door) {
        /** How far the cap reaches past the wall. */
        public int overhang() {
            return capR - r;
        }
    }

    public record Village(BlockPos plaza, int houses, List<Box> footprints, List<BlockPos> lanterns, List<House> homes) {
    }

    /**
     * Shared by every village built in this process. Copy-on-write lets readers scan while builds
     * add.
     */
    public static final List<Village> VILLAGES = new CopyOnWriteArrayList<>();
    public static final List<Box> FOOTPRINTS = new CopyOnWriteArrayList<>();
    public static volatile int REFUSED;
    /** Places that passed tried(), and of those how many gave way to a neighbour. */
    public static volatile int TRIED, GAVE_WAY;

    public MapCodec<CapfolkVillageFeature> codec() {
        return CODEC;
    }

    static boolean open(WorldGenLevel l, BlockPos p) {
        BlockState s = l.getBlockState(p);
        return s.isAir() && s.getFluidState().isEmpty();
    }

    static boolean floorAt(WorldGenLevel l, BlockPos p) {
        BlockState b = l.getBlockState(p.below());
        // The standing cell and the head cell must hold no block and no fluid, and the ground must
        // be sturdy on top and dry.
        return open(l, p) && open(l, p.above())
                && b.isFaceSturdy(l, p.below(), Direction.UP)
                && b.getFluidState().isEmpty();
    }

    /** Find a floor within DY of y, or -1. */
    static int floorNear(WorldGenLevel l, int x, int y, int z) {
        // d = 0 tests y itself. After that, the lower height is tried before the higher at each
        // distance.
        for (int d = 0; d <= DY; d++) {
            for (int s : new int[]{y - d, y + d}) {
                if (floorAt(l, new BlockPos(x, s, z))) return s;
            }
        }
        return -1;
    }

    /** The 8 ring slots around the plaza: index 0 is due east, then clockwise
     *  by 45 degrees. */
    static int[] slot(int i, int cx, int cz) {
        // With z pointing south, growing angles turn from east toward south. Slot 1 sits at offset
        // (+11, +11).
        double a = Math.PI * 2 * i / SLOTS;
        return new int[]{cx + (int) Math.round(Math.cos(a) * RING),
                cz + (int) Math.round(Math.sin(a) * RING)};
    }

    /**
     * Spreads every input bit over the output, so neighbouring chunks get unrelated hashes.
     */
    static long mix(long h) {
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return h;
    }

    static long hash(long seed, int chx, int chz, long salt) {
        // The int coordinates are promoted to long before multiplying, so nothing wraps at 32
        // bits. Each caller passes its own salt, so the chance roll, the fit key and the rank are
        // independent draws for the same chunk.
        return mix(seed ^ salt ^ (chx * 341873128712L) ^ (chz * 132897987541L));
    }

    /** Whether this chunk rolls a village: on the grid, within chance, in the
     *  Hollows, and with enough house slots on the base noise. */
    public boolean tried(ServerLevel sl, ChunkGenerator gen, int chx, int chz) {
        // floorMod keeps negative chunks on the same grid: -4 is on it and -3 is not.
        if (Math.floorMod(chx, GRID) != 0 || Math.floorMod(chz, GRID) != 0) return false;
        long h = hash(sl.getSeed(), chx, chz, 426836518505L);
        // The top 24 bits of the hash divided by 2^24 give an even roll in [0, 1). A chance of
        // 0.25 passes about a quarter of grid points, 1 or more passes them all, and 0 or less
        // passes none.
        if ((h >>> 40) / 16777216f >= chance) return false;

        RandomState rs = sl.getChunkSource().randomState();
        BiomeResolver res = gen.getBiomeSource().createUncachedResolver(rs);
        // The biome is sampled once at the chunk centre and block height 64, in quarter-block
        // coordinates.
        if (!res.getNoiseBiome(QuartPos.fromBlock((chx << 4) + 8), QuartPos.fromBlock(64),
                QuartPos.fromBlock((chz << 4) + 8)).is(HOLLOWS)) return false;

        // Memoised: several callers ask the same question for one grid point.
        return FIT.computeIfAbsent(hash(sl.getSeed(), chx, chz, 6711668L) ^ minHouses,
                k -> fitsBase(sl, gen, rs, (chx << 4) + 8, (chz << 4) + 8));
    }

    static final Map<Long, Boolean> FIT = new ConcurrentHashMap<>();

    /** Is this column a floor you could walk - over solid ground, under air - at one height? */
    static boolean baseFloor(NoiseColumn col, int y) {
        BlockState b = col.getBlock(y - 1);
        // This is looser than floorAt: the block below need only be non-air without fluid, not
        // sturdy on top.
        return col.getBlock(y).isAir() && col.getBlock(y + 1).isAir()
                && !b.isAir() && b.getFluidState().isEmpty();
    }

    /** Whether the base noise has a floor at the centre with at least minHouses
     *  slots finding a floor within DY of it. */
    boolean fitsBase(ServerLevel sl, ChunkGenerator gen, RandomState rs, int cx, int cz) {
        NoiseColumn centre = gen.getBaseColumn(cx, cz, sl, rs);
        NoiseColumn[] cols = new NoiseColumn[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            int[] s = slot(i, cx, cz);
            cols[i] = gen.getBaseColumn(s[0], s[1], sl, rs);
        }
        // Same height range as tryAt. This returns at the first height from the top that has a
        // floor at the centre and enough slots.
        for (int y = sl.getMaxY() - 24; y > sl.getMinY() + 8; y--) {
            if (!baseFloor(centre, y)) continue;
            int n = 0;
            for (int i = 0; i < SLOTS; i++)
                for (int d = 0; d <= DY; d++)
                    if (baseFloor(cols[i], y - d) || baseFloor(cols[i], y + d)) { n++; break; }
            if (n >= minHouses) return true;
        }
        return false;
    }

    /** Which of two near places keeps its village: the higher rank does. */
    static long rank(long seed, int chx, int chz) {
        return hash(seed, chx, chz, 1918987883L);
    }

    /** Cache key for head(). */
    record HeadKey(long seed, int chx, int chz, float chance, int spacing, int minHouses) {
    }

    static final Map<HeadKey, Boolean> HEADS = new ConcurrentHashMap<>();

    static final int STEM = 1, CAP = 2;

    /** The garden the last build planted. */
    public static volatile BlockPos LAST_GARDEN;
    /** Gardens planted so far. */
    public static final AtomicInteger GARDENS;

    static {
        if (Mob.class == null) {
            throw new IllegalStateException();
        }
        GARDENS = new AtomicInteger();
    }

    public boolean head(ServerLevel sl, ChunkGenerator gen, int chx, int chz) {
        HeadKey k = new HeadKey(sl.getSeed(), chx, chz, chance, spacing, minHouses);
        Boolean h = HEADS.get(k);
        if (h == null) {
            // A place gives way only to a neighbour that is itself a head, not to one that merely
            // rolled. A higher neighbour that yielded further up does not suppress this one.
            h = tried(sl, gen, chx, chz) && !givesWay(sl, gen, chx, chz);
            // Two threads may both compute a missing entry. The answer is deterministic for the
            // key, so whichever put lands stores the same value.
            HEADS.put(k, h);
        }
        return h;
    }

    /** Does a higher-ranked place within spacing hold a village instead? */
    public boolean givesWay(ServerLevel sl, ChunkGenerator gen, int chx, int chz) {
        long me = rank(sl.getSeed(), chx, chz);
        // Grid steps needed to cover spacing. For 200: (200 + 15) / 16 = 13 chunks, / 4 = 3 steps,
        // + 1 = 4. So the loops span -4..4 and the distance test trims the corners.
        int n = (spacing + 15) / 16 / GRID + 1;
        for (int i = -n; i <= n; i++) {
            for (int j = -n; j <= n; j++) {
                if (i == 0 && j == 0) continue;
                int ox = chx + i * GRID, oz = chz + j * GRID;
                // Distance between chunk origins in blocks. With spacing 200, three grid steps
                // (192 blocks) count as near and four (256) do not.
                if (16 * Math.sqrt((double) (ox - chx) * (ox - chx) + (double) (oz - chz) * (oz - chz)) >= spacing)
                    continue;
                long other = rank(sl.getSeed(), ox, oz);
                // Ties in rank go to the place with the smaller x, then the smaller z. So of any
                // two places exactly one may ever suppress the other, and the mutual recursion
                // through head() always climbs in rank and ends.
                if (other < me || (other == me && (ox < chx || ox == chx && oz < chz)))
                    continue; // lower rank: it yields to us
                if (head(sl, gen, ox, oz)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
        // The arithmetic shift rounds toward negative infinity, so negative block coordinates map
        // to the right chunk.
        int chx = origin.getX() >> 4, chz = origin.getZ() >> 4;
        if (!tried(level.getLevel(), gen, chx, chz)) return false;
        synchronized (CapfolkVillageFeature.class) { TRIED++; }
        if (givesWay(level.getLevel(), gen, chx, chz)) {
            synchronized (CapfolkVillageFeature.class) { GAVE_WAY++; }
            return false;
        }
        // The village is centred on the middle block of the grid chunk.
        return tryAt(level, gen, random, (chx << 4) + 8, (chz << 4) + 8, true);
    }

    /**
     * Build a village on the given floor, with no biome check. Refuses without
     * placing a block if too few slots find a floor.
     */
    public boolean placeAt(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos centre) {
        // Unlike tryAt, this uses the given height as is and does not search for one.
        if (!floorAt(level, centre)) return false;
        int n = 0;
        for (int i = 0; i < SLOTS; i++) {
            int[] s = slot(i, centre.getX(), centre.getZ());
            if (floorNear(level, s[0], centre.getY(), s[1]) >= 0) n++;
        }
        if (n < minHouses) return false;
        build(level, gen, random, centre.getX(), centre.getY(), centre.getZ());
        return true;
    }

    /** Score the ring at (cx,cz) for every usable height and build where the most
     *  slots find a floor. Returns whether it built; every refusal counts in REFUSED. */
    boolean tryAt(WorldGenLevel level, ChunkGenerator gen, RandomSource random, int cx, int cz, boolean hollowsOnly) {
        int bestY = -1, bestN = -1;
        for (int y = level.getMaxY() - 24; y > level.getMinY() + 8; y--) {
            BlockPos c = new BlockPos(cx, y, cz);
            if (!floorAt(level, c)) continue;
            if (hollowsOnly && !level.getBiome(c).is(HOLLOWS)) continue;

            int n = 0;
            for (int i = 0; i < SLOTS; i++) {
                int[] s = slot(i, cx, cz);
                if (floorNear(level, s[0], y, s[1]) >= 0) n++;
            }
            // The scan runs top down and only a strictly greater count replaces the best. Of
            // heights that tie, the highest one wins.
            if (n > bestN) {
                bestN = n;
                bestY = y;
            }
        }
        // If no height had a floor at the centre, bestN stays -1 and this refuses.
        if (bestN < minHouses) {
            synchronized (CapfolkVillageFeature.class) { REFUSED++; }
            return false;
        }
        build(level, gen, random, cx, bestY, cz);
        return true;
    }

    static Block b(String id) {
        return MushroomSet.get(id);
    }

    static void set(WorldGenLevel l, BlockPos p, BlockState s) {
        l.setBlock(p, s, Block.UPDATE_CLIENTS);
    }

    void build(WorldGenLevel l, ChunkGenerator gen, RandomSource r, int cx, int y, int cz) {
        List<Box> fp = new ArrayList<>();
        List<BlockPos> lanterns = new ArrayList<>();
        List<House> homes = new ArrayList<>();
        BlockPos plaza = new BlockPos(cx, y, cz);
        // The plaza box spans from the deepest fill at y - 3 to the top of the clearing at y + 19.
        fp.add(new Box(cx - PLAZA_R, y - 3, cz - PLAZA_R, cx + PLAZA_R, y + 19, cz + PLAZA_R, true));

        BlockState floor = b("mushroom_boards").defaultBlockState();

        // Plaza: a round floor of boards, cleared above, with open cells
        // beneath it filled two to three deep.
        for (int dx = -PLAZA_R; dx <= PLAZA_R; dx++) {
            for (int dz = -PLAZA_R; dz <= PLAZA_R; dz++) {
                // 6.5 squared is 42.25, which matches the round plaza box radius of 12 / 2 + 0.5.
                // For example, (6, 2) is in and (6, 3) is out.
                if (dx * dx + dz * dz > 6.5 * 6.5) continue;
                for (int k = 0; k <= 19; k++) set(l,new BlockPos(cx + dx, y + k, cz + dz), Blocks.AIR.defaultBlockState());
                set(l,new BlockPos(cx + dx, y - 1, cz + dz), floor);
                for (int k = 2; k <= 3; k++) {
                    BlockPos q = new BlockPos(cx + dx, y - k, cz + dz);
                    // Only open cells are filled, so solid ground under the plaza stays.
                    if (open(l,q)) set(l,q, floor);
                }
            }
        }

        // The plaza glowcap comes from the registered feature; a plain stem and
        // cap stand in if it fails to grow.
        set(l,plaza.below(), CavernBlocks.CREEPING_MOSS.defaultBlockState());
        Feature giant = l.registryAccess()
                .lookupOrThrow(Registries.FEATURE)
                .getValue(Identifier.parse("jrhfantasy:plaza_glowcap"));
        boolean grew = false;
        // Up to four attempts, since the feature may fail for some random draws. If the feature is
        // not registered, this goes straight to the fallback.
        for (int t = 0; t < 4 && !grew && giant != null; t++)
            grew = giant.place(l, gen, r, plaza);
        if (!grew) {
            for (int k = 0; k < 8; k++) set(l,plaza.above(k), b("glowcap_stem").defaultBlockState());
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++)
                    if (dx * dx + dz * dz <= 10) set(l,plaza.offset(dx, 8, dz), b("glowcap_cap").defaultBlockState());
        }

        // Lanterns on fence posts in a ring around the plaza.
        for (int i = 0; i < SLOTS; i++) {
            // These are the same eight angles as the slots, at radius 4, inside the plaza.
            double a = Math.PI * i / 4;
            BlockPos post = plaza.offset((int) Math.round(Math.cos(a) * 4), 0, (int) Math.round(Math.sin(a) * 4));
            set(l,post, b("mushroom_board_fence").defaultBlockState());
            set(l,post.above(), b("glowcap_spore_lantern").defaultBlockState());
            lanterns.add(post.above());
        }

        // Each house gets its own workshop: the lectern comes first, the rest
        // in shuffled order.
        List<String> sites = new ArrayList<>(List.of(SITES).subList(0, SITES.length - 1));
        Util.shuffle(sites, r);
        sites.add(0, SITES[SITES.length - 1]);

        int houses = 0;
        // Slots are taken from east clockwise, so a low maxHouses leaves the later slots empty.
        for (int i = 0; i < SLOTS && houses < maxHouses; i++) {
            int[] s = slot(i, cx, cz);
            int hy = floorNear(l,s[0], y, s[1]);
            if (hy < 0) continue;

            // Step down size and overhang until the house stays within REACH
            // of the plaza and clear of the houses already placed.
            final int size0 = r.nextInt(3);
            final int over = 1 + r.nextInt(2);
            boolean lean = r.nextInt(5) == 0;
            boolean side = r.nextInt(4) == 0;
            House h = null;
            for (int size = size0; size >= 0 && h == null; size--) {
                for (int o = over; o >= 1 && h == null; o--) {
                    int capR = SIZE_R[size] + o;
                    int extent = capR + (lean ? 1 : 0);
                    // With RING 16, the cap plus lean may reach 7 blocks past the slot. A large
                    // house (wall 5) with overhang 2 and a lean reaches 8, so the overhang steps
                    // down to 1, giving 7.
                    if (RING + extent > REACH) continue;
                    // Caps and leans of neighbours must not touch.
                    boolean clear = true;
                    for (House other : homes) {
                        int oe = other.capR() + (other.lean() ? 1 : 0);
                        double d = Math.hypot(other.centre().getX() - s[0], other.centre().getZ() - s[1]);
                        // Caps must stay at least one block apart. Adjacent slots sit about 12.1
                        // blocks apart, for example (16,0) and (11,11). Two extents of 6 need 13,
                        // so one of them shrinks, while extents of 5 need 11 and fit.
                        if (d < extent + oe + 1) { clear = false; break; }
                    }
                    // Only large houses get two storeys. The door stays null until house() picks
                    // it.
                    if (clear) h = new House(new BlockPos(s[0], hy, s[1]), size, SIZE_R[size],
                            capR, size == 2 ? 2 : 1, lean, side, KINDS[r.nextInt(KINDS.length)], null);
                }
            }

            if (h != null) {
                // With eight slots and eight sites no site repeats. The modulo only matters if the
                // lists differ in length.
                String site = sites.get(houses % sites.size());
                homes.add(house(l, r, h, plaza, site, fp, lanterns));
                houses++;
            }
        }

        // One or two wardens on opposite sides of the plaza.
        int wardens = 1 + r.nextInt(2);
        for (int i = 0; i < wardens; i++) {
            MossWarden w = MushroomCreatures.WARDEN.create(l.getLevel(), EntitySpawnReason.STRUCTURE);
            if (w != null) {
                // Two and a half blocks east or west of the centre.
                w.snapTo(cx + 0.5 + (i == 0 ? 2.5 : -2.5), y, cz + 0.5, r.nextFloat() * 360, 0);
                w.setHome(plaza);
                w.setPersistenceRequired();
                l.addFreshEntityWithPassengers(w);
            }
        }

        // The garden runs after the houses so it can avoid their footprints, and its own box joins
        // fp before fp is published.
        garden(l, plaza, fp);
        FOOTPRINTS.addAll(fp);
        VILLAGES.add(new Village(plaza, houses, fp, lanterns, homes));
    }

    /** Height of the wall under the cap, by size. */
    static int wallTop(int size) {
        return size == 0 ? 3 : size == 1 ? 4 : 8;
    }

    /** Builds one house in its slot and returns it with its door direction. */
    House house(WorldGenLevel l, RandomSource r, House h0, BlockPos plaza, String site,
                List<Box> fp, List<BlockPos> lanterns) {
        BlockPos c = h0.centre();
        int x = c.getX(), y = c.getY(), z = c.getZ();
        int R = h0.r(), capR = h0.capR();
        int wt = wallTop(h0.size());
        int rv = capR - 1;

        // A plain mushroom house takes a red or brown cap at random; the others
        // take their own kind's cap.
        String kind = h0.kind();
        String capk = kind.equals("mushroom") ? (r.nextBoolean() ? "red" : "brown") : kind;
        BlockState boards = b(kind + "_boards").defaultBlockState();
        BlockState stem = kind.equals("mushroom")
                ? Blocks.MUSHROOM_STEM.defaultBlockState()
                : b(kind + "_stem").defaultBlockState();
        Block capB = capk.equals("red") ? Blocks.RED_MUSHROOM_BLOCK
                : capk.equals("brown") ? Blocks.BROWN_MUSHROOM_BLOCK
                : b(capk + "_cap");
        // The gill panel matching this cap.
        BlockState gill = b((capk.equals("red") || capk.equals("brown") ? capk + "_mushroom" : capk) + "_gill_panel").defaultBlockState();

        // The door faces the plaza.
        final int ddx = plaza.getX() - x, ddz = plaza.getZ() - z;
        // On a diagonal slot |ddx| equals |ddz|, and the door goes on the north-south axis. For
        // slot 1 at (+11, +11), the door faces north.
        final Direction out = Math.abs(ddx) > Math.abs(ddz) ? (ddx > 0 ? Direction.EAST : Direction.WEST) : (ddz > 0 ? Direction.SOUTH : Direction.NORTH);
        final Direction back = out.getOpposite();
        final Direction side = out.getClockWise();

        // Lean: the cap is shifted one block sideways and raised one block.
        final Direction leanTo = h0.lean() ? Direction.Plane.HORIZONTAL.getRandomDirection(r) : null;
        // A lean never points at the door; it turns to the side instead.
        final Direction leanToSafe = leanTo == out ? side : leanTo;

        final int ext = capR + (h0.lean() ? 1 : 0);

        // For example, a medium house (wall top 4) with capR 5 and no lean gives 4 + 4 + 0 + 1 =
        // 9.
        final int top = wt + rv + (h0.lean() ? 1 : 0) + 1;
        fp.add(new Box(x - ext, y - 4, z - ext, x + ext, y + top + 1, z + ext, true));

        // Clear the site; boards under the house, creeping moss outside the
        // wall where the ground is not solid, open cells below filled with boards.
        for (int dx = -ext; dx <= ext; dx++) {
            for (int dz = -ext; dz <= ext; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // The same circle as the round footprint box, whose radius works out to ext + 0.5.
                if (d > ext + 0.5) continue;
                for (int k = 0; k <= top + 1; k++) set(l,new BlockPos(x + dx, y + k, z + dz), Blocks.AIR.defaultBlockState());
                BlockPos g = new BlockPos(x + dx, y - 1, z + dz);
                if (d <= R + 0.5) set(l,g, boards);
                else if (open(l,g) || !l.getBlockState(g).isFaceSturdy(l,g, Direction.UP)) set(l,g, CavernBlocks.CREEPING_MOSS.defaultBlockState());
                for (int k = 2; k <= 4; k++) {
                    BlockPos q = new BlockPos(x + dx, y - k, z + dz);
                    if (open(l,q)) set(l,q, boards);
                }
            }
        }

        // The cap dome sits on top of the wall; the round wall rises until it
        // meets the cap, with stem bands at the floor, the wall top and the
        // upper floor.
        BlockPos rim = c.above(wt + (h0.lean() ? 1 : 0));
        if (leanToSafe != null) rim = rim.relative(leanToSafe);
        Map<BlockPos, Integer> cap = new HashMap<>();
        TallMushroomFeature.dome(cap, rim, capR, rv);
        for (var e : cap.entrySet()) e.setValue(CAP);

        for (int dx = -(R + 1); dx <= R + 1; dx++) {
            for (int dz = -(R + 1); dz <= R + 1; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= R - 0.5 || d > R + 0.5) continue;
                for (int k = 0; k <= top; k++) {
                    BlockPos q = new BlockPos(x + dx, y + k, z + dz);
                    // Only the dome map is checked here, not the world, since cap blocks are
                    // placed after the wall. Each wall column stops just under the cap.
                    if (cap.containsKey(q)) break;
                    // Everything above the wall top is stem, so the wall meets the cap with stem.
                    boolean band = k == 0 || k == wt || (h0.storeys() == 2 && k == 4) || (k > wt);
                    set(l,q, band ? stem : boards);
                }
            }
        }

        // Cap blocks show their outer face wherever no cap block neighbours them.
        for (BlockPos q : cap.keySet()) {
            BlockState s = capB.defaultBlockState();
            // Only huge mushroom blocks have face properties. Other caps go in with their default
            // state.
            if (capB instanceof HugeMushroomBlock)
                for (Direction d : Direction.values())
                    s = s.setValue(TallMushroomFeature.face(d),
                            !cap.containsKey(q.relative(d)));
            set(l,q, s);
        }

        // Gill panels under the lowest cap block of each column, above the floor.
        Map<Long, Integer> lowest = new HashMap<>();
        // Keys drop y, so each column keeps only its lowest cap block.
        for (BlockPos q : cap.keySet()) lowest.merge(BlockPos.asLong(q.getX(), 0, q.getZ()), q.getY(), Math::min);
        for (var e : lowest.entrySet()) {
            BlockPos q = BlockPos.of(e.getKey()).atY(e.getValue() - 1);
            // No gill at or below floor level, and none in a cell that the wall or anything else
            // already fills.
            if (q.getY() <= y || !open(l,q)) continue;
            set(l,q, gill);
        }

        // Upper floor of a two-storey house, leaving a hole for the ladder.
        BlockPos ladder = c.relative(back, R - 1).relative(side.getOpposite(), R == 5 ? 2 : 1);
        if (h0.storeys() == 2) {
            for (int dx = -R; dx <= R; dx++) {
                for (int dz = -R; dz <= R; dz++) {
                    if (dx * dx + dz * dz > (R - 0.5) * (R - 0.5)) continue;
                    BlockPos q = new BlockPos(x + dx, y + 4, z + dz);
                    if (q.getX() == ladder.getX() && q.getZ() == ladder.getZ()) continue;
                    set(l,q, boards);
                }
            }
        }

        // Door in the wall facing the plaza.
        BlockPos door = c.relative(out, R);
        BlockState d = b(kind + "_board_door").defaultBlockState().setValue(DoorBlock.FACING, out.getOpposite());
        set(l,door, d.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(l,door.above(), d.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        // Stem posts either side of the door, a stem lintel and stair trim above.
        for (int k = 0; k <= 1; k++) {
            set(l,door.relative(side).above(k), stem);
            set(l,door.relative(side.getOpposite()).above(k), stem);
        }
        set(l,door.above(2), stem);
        BlockState stair = b(kind + "_board_stairs").defaultBlockState().setValue(StairBlock.HALF, Half.TOP);
        set(l,door.relative(side).above(2), stair.setValue(StairBlock.FACING, side.getOpposite()));
        set(l,door.relative(side.getOpposite()).above(2), stair.setValue(StairBlock.FACING, side));

        // Lantern beside the door.
        BlockPos lamp = door.relative(out).relative(side, 2);
        set(l,lamp, b((capk.equals("red") || capk.equals("brown") ? capk + "_mushroom" : capk) + "_spore_lantern").defaultBlockState());
        lanterns.add(lamp);

        // Windows: one glass colour for the whole house, plain glass if the
        // chosen one is not registered.
        Block gb = BuiltInRegistries.BLOCK.getValue(
                Identifier.fromNamespaceAndPath("jrhfantasy", GLASS[r.nextInt(GLASS.length)]));
        BlockState glass = (gb == Blocks.AIR
                ? Blocks.GLASS : gb).defaultBlockState();
        int windows = 2 + r.nextInt(3); // 2, 3 or 4
        // Spread over the half of the wall from one side of the door to the other,
        // through the back.
        final double doorA = Math.atan2(out.getStepZ(), out.getStepX());
        for (int w = 0; w < windows; w++) {
            // The windows run from 90 degrees past the door to 270 degrees, through the back. Two
            // windows sit on either side, and three add one at the back.
            double a = doorA + Math.PI / 2 + w * (Math.PI / Math.max(1, windows - 1));
            for (int storey = 0; storey < h0.storeys(); storey++) {
                int wy = y + 2 + storey * 4;
                int wx = (int) Math.round(Math.cos(a) * R), wz = (int) Math.round(Math.sin(a) * R);
                BlockPos wc = new BlockPos(x + wx, wy, z + wz);
                // A plus of glass: the centre, above, below and along the wall.
                double tx = -Math.sin(a), tz = Math.cos(a);
                List<BlockPos> plus = List.of(wc, wc.above(), wc.below(),
                        new BlockPos(x + (int) Math.round(Math.cos(a) * R + tx), wy, z + (int) Math.round(Math.sin(a) * R + tz)),
                        new BlockPos(x + (int) Math.round(Math.cos(a) * R - tx), wy, z + (int) Math.round(Math.sin(a) * R - tz)));
                for (BlockPos q : plus) {
                    double qd = Math.sqrt(Math.pow(q.getX() - x, 2) + Math.pow(q.getZ() - z, 2));
                    // Only the plus cells that land on the wall ring get glass.
                    if (qd <= R - 0.5 || qd > R + 0.5) continue;
                    // This keeps glass off the floor band and the wall-top band.
                    if (q.getY() - y >= wt || q.getY() - y <= 0) continue;
                    // This spares the door and the stem posts beside it.
                    if (Math.abs(q.getX() - door.getX()) + Math.abs(q.getZ() - door.getZ()) <= 1) continue;
                    // This spares the upper floor band of a two-storey house.
                    if (h0.storeys() == 2 && q.getY() - y == 4) continue;
                    set(l,q, glass);
                }
            }
        }

        // A small side cap on a stem, outside the back wall.
        if (h0.sideCap()) {
            BlockPos s0 = c.relative(back, R + 1).above(1);
            set(l,s0, stem);
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos q = s0.above().offset(dx, 0, dz);
                    double qd = Math.sqrt(Math.pow(q.getX() - x, 2) + Math.pow(q.getZ() - z, 2));
                    // Side cap cells go only outside the wall and within the house's cleared
                    // circle.
                    if (qd > R + 0.5 && qd <= ext + 0.5) set(l,q, capB.defaultBlockState());
                }
        }

        furnish(l, r, h0, c, out, back, side, ladder, kind, site, capk);

        // The house's capfolk, just inside the door, homed on the plaza.
        Capfolk f = MushroomCreatures.CAPFOLK.create(l.getLevel(), EntitySpawnReason.STRUCTURE);
        if (f != null) {
            // Just inside the door. The carpet skips this cell.
            BlockPos at = c.relative(out, R - 1);
            f.snapTo(at.getX() + 0.5, y, at.getZ() + 0.5, r.nextFloat() * 360, 0);
            f.setHome(plaza);
            f.setPersistenceRequired();
            l.addFreshEntityWithPassengers(f);
        }
        return new House(c, h0.size(), R, capR, h0.storeys(), h0.lean(), h0.sideCap(), kind, out);
    }

    /** A spot in the room: from the centre, f along the door's axis, s across
     *  it, and k up. */
    static BlockPos at(BlockPos c, Direction out, Direction side, int f, int s, int k) {
        return c.relative(out, f).relative(side, s).above(k);
    }

    /** Furnish one house: table and chairs, a cabinet with a stocked shelf,
     *  the workshop block, a bed, the ladder, hanging lamps and carpet. */
    void furnish(WorldGenLevel l, RandomSource r, House h, BlockPos c,
                 Direction out, Direction back, Direction side, BlockPos ladder,
                 String kind, String site, String capk) {
        int R = h.r();
        Set<BlockPos> used = new HashSet<>(); // cells furniture has claimed - the carpet skips them
        // --- ground floor ---
        set(l,c, b(kind + "_table").defaultBlockState());
        used.add(c);
        BlockState chair = b(kind + "_chair").defaultBlockState();
        BlockPos c1 = at(c, out, side, 0, 1, 0), c2 = at(c, out, side, 0, -1, 0);
        set(l,c1, chair.setValue(BlockStateProperties.HORIZONTAL_FACING, side.getOpposite()));
        used.add(c1);
        set(l,c2, chair.setValue(BlockStateProperties.HORIZONTAL_FACING, side));
        used.add(c2);
        if (R == 5) {
            // A third chair in the large room.
            BlockPos c3 = at(c, out, side, -1, 0, 0);
            set(l,c3, chair.setValue(BlockStateProperties.HORIZONTAL_FACING, out));
            used.add(c3);
        }
        BlockPos cab = at(c, out, side, -(R - 1), 1, 0);
        set(l,cab, b(kind + "_cabinet").defaultBlockState().setValue(BlockStateProperties.FACING, out));
        used.add(cab);
        // The shelf faces out when it has a facing.
        BlockState shelfS = b(kind + "_shelf").defaultBlockState();
        if (shelfS.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            shelfS = shelfS.setValue(BlockStateProperties.HORIZONTAL_FACING, out);
        set(l,cab.above(), shelfS);
        // Stock the shelf from this house's workshop.
        if (l.getBlockEntity(cab.above()) instanceof Container box) {
            List<String> things = shelfThings(site, capk);
            // One to three items, taken in list order into slots 0 and up. Every list has at least
            // two entries, so the bound is positive.
            int n = 1 + r.nextInt(Math.min(3, things.size()));
            for (int i = 0; i < n; i++) {
                Item it = BuiltInRegistries.ITEM.getValue(Identifier.parse(things.get(i)));
                // An unknown id comes back as air, and air is not stocked.
                if (it != Items.AIR) box.setItem(i, new ItemStack(it));
            }
        }
        // The workshop: one job block.
        BlockPos js = at(c, out, side, R - 2, R == 3 ? 2 : -(R - 2), 0);
        set(l,js, b(site).defaultBlockState());
        used.add(js);

        // --- the bed: upstairs in a two-storey house ---
        int bk = h.storeys() == 2 ? 5 : 0;
        BlockPos head = at(c, out, side, -(R - 1), -1, bk);
        BlockPos foot = at(c, out, side, -(R - 2), -1, bk);
        // Small houses are always one storey, so this override needs no height.
        if (R == 3) {
            head = at(c, out, side, -2, -1, 0);
            foot = at(c, out, side, -1, -1, 0);
        }
        BlockState bed = b(kind + "_bed").defaultBlockState().setValue(BedBlock.FACING, back);
        set(l,head, bed.setValue(BedBlock.PART, BedPart.HEAD));
        used.add(head);
        set(l,foot, bed.setValue(BedBlock.PART, BedPart.FOOT));
        used.add(foot);
        // --- ladder to the upper storey ---
        if (h.storeys() == 2) {
            // Five rungs reach through the hole in the upper floor at y + 4.
            for (int k = 0; k <= 4; k++) {
                BlockPos q = ladder.above(k);
                set(l,q, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, out));
                used.add(q);
            }
            // Keep the landing at the top of the ladder free.
            used.add(ladder.above(5));
        }
        // Hung lamps: one at the centre of a smaller room, four per storey in a large one.
        List<BlockPos> lamps = new ArrayList<>();
        if (R < 5) lamps.add(c.above(2));
        else {
            // Only large houses have R 5, and they always have two storeys, so both levels get
            // lamps.
            for (int k : new int[]{0, 5})
                for (int[] q : new int[][]{{2, 2}, {2, -2}, {-2, 2}, {-2, -2}})
                    lamps.add(at(c, out, side, q[0], q[1], k + 2));
        }
        BlockState lampS = b(kind + "_hanging_lamp").defaultBlockState()
                .setValue(LanternBlock.HANGING, true);
        // Each lamp hangs from a fence run up to the first block above it.
        BlockState fence = b(kind + "_board_fence").defaultBlockState();
        for (BlockPos p : lamps) {
            BlockPos q = p.above();
            // The fence climbs at most 12 cells and stops at the first cell that is not open.
            for (int i = 0; i < 12 && open(l,q); i++, q = q.above()) set(l,q, fence);
            set(l,p, lampS);
        }
        // --- floor finish: moss carpet on each storey ---
        BlockState carpet = b("glowmoss_carpet").defaultBlockState();
        for (int k : (h.storeys() == 2 ? new int[]{0, 5} : new int[]{0})) {
            for (int dx = -R; dx <= R; dx++)
                for (int dz = -R; dz <= R; dz++) {
                    if (dx * dx + dz * dz > (R - 0.5) * (R - 0.5)) continue;
                    BlockPos q = c.offset(dx, k, dz);
                    if (used.contains(q) || !open(l,q) || q.equals(c.relative(out, R - 1))) continue;
                    set(l,q, carpet);
                }
        }

    }

    /** The shelf's stock, by workshop. */
    static List<String> shelfThings(String site, String capk) {
        // Red and brown caps use the vanilla mushroom items, and other kinds use this mod's item
        // of the same name.
        String cap = (capk.equals("red") || capk.equals("brown"))
                ? "minecraft:" + capk + "_mushroom" : "jrhfantasy:" + capk;
        return switch (site) {
            case "capwright_bench" -> List.of("jrhfantasy:glowcap_boards", cap, "jrhfantasy:glowcap_stem");
            case "fungus_planter" -> List.of("jrhfantasy:shade_fungus", cap, "jrhfantasy:spore_sac");
            case "glass_kiln" -> List.of("jrhfantasy:tinted_shadeglass_glass", "jrhfantasy:glass_gravel", "jrhfantasy:green_tinted_shadeglass_glass");
            case "crystal_lathe" -> List.of("jrhfantasy:laser_crystal_cluster", "jrhfantasy:light_catcher", cap);
            case "spinning_frame" -> List.of("jrhfantasy:glowmoss_wool", "minecraft:string", "jrhfantasy:glowmoss_carpet");
            case "tool_rack" -> List.of("minecraft:stone_pickaxe", "minecraft:stone_axe", "minecraft:flint");
            case "fletching_post" -> List.of("minecraft:arrow", "minecraft:feather", "minecraft:flint");
            case "board_lectern" -> List.of("minecraft:book", "minecraft:writable_book", cap);
            default -> List.of(cap, "jrhfantasy:glowcap_soup");
        };
    }

    /** Was (x,y,z) generated as part of a village? */
    public static boolean inFootprint(int x, int y, int z) {
        // Every footprint of every village is scanned on each call.
        for (Box f : FOOTPRINTS) if (f.contains(x, y, z)) return true;
        return false;
    }

    /** Within `m` blocks of a village box's bounds. */
    public static boolean nearFootprint(int x, int y, int z, int m) {
        // This tests the bounding box only, including for round boxes.
        for (Box f : FOOTPRINTS)
            if (x >= f.x0() - m && x <= f.x1() + m && y >= f.y0() - m && y <= f.y1() + m
                    && z >= f.z0() - m && z <= f.z1() + m) return true;
        return false;
    }

    /** One 3x3 flower garden on shade loam, on the first side of the plaza that
     *  no footprint covers. */
    static void garden(WorldGenLevel l, BlockPos plaza, List<Box> fp) {
        // Seeded from the plaza position alone, so the same plaza always gets the same flowers,
        // whatever the build random does.
        RandomSource g = RandomSource.create(plaza.asLong() ^ 0x67617264656eL);
        // North, east, south and west, nine blocks out, past the plaza's radius of 6. A 3x3 garden
        // covers 8 to 10.
        int[][] sides = {{0, -9}, {9, 0}, {0, 9}, {-9, 0}};
        for (int[] sd : sides) {
            BlockPos c = plaza.offset(sd[0], 0, sd[1]);
            boolean free = true;
            for (int dx = -1; dx <= 1 && free; dx++)
                for (int dz = -1; dz <= 1 && free; dz++)
                    for (Box b : fp)
                        if (b.contains(c.getX() + dx, c.getY(), c.getZ() + dz)) { free = false; break; }
            // If all four sides are covered, no garden is planted and LAST_GARDEN keeps its old
            // value.
            if (!free) continue;
        Block kind = FarFlowersFeature.KINDS[g.nextInt(FarFlowersFeature.KINDS.length)];
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos q = c.offset(dx, 0, dz);
                set(l,q.below(), FarmBlocks.SHADE_LOAM.defaultBlockState());
                // Loam fills air under the garden down to five blocks and stops at the first block
                // that is not air.
                for (int dy = 2; dy <= 5; dy++) {
                    if (!l.getBlockState(q.below(dy)).isAir()) break;
                    set(l,q.below(dy), FarmBlocks.SHADE_LOAM.defaultBlockState());
                }
                // Mostly one kind of flower, with one in three drawn at random.
                set(l,q, (g.nextInt(3) == 0 ? FarFlowersFeature.KINDS[g.nextInt(FarFlowersFeature.KINDS.length)] : kind).defaultBlockState());
                set(l,q.above(), Blocks.AIR.defaultBlockState());
                set(l,q.above(2), Blocks.AIR.defaultBlockState());
            }
        }
        // This spans the filled loam below and the two cleared cells above.
        fp.add(new Box(c.getX() - 1, c.getY() - 5, c.getZ() - 1,
                       c.getX() + 1, c.getY() + 2, c.getZ() + 1, false));
        LAST_GARDEN = c;
        GARDENS.incrementAndGet();
        // Only one garden per village.
        return;
        }
    }

}
