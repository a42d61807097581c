package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.WorldgenLog;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One piece class serves three roles chosen by label: the "__pad__" levelling pass, the
 * "__streets__" pass, and any other label as one plan building. postProcess is called once per
 * chunk the box overlaps, so every write is clipped to writeBox.
 */
public class SettlementPiece extends StructurePiece {

    public static final int FOUNDATION_DEPTH = 18;
    public static final int APRON_WIDTH = 0;
    public static final int APRON_FILL_DEPTH = 6;
    public static final int APRON_CLEAR = 8;

    /** Depth of the piece's box below the origin. */
    public static int foundationDepth(String kind) {
        // The box floor sits this far below the origin. For example, origin Y 70 gives a floor at
        // 70 - 42 = 28.
        return ("dwarven".equals(kind) ? 40 : 40) + 2;
    }

    /** Height of the streets piece's box above the origin. */
    public static int streetsAbove(String kind) {
        // The streets piece's box top is origin Y + 64, so origin 70 reaches Y 134.
        return ("dwarven".equals(kind) ? 40 : 40) + 24;
    }

    /** Blocks cleared above street cells (diagnostic). */
    public static volatile int headroomCleared = 0;

    /** Blocks that belong to a building; terrain carving stops at them. */
    private static boolean isBuildingBlock(BlockState s) {
        // Used by both the headroom clearing and the road cut to stop carving. Logs count here
        // too, so a tree trunk also stops a cut.
        Block b = s.getBlock();
        return b instanceof DoorBlock || b instanceof StairBlock || b instanceof SlabBlock
                || b instanceof FenceBlock || b instanceof WallBlock || s.is(BlockTags.IMPERMEABLE)
                || s.is(BlockTags.PLANKS) || s.is(BlockTags.LOGS) || s.is(BlockTags.WOODEN_STAIRS)
                || s.is(BlockTags.STONE_BRICKS);
    }

    /** Sign positions whose block entity was not a sign when their text was written. */
    public static final List<String> SIGN_MISSING = Collections.synchronizedList(new ArrayList<>());

    /** Unsupported blocks filled under buildings. */
    public static final AtomicInteger FOUNDATION_BLOCKS = new AtomicInteger();
    /** Of those foundation blocks, the ones inside the building's footprint. */
    public static final AtomicInteger FOUNDATION_UNDER_FOOTPRINT = new AtomicInteger();

    /** A block counts as support unless it is air or holds a fluid. */
    private static boolean isSolidSupport(WorldGenLevel level, BlockPos at) {
        // Waterlogged blocks carry a fluid, so they count as unsupported and get overwritten by
        // fills.
        BlockState s = level.getBlockState(at);
        if (s.isAir()) {
            return false;
        }
        if (!s.getFluidState().isEmpty()) {
            return false;
        }
        return true;
    }

    public static final AtomicInteger APRON_COLUMNS = new AtomicInteger();
    public static final AtomicInteger APRON_BLOCKS = new AtomicInteger();
    public static final AtomicInteger APRON_SKIPPED_BUILT = new AtomicInteger();
    public static final AtomicLong APRON_VISITS = new AtomicLong();

    /**
     * Any value other than "dwarven" behaves as elven: plan, fill block and guard type.
     */
    private final String kind;       // "elven" | "dwarven"
    /**
     * Building labels must match a plan building's label, or the piece writes nothing.
     */
    private final String label;      // "__pad__" | "__streets__" | a Building label
    private final int originX, originY, originZ;
    /** Lowest ground Y of the settlement; foundations are filled down to two
     *  blocks below it. */
    private final int lowestY;
    /** Ground height per plan building, indexed like the plan's buildings.
     *  Empty means street cells stay at the origin height. */
    private final int[] heights;

    /**
     * BoundingBox bounds are inclusive, so size 10 covers 11 columns on each axis. With no
     * heights, street cells stay at the origin height.
     */
    public SettlementPiece(String kind, String label, int originX, int originY, int originZ,
                           int lowestY, int size) {
        super(ModStructures.SETTLEMENT_PIECE, 0,
                new BoundingBox(originX, originY - foundationDepth(kind), originZ,
                        originX + size, originY + 24, originZ + size));
        this.kind = kind;
        this.label = label;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.lowestY = lowestY;
        this.heights = new int[0];
    }

    /** Piece with an explicit horizontal box and per-building heights. */
    public SettlementPiece(String kind, String label, int originX, int originY, int originZ,
                           int lowestY, int minX, int minZ, int maxX, int maxZ, int[] heights) {
        // The heights array is stored as given. Later changes by the caller show up in street
        // heights and in saved data.
        super(ModStructures.SETTLEMENT_PIECE, 0,
                new BoundingBox(minX, originY - foundationDepth(kind), minZ,
                        maxX, originY + streetsAbove(kind), maxZ));
        this.kind = kind;
        this.label = label;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.lowestY = lowestY;
        this.heights = heights;
    }

    /** Loads a piece from saved data. */
    public SettlementPiece(CompoundTag tag) {
        // Missing tags fall back to defaults. Missing heights give an empty array, which means
        // flat streets.
        super(ModStructures.SETTLEMENT_PIECE, tag);
        this.kind = tag.getStringOr("jrh_kind", "elven");
        this.label = tag.getStringOr("jrh_label", "town_center");
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", 64);
        this.originZ = tag.getIntOr("jrh_z", 0);
        this.lowestY = tag.getIntOr("jrh_low", 64);
        this.heights = tag.getIntArray("jrh_heights").orElse(new int[0]);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These keys must match the loading constructor. A renamed key silently loads the default
        // instead.
        tag.putString("jrh_kind", kind);
        tag.putString("jrh_label", label);
        tag.putInt("jrh_x", originX);
        tag.putInt("jrh_y", originY);
        tag.putInt("jrh_z", originZ);
        tag.putInt("jrh_low", lowestY);
        tag.putIntArray("jrh_heights", heights);
    }

    /** The piece label. */
    public String label() {
        return label;
    }

    /** The piece origin. */
    public BlockPos origin() {
        return new BlockPos(originX, originY, originZ);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        System.nanoTime();
        // Plan selection must match writeSignsFor, because sign positions are read from the same
        // plan.
        SettlementBlueprint.Plan plan = "dwarven".equals(kind)
                ? SettlementBlueprint.dwarven() : SettlementBlueprint.elven();

        // The pad returns before any building or street work.
        if ("__pad__".equals(label)) {
            // The pad piece levels the ground: cuts above the grade, fills below it.
            writePad(level, writeBox);
            return;
        }
        // The apron pass runs before the street mesh.
        if ("__streets__".equals(label)) {
            // The streets piece lays the apron and the street mesh.
            writeApron(level, writeBox, plan);
            writeStreets(level, writeBox, plan);
        } else {
            // Any other label is a single building of the plan.
            SettlementBlueprint.Building b = plan.buildings().stream()
                    .filter(x -> x.label().equals(label)).findFirst().orElse(null);
            if (b == null) {
                return;
            }
            int written = 0, signsWritten = 0;
            boolean seenFirst = false, holdsFirst = false;
            // Plan offsets are relative to the origin. Only blocks inside this call's writeBox are
            // placed; the other chunks' calls place the rest. Flag 2 sends the change to clients
            // without neighbour updates.
            for (SettlementBlueprint.PlacedBlock p : b.blocks()) {
                BlockPos w = new BlockPos(originX + p.pos().getX(),
                        originY + p.pos().getY(), originZ + p.pos().getZ());
                if (!seenFirst) {
                    seenFirst = true;
                    holdsFirst = writeBox.isInside(w);
                }
                if (!writeBox.isInside(w)) {
                    continue;
                }
                level.setBlock(w, p.state(), 2);
                written++;
            }

            // Fill unsupported ground under the building's footprint down to
            // two blocks below the settlement's lowest ground.
            BlockState fill = "dwarven".equals(kind)
                    ? Blocks.STONE.defaultBlockState() : Blocks.DIRT.defaultBlockState();
            // Covers footprint offsets 0 to size-1 and Y from originY-1 down to lowestY-2
            // inclusive. With origin 70 and lowest 64, that is Y 69 to 62, up to 8 blocks per
            // column. Only air or fluid is replaced.
            for (int dx = 0; dx < b.size(); dx++) {
                for (int dz = 0; dz < b.size(); dz++) {
                    for (int y = originY - 1; y >= lowestY - 2; y--) {
                        BlockPos w = new BlockPos(originX + dx, y, originZ + dz);
                        if (!writeBox.isInside(w)) {
                            continue;
                        }
                        if (!isSolidSupport(level, w)) {
                            level.setBlock(w, fill, 2);
                            written++;
                            FOUNDATION_BLOCKS.incrementAndGet();
                            if (dx >= 0 && dx < b.size() && dz >= 0 && dz < b.size()) {
                                FOUNDATION_UNDER_FOOTPRINT.incrementAndGet();
                            }
                        }
                    }
                }
            }

            if (signsWritten > 0) {
                SIGNS.addAndGet(signsWritten);
            }
            // The entry is added per call that wrote blocks. A building split by chunk borders can
            // therefore appear more than once.
            if (written > 0) {
                BUILDINGS.add(new PlacedBuilding(kind, label, originX, originY, originZ));
            }

            // Spawn the guards when the guard tower places, once, in the call holding its first block.
            if ("guard_tower".equals(label) && written > 0 && holdsFirst) {
                spawnGuards(level, plan);
                PLACED.incrementAndGet();
                LEDGER.add(new Placed(kind, originX, originY, originZ,
                        plan.buildings().size(), plan.guardPosts().size()));
                if (WorldgenLog.ON) {
                    JrhFantasy.LOGGER.info("JRHSETTLEMENT kind={} x={} y={} z={} written={} buildings={} guards={}",
                            kind, originX, originY, originZ, written,
                            plan.buildings().size(), plan.guardPosts().size());
                }
            }
        }
    }

    /** A settlement recorded when its guard tower places. */
    public record Placed(String kind, int x, int y, int z, int buildings, int guards) {}

    /** A building that wrote at least one block. */
    public record PlacedBuilding(String kind, String label, int x, int y, int z) {}

    /** Buildings that placed blocks, for logs and tests. */
    public static final List<PlacedBuilding> BUILDINGS = Collections.synchronizedList(new ArrayList<>());

    /** Settlements that placed, for logs and tests. */
    public static final List<Placed> LEDGER = Collections.synchronizedList(new ArrayList<>());
    /** Count of settlements that placed this run. */
    public static final AtomicInteger PLACED = new AtomicInteger();
    /** Sign texts written. */
    public static final AtomicInteger SIGNS = new AtomicInteger();

    /** Spawns the plan's guards at their guard posts. */
    private void spawnGuards(WorldGenLevel level, SettlementBlueprint.Plan plan) {
        // The entity field may be null when no guard is registered for this kind.
        EntityType<? extends PathfinderMob> type =
                "dwarven".equals(kind) ? ModEntities.WARRIOR_DWARF : ModEntities.HIGH_ELF_GUARD;
        if (type == null) {
            return; // no guard registered for this kind
        }
        for (BlockPos g : plan.guardPosts()) {
            PathfinderMob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (mob == null) {
                continue;
            }
            // The +0.5 centres the mob on its post block. Post offsets are relative to the origin.
            mob.snapTo(originX + g.getX() + 0.5, originY + g.getY(), originZ + g.getZ() + 0.5, 0f, 0f);
            level.addFreshEntity(mob);
        }
    }

    /** Apron pass; currently writes nothing. */
    private void writeApron(WorldGenLevel level, BoundingBox writeBox, SettlementBlueprint.Plan plan) {
    }

    /** Common natural terrain blocks. */
    private static boolean isNaturalGround(net.minecraft.world.level.block.state.BlockState state) {
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.PODZOL) || state.is(Blocks.ROOTED_DIRT) || state.is(Blocks.MYCELIUM)
                || state.is(Blocks.STONE) || state.is(Blocks.DEEPSLATE) || state.is(Blocks.ANDESITE)
                || state.is(Blocks.DIORITE) || state.is(Blocks.GRANITE) || state.is(Blocks.TUFF)
                || state.is(Blocks.SAND) || state.is(Blocks.RED_SAND) || state.is(Blocks.SANDSTONE)
                || state.is(Blocks.GRAVEL) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.SNOW)
                || state.is(Blocks.POWDER_SNOW) || state.is(Blocks.TERRACOTTA) || state.is(Blocks.CALCITE)
                || state.is(Blocks.CLAY);
    }

    /** Lays the street cells. Each cell sits between the origin height and its
     *  target building's height; headroom is cleared above it and small gaps
     *  below it are filled. */
    private void writeStreets(WorldGenLevel level, BoundingBox writeBox, SettlementBlueprint.Plan plan) {
        // The number of blocks above each street cell that may be cleared.
        final int HEADROOM = 5;
        for (SettlementBlueprint.Street street : plan.streets()) {
            // Interpolate from the origin height to the target building's height.
            int targetY = street.building() >= 0 && street.building() < heights.length
                    ? heights[street.building()] : originY;
            // A t of 0 keeps the origin height and a t of 1 reaches the target. For example,
            // origin 64, target 72 and t 0.25 give 64 + 8 × 0.25 = 66.
            int y = Math.round(originY + (targetY - originY) * street.t());
            BlockPos w = new BlockPos(originX + street.x(), y, originZ + street.z());
            if (!writeBox.isInside(w)) {
                // A cell just outside this box may still cut terrain inside it.
                if (ROAD_CUT && w.getX() >= writeBox.minX() - ROAD_CUT_LATERAL
                        && w.getX() <= writeBox.maxX() + ROAD_CUT_LATERAL
                        && w.getZ() >= writeBox.minZ() - ROAD_CUT_LATERAL
                        && w.getZ() <= writeBox.maxZ() + ROAD_CUT_LATERAL) {
                    cutToSky(level, writeBox, plan, w);
                }
                continue;
            }
            // Order matters: place the cell, clear headroom, cut terrain, then fill below. The cut
            // stops at street blocks, so the cell must already be there.
            level.setBlock(w, plan.streetBlock(), 2);
            // Clear the blocks above the cell; building blocks stop the clearing,
            // water stays.
            for (int up = 1; up <= HEADROOM; up++) {
                BlockPos over = w.above(up);
                if (!writeBox.isInside(over)) {
                    break;
                }
                net.minecraft.world.level.block.state.BlockState stateOver = level.getBlockState(over);
                // Air and water are passed over rather than ending the scan, so a solid block
                // above them is still cleared.
                if (stateOver.isAir() || level.isWaterAt(over)) {
                    continue;
                }
                // Stops here so doors, roofs and stairs overhanging the street survive.
                if (isBuildingBlock(stateOver)) {
                    break;
                }
                level.setBlock(over, Blocks.AIR.defaultBlockState(), 2);
                synchronized (SettlementPiece.class) {
                    headroomCleared++;
                }
            }
            // Cut the terrain above the cell and its neighbours up to the column top.
            if (ROAD_CUT) cutToSky(level, writeBox, plan, w);
            // Fill air or water up to three blocks below the cell.
            for (int down = 1; down <= 3; down++) {
                BlockPos under = w.below(down);
                if (!writeBox.isInside(under)) {
                    break;
                }
                net.minecraft.world.level.block.state.BlockState stateUnder =
                        level.getBlockState(under);
                if (!stateUnder.isAir() && !level.isWaterAt(under)) {
                    break;
                }
                level.setBlock(under, plan.streetBlock(), 2);
            }
        }
    }

    /** Writes up to four lines to both faces of a sign; returns 1 on success,
     *  0 if the write threw. */
    private static int writeSign(ServerLevel level, net.minecraft.world.level.block.entity.SignBlockEntity sign, String[] lines) {
        // Any throw is swallowed and counted, so one bad sign does not stop the caller's loop.
        try {
            // Count writes made off the server thread and remember the first thread.
            net.minecraft.server.MinecraftServer srv = level.getServer();
            if (srv != null && !srv.isSameThread()) {
                // Only the first off-thread writer's name is kept.
                if (OFF_THREAD_LIVE_WRITES.incrementAndGet() == 1)
                    OFF_THREAD_NAME = Thread.currentThread().getName();
            }
            if (!sign.hasLevel()) {
                sign.setLevel(level);
            }
            net.minecraft.world.level.block.entity.SignText.Mutable mutable =
                    sign.getText(net.minecraft.world.level.block.entity.SignTextSlot.FRONT).asMutable();
            // Lines past the fourth are ignored. Unset lines keep the front text's existing
            // content.
            for (int i = 0; i < lines.length && i < 4; i++) {
                mutable.setLine(i, net.minecraft.network.chat.Component.literal(lines[i]));
            }
            // The same text goes on both faces.
            net.minecraft.world.level.block.entity.SignText only = mutable.asImmutable();
            sign.setText(only, net.minecraft.world.level.block.entity.SignTextSlot.FRONT);
            sign.setText(only, net.minecraft.world.level.block.entity.SignTextSlot.BACK);
            // Marks the block entity as changed so the new text is saved.
            sign.setChanged();
            return 1;
        } catch (Throwable t) {
            SIGN_FAILURES.incrementAndGet();
            return 0;
        }
    }

    /** Sign writes made off the server thread. */
    public static final AtomicInteger OFF_THREAD_LIVE_WRITES = new AtomicInteger();

    /** Name of the first thread that wrote a sign off the server thread; "none" until then. */
    public static volatile String OFF_THREAD_NAME = "none";

    /** Sign writes that threw. */
    public static final AtomicInteger SIGN_FAILURES = new AtomicInteger();

    /** Half-width of the road cut around each street cell. */
    public static final int ROAD_CUT_LATERAL = 2;

    /** Writes the text of one building's signs and returns how many were
     *  written. Positions without a sign block entity are recorded in
     *  {@link #SIGN_MISSING}. */
    public static int writeSignsFor(net.minecraft.server.level.ServerLevel level,
                                    String kind, String label, BlockPos origin) {
        // This is static and takes a ServerLevel, so it runs after generation, outside
        // postProcess. It depends on origin matching the origin postProcess used, so positions
        // line up.
        SettlementBlueprint.Plan plan = "dwarven".equals(kind)
                ? SettlementBlueprint.dwarven() : SettlementBlueprint.elven();
        SettlementBlueprint.Building b = plan.buildings().stream()
                .filter(x -> x.label().equals(label)).findFirst().orElse(null);
        if (b == null) {
            return 0;
        }
        int n = 0;
        for (SettlementBlueprint.PlacedBlock p : b.blocks()) {
            if (p.signLines() == null) {
                continue;
            }
            BlockPos w = origin.offset(p.pos());
            // Records the block actually found, by registry path, when no sign block entity is
            // there.
            if (level.getBlockEntity(w)
                    instanceof net.minecraft.world.level.block.entity.SignBlockEntity sign) {
                n += writeSign(level, sign, p.signLines());
            } else {
                SIGN_MISSING.add(kind + "/" + label + " @" + w.getX() + ","
                        + w.getY() + "," + w.getZ() + " is "
                        + BuiltInRegistries.BLOCK.getKey(
                        level.getBlockState(w).getBlock()).getPath());
            }
        }
        if (n > 0) {
            SIGNS.addAndGet(n);
        }
        return n;
    }

    /** Whether streets cut the terrain above them. */
    public static volatile boolean ROAD_CUT = true;
    /** Terrain blocks cleared by the road cut. */
    public static final AtomicLong ROAD_CUT_BLOCKS = new AtomicLong();
    /** Road-cut columns stopped by a building or street block. */
    public static final AtomicLong ROAD_CUT_STOPPED_AT_BUILDING = new AtomicLong();
    public static final int PAD_APRON = 4;

    /** Clears cuttable terrain above a street cell and its neighbours up to
     *  each column's top, inside the write box. Neighbour columns next to a
     *  building are left alone. */
    private void cutToSky(WorldGenLevel level, BoundingBox writeBox, SettlementBlueprint.Plan plan, BlockPos road) {
        // Covers a 5×5 set of columns centred on the cell when ROAD_CUT_LATERAL is 2.
        for (int dx = -ROAD_CUT_LATERAL; dx <= ROAD_CUT_LATERAL; dx++) {
            for (int dz = -ROAD_CUT_LATERAL; dz <= ROAD_CUT_LATERAL; dz++) {
                int x = road.getX() + dx;
                int z = road.getZ() + dz;
                if (x < writeBox.minX() || x > writeBox.maxX() || z < writeBox.minZ() || z > writeBox.maxZ()) {
                    continue;
                }
                // The cell's own column is always cut. Neighbour columns within a footprint or its
                // one-block ring are skipped.
                if (!(dx == 0 && dz == 0) && insideBuildingPlusOne(plan, x, z)) {
                    continue;
                }
                // realTop catches blocks above the generation heightmap. The +1 makes the loop
                // include the top block.
                int top = realTop(level, x, z, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z)) + 1;
                // Scans upward from one above the cell. Air and fluid are passed over. A building
                // or street block, or any non-cuttable block such as leaves, ends the column.
                for (int y = road.getY() + 1; y < top; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.getBlockState(p);
                    if (s.isAir() || !s.getFluidState().isEmpty()) {
                        continue;
                    }
                    if (isBuildingBlock(s) || s.is(plan.streetBlock().getBlock())) {
                        ROAD_CUT_STOPPED_AT_BUILDING.incrementAndGet();
                        break;
                    }
                    if (!isCuttableTerrain(s)) {
                        break;
                    }
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                    ROAD_CUT_BLOCKS.incrementAndGet();
                }
            }
        }
    }

    /** Whether the column lies in a building's footprint or the one-block ring around it. */
    private boolean insideBuildingPlusOne(SettlementBlueprint.Plan plan, int x, int z) {
        for (SettlementBlueprint.Building b : plan.buildings()) {
            int bx = originX + b.offX();
            int bz = originZ + b.offZ();
            // The footprint spans bx to bx+size-1, and the ring widens it to bx-1 through bx+size.
            if (x >= bx - 1 && x <= bx + b.size() && z >= bz - 1 && z <= bz + b.size()) {
                return true;
            }
        }
        return false;
    }

    /** Natural terrain, stone, soil, sand, snow, ice, sandstone and ores may be cut. */
    static boolean isCuttableTerrain(BlockState s) {
        if (isNaturalGround(s)) {
            return true;
        }
        if (s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.DIRT) || s.is(BlockTags.SAND)
                || s.is(BlockTags.TERRACOTTA) || s.is(BlockTags.SNOW) || s.is(BlockTags.ICE)
                || s.is(BlockTags.BASE_STONE_NETHER)) {
            return true;
        }
        if (s.is(Blocks.SMOOTH_SANDSTONE) || s.is(Blocks.SANDSTONE) || s.is(Blocks.RED_SANDSTONE)) {
            return true;
        }
        // Any block whose registry path ends in "_ore" counts, including ores from other
        // namespaces.
        return BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().endsWith("_ore");
    }

    public static final AtomicInteger PAD_CUT_BLOCKS = new AtomicInteger();
    public static final AtomicInteger PAD_FILL_BLOCKS = new AtomicInteger();

    /** Levels the pad: clears every column of the piece down to the origin
     *  height and fills unsupported space below it, using the ground's own
     *  block where it is a full solid block and stone otherwise. */
    private void writePad(WorldGenLevel level, BoundingBox writeBox) {
        int padY = originY;
        BoundingBox b = boundingBox;
        boolean touched = false;
        // Only columns in both the piece box and this call's writeBox.
        for (int wx = Math.max(b.minX(), writeBox.minX()); wx <= Math.min(b.maxX(), writeBox.maxX()); wx++) {
            for (int wz = Math.max(b.minZ(), writeBox.minZ()); wz <= Math.min(b.maxZ(), writeBox.maxZ()); wz++) {
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                if (PAD_TRACE) {
                    // Count columns with blocks above the heightmap's top.
                    PAD_TRACE_COLS.incrementAndGet();
                    // Counts columns holding a non-air block above both the heightmap and the pad.
                    // The loop is skipped entirely when PAD_TRACE is off.
                    for (int yy = Math.max(h, padY + 1); yy < level.getMaxY(); yy++) {
                        if (!level.getBlockState(new BlockPos(wx, yy, wz)).isAir()) {
                            PAD_TRACE_STALE.incrementAndGet();
                            break;
                        }
                    }
                }
                if (PAD_REAL_TOP) {
                    h = realTop(level, wx, wz, h);
                }
                // Clears from the top down to padY inclusive, leaving padY-1 as the surface. For
                // example, padY 70 and top 75 clear six blocks.
                for (int y = h; y >= cutLowestY(padY); y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (writeBox.isInside(at) && !level.getBlockState(at).isAir()) {
                        level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
                        PAD_CUT_BLOCKS.incrementAndGet();
                        touched = true;
                    }
                }
                int ground = padY - 1;
                // Finds the first support below the pad, stopping at writeBox's floor.
                while (ground > writeBox.minY() && !isSolidSupport(level, new BlockPos(wx, ground, wz))) {
                    ground--;
                }
                BlockState fill = Blocks.STONE.defaultBlockState();
                // The fill material is sampled three blocks below that support. It is only used
                // when it is a solid, fluid-free full cube inside writeBox; otherwise stone is
                // used.
                BlockPos deep = new BlockPos(wx, ground - 3, wz);
                if (writeBox.isInside(deep)) {
                    BlockState below = level.getBlockState(deep);
                    if (!below.isAir() && below.getFluidState().isEmpty()
                            && below.isCollisionShapeFullBlock(level, deep)) {
                        fill = below;
                    }
                }
                // Fills only air or fluid between the pad and the found support, so existing solid
                // blocks stay.
                for (int y = padY - 1; y > ground; y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (writeBox.isInside(at) && !isSolidSupport(level, at)) {
                        level.setBlock(at, fill, 2);
                        PAD_FILL_BLOCKS.incrementAndGet();
                        touched = true;
                    }
                }
            }
        }
        // Counts pad calls that changed at least one block, which is one per chunk at most.
        if (touched) {
            PAD_CHUNKS.incrementAndGet();
        }
    }

    public static final AtomicInteger PAD_CHUNKS = new AtomicInteger();

    /** Lowest Y the pad cut clears. */
    public static int cutLowestY(int padY) {
        return padY;
    }

    /** Whether the pad cut starts from the real top block instead of the heightmap. */
    public static volatile boolean PAD_REAL_TOP = true;

    /** Highest non-air block in the column above {@code floor}, or {@code floor} if there is none. */
    static int realTop(WorldGenLevel level, int x, int z, int floor) {
        // The floor block itself is never checked. The scan from the world top runs over the full
        // column when it is empty.
        for (int y = level.getMaxY() - 1; y > floor; y--) {
            if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y;
            }
        }
        return floor;
    }

    public static volatile boolean PAD_TRACE = false;
    public static final AtomicLong PAD_TRACE_COLS = new AtomicLong();
    public static final AtomicLong PAD_TRACE_STALE = new AtomicLong();
}
