package com.soldelio.jrhfantasy.worldgen.fortress;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Writes the Mind Flayer Fortress.
 *
 * <p>Every block is clipped to the writeBox handed to {@link #postProcess}
 * and to the blueprint's write radius. The {@code __shell__} piece builds the
 * hall, the rooms, the chests and the spawners; each of the eight
 * {@code __caveN__} pieces cuts one cavern.</p>
 */
public class MindFlayerFortressPiece extends StructurePiece {

    /** Chest block entities that already had a level when they were filled. */
    public static final java.util.concurrent.atomic.AtomicInteger BE_WITH_LEVEL =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Blocks the shell passes wrote, all sites, this session. */
    public static final java.util.concurrent.atomic.AtomicInteger CARVED =
            new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Packs a site origin into one long: 26 bits of x at bit 38, 26 bits of z at bit 12 and 12
     * bits of y. Negative values keep only their low bits, so y=-215 is stored as 3881.
     */
    private static long siteKey(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    /** Blocks the shell wrote per site, keyed by siteKey. */
    public static final java.util.Map<Long, java.util.concurrent.atomic.AtomicInteger> SITE_CARVED
            = new java.util.concurrent.ConcurrentHashMap<>();

    /** The last site total reported for each site that had blocks written. */
    public static final java.util.Map<Long, java.util.concurrent.atomic.AtomicInteger> SITE_REPORTED
            = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Times the shell pass ran, and which chunks those runs covered.
     * Cave pieces never touch this.
     */
    public static final java.util.concurrent.atomic.AtomicInteger SHELL_PASSES =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Keyed by the chunk holding writeBox.minX/minZ, chunk x in the high 32 bits and chunk z in
     * the low 32. A minX of -16 gives chunk x -1.
     */
    public static final java.util.Set<Long> SHELL_CHUNKS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Threads that have run a shell pass this session. */
    public static final java.util.Set<String> SHELL_THREADS = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Positions the shell pass visited, and those it skipped because they
     * lay outside the writeBox.
     */
    public static final java.util.concurrent.atomic.AtomicLong SHELL_VISITS =
            new java.util.concurrent.atomic.AtomicLong();
    /**
     * Incremented for each visited position that fails writeBox.isInside.
     */
    public static final java.util.concurrent.atomic.AtomicLong SHELL_DISCARDED =
            new java.util.concurrent.atomic.AtomicLong();

    /** Shell passes after which a site had written more than its expected total. */
    public static final java.util.concurrent.atomic.AtomicInteger BUDGET_EXCEEDED =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Total nanoseconds spent in shell passes, whole session. */
    public static final java.util.concurrent.atomic.AtomicLong TOTAL_NANOS =
            new java.util.concurrent.atomic.AtomicLong();
    /**
     * Counts shell passes only. Cave pieces never increment it.
     */
    public static final java.util.concurrent.atomic.AtomicInteger PIECES_RUN =
            new java.util.concurrent.atomic.AtomicInteger();

    /** The number of blocks a site's shell is expected to write. */
    public static final java.util.concurrent.atomic.AtomicInteger INTENDED =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Chests the shell pass placed and gave a loot table. */
    public static final java.util.concurrent.atomic.AtomicInteger CHESTS =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Counts every room on every shell pass, whether or not any of its walls fell inside the
     * writeBox.
     */
    public static final java.util.concurrent.atomic.AtomicInteger ROOMS_BUILT =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Water found where the shell loop was about to write, summed over all passes.
     */
    public static final java.util.concurrent.atomic.AtomicInteger WATER_SEALED =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Lava found where the shell loop was about to write, summed over all passes.
     */
    public static final java.util.concurrent.atomic.AtomicInteger LAVA_SEALED =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Cave steps that wrote at least one block in a pass. A step spanning two chunks counts once
     * in each.
     */
    public static final java.util.concurrent.atomic.AtomicInteger CAVE_SECTIONS =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Cave steps whose centre lay outside the write radius. Every pass of a cave piece counts them
     * again.
     */
    public static final java.util.concurrent.atomic.AtomicInteger CAVE_DROPPED =
            new java.util.concurrent.atomic.AtomicInteger();
    /** Mind flayer spawners placed by the shell pass. */
    public static final java.util.concurrent.atomic.AtomicInteger MIND_FLAYER_SPAWNERS =
            new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Kobold spawners placed by the shell pass.
     */
    public static final java.util.concurrent.atomic.AtomicInteger KOBOLD_SPAWNERS =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Blaze spawners placed. */
    public static final java.util.concurrent.atomic.AtomicInteger BLAZE_SPAWNERS =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Ground-level air blocks the shell wrote, and how many of them read back
     * as air right after the write.
     */
    public static final java.util.concurrent.atomic.AtomicInteger AIR_TRIED = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Filled by the immediate read after each traced air write; see AIR_TRIED.
     */
    public static final java.util.concurrent.atomic.AtomicInteger AIR_READBACK = new java.util.concurrent.atomic.AtomicInteger();
    /** Traced air blocks that were still air at the end of the shell pass. */
    public static final java.util.concurrent.atomic.AtomicInteger AIR_ENDPASS =
            new java.util.concurrent.atomic.AtomicInteger();
    /** The non-air blocks readback actually found, keyed by toString(). */
    public static final java.util.Map<String, Integer> AIR_INSTEAD =
            java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    /** Where a fortress stands. */
    public record PlacedFortress(int x, int y, int z) {}
    /**
     * Gets one entry for each shell pass that wrote something. A site spanning several chunks
     * appears several times.
     */
    public static final java.util.List<PlacedFortress> LEDGER =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    // Loot for the vault room and for the side rooms.
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
            VAULT_LOOT = net.minecraft.world.level.storage.loot.BuiltInLootTables.BASTION_TREASURE;
    /**
     * Loot for the rooms listed by sideChestRooms(). The vault room uses VAULT_LOOT.
     */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
            SIDE_LOOT = net.minecraft.world.level.storage.loot.BuiltInLootTables.ANCIENT_CITY;

    /**
     * The label and origin are all a piece saves. The box and everything written are rebuilt from
     * them.
     */
    private final String label;
    private final int originX;
    private final int originY;
    private final int originZ;

    /**
     * The box depends on the label, so the label must already be final here.
     */
    public MindFlayerFortressPiece(String label, int x, int y, int z) {
        super(MindFlayerFortressStructure.PIECE, 0, boxFor(label, x, y, z));
        this.label = label;
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    /**
     * Rebuilds a saved piece. If a tag is missing, it falls back to a shell at y -215 over x 0, z
     * 0.
     */
    public MindFlayerFortressPiece(CompoundTag tag) {
        super(MindFlayerFortressStructure.PIECE, tag);
        this.label = tag.getStringOr("jrh_label", "__shell__");
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", -215);
        this.originZ = tag.getIntOr("jrh_z", 0);
    }

    /**
     * Labels starting with "__cave" get the wide cavern box; every other label gets the shell box.
     * The shell box is 37 wide, which is the 33-wide footprint plus two on each side.
     */
    private static net.minecraft.world.level.levelgen.structure.BoundingBox boxFor(String label, int x, int y, int z) {
        if (label.startsWith("__cave")) {
            // Cavern pieces: a 240-wide box around the origin, from below the
            // floor to above the top.
            int r = 120;
            return new net.minecraft.world.level.levelgen.structure.BoundingBox(
                    x - r, -218, z - r,
                    x + r, MindFlayerFortressBlueprint.topY() + 8, z + r);
        }
        // The shell: its own horizontal reach plus a margin, over the full column.
        int h = 18;
        return new net.minecraft.world.level.levelgen.structure.BoundingBox(
                x - h, -218, z - h,
                x + h, MindFlayerFortressBlueprint.topY() + 2, z + h);
    }

    /**
     * The key names must match the ones read by the tag constructor.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("jrh_label", this.label);
        tag.putInt("jrh_x", this.originX);
        tag.putInt("jrh_y", this.originY);
        tag.putInt("jrh_z", this.originZ);
    }

    /**
     * Runs once per chunk that hands this piece a writeBox, so each call writes only that chunk's
     * share. Labels that match neither branch write nothing.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator gen,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        if ("__shell__".equals(this.label)) {
            buildShell(level, writeBox, random);
        } else if (this.label.startsWith("__cave")) {
            // Strips the 6-character "__cave" prefix and the trailing "__": "__cave3__" gives 3. A
            // non-numeric middle throws NumberFormatException.
            int idx = Integer.parseInt(this.label.substring(6, this.label.length() - 2));
            cutCave(level, writeBox, idx);
        }
    }

    /**
     * One chunk's share of the shell. Counters are added to the static totals, so a site's figures
     * build up over all of its chunks.
     */
    private void buildShell(WorldGenLevel level, BoundingBox writeBox, RandomSource random) {
        long jobStartNanos = System.nanoTime();
        int carved = 0;    // blocks WRITTEN this pass, floor/ceiling/wall/air/bands
        int water = 0;     // water found where the shell is about to write
        int lava = 0;
        SHELL_PASSES.incrementAndGet();
        SHELL_THREADS.add(Thread.currentThread().getName());
        // Records which chunk this pass covered; the key layout is described on SHELL_CHUNKS.
        SHELL_CHUNKS.add(((long) (writeBox.minX() >> 4) << 32) ^ ((writeBox.minZ() >> 4) & 0xFFFFFFFFL));

        // Ground-level positions this pass wrote as air, read back at the end.
        List<net.minecraft.core.BlockPos> traced = new java.util.ArrayList<>();
        // The floor sits one below the ground floor; y=-216 is floor and y=-215 is the first
        // walkable layer.
        int floorY = -216;                      // the shell's floor
        int groundY = -215;                     // ground floor
        int topY = MindFlayerFortressBlueprint.topY();

        // Only the part of the shell's 33x33 footprint that lies inside the
        // writeBox is visited.
        int dxLo = Math.max(-16, writeBox.minX() - originX);
        // Clamps the footprint to the writeBox. With the origin at x=8 and a chunk spanning x
        // 0..15, dx runs -8..7.
        int dxHi = Math.min(16, writeBox.maxX() - originX);
        int dzLo = Math.max(-16, writeBox.minZ() - originZ);
        int dzHi = Math.min(16, writeBox.maxZ() - originZ);
        // If the writeBox's y range misses -216..topY, the y loop never runs.
        int yLo = Math.max(floorY, writeBox.minY());
        int yHi = Math.min(topY, writeBox.maxY());
        for (int dx = dxLo; dx <= dxHi; dx++) {
            for (int dz = dzLo; dz <= dzHi; dz++) {
                if (!MindFlayerFortressBlueprint.withinWriteRadius(dx, dz)) continue;
                // The outer two rings, |dx| or |dz| of 15 or 16, become wall.
                boolean outerWall = Math.abs(dx) >= 15 || Math.abs(dz) >= 15;
                for (int y = yLo; y <= yHi; y++) {
                    BlockPos w = new BlockPos(originX + dx, y, originZ + dz);
                    SHELL_VISITS.incrementAndGet();
                    if (!writeBox.isInside(w)) {
                        SHELL_DISCARDED.incrementAndGet();
                        continue;
                    }

                    // Count the fluid the shell is about to replace.
                    net.minecraft.world.level.material.FluidState was = level.getBlockState(w).getFluidState();
                    // Read before the write; once setBlock runs, the fluid is gone.
                    if (was.is(net.minecraft.tags.FluidTags.WATER)) water++;
                    else if (was.is(net.minecraft.tags.FluidTags.LAVA)) lava++;

                    // Order matters. The floor wins even under the outer wall. Everything above
                    // groundY+10 (y ≥ -204) is ceiling. Only -215..-205 can be wall, band or air.
                    BlockState put;
                    if (y == floorY) {
                        put = MindFlayerFortressBlueprint.FLOOR;
                    } else if (y > groundY + 10) {
                        put = MindFlayerFortressBlueprint.CEIL;
                    } else if (outerWall) {
                        // outer shell: solid wall, with a band at height 5 the
                        // whole way around.
                        put = (y == groundY + 5) ? MindFlayerFortressBlueprint.BAND
                                : MindFlayerFortressBlueprint.WALL;
                    } else {
                        put = MindFlayerFortressBlueprint.AIR;
                    }
                    // Flag 2 sends the change to clients without neighbour block updates.
                    level.setBlock(w, put, 2);
                    // Counts every write, including air written over air.
                    carved++;

                    // Trace only the walkable ground-level air.
                    if (y == groundY && put == MindFlayerFortressBlueprint.AIR) {
                        AIR_TRIED.incrementAndGet();
                        net.minecraft.world.level.block.state.BlockState b = level.getBlockState(w);
                        if (b.isAir()) AIR_READBACK.incrementAndGet();
                        else AIR_INSTEAD.merge(b.getBlock().toString(), 1, Integer::sum);
                        traced.add(w);
                    }
                }
            }
        }

        // ── Rooms: wall each one, with a band and a light on top.
        for (MindFlayerFortressBlueprint.Room r : MindFlayerFortressBlueprint.rooms()) {
            // Walls are drawn after the carve loop, so they overwrite its air.
            buildRoomWalls(level, writeBox, r);
            ROOMS_BUILT.incrementAndGet();
        }
        // Doorways after ALL walls are built -- a later wall would otherwise
        // seal an earlier one.
        for (MindFlayerFortressBlueprint.Room r : MindFlayerFortressBlueprint.rooms()) {
            cutDoorway(level, writeBox, r);
        }

        // Four nodes on the ground, each with a light above it.
        int j = 5;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                put(level, writeBox, sx * j, groundY, sz * j, MindFlayerFortressBlueprint.NODE);
                put(level, writeBox, sx * j, groundY + 10, sz * j, MindFlayerFortressBlueprint.LIGHT);
            }
        }

        // Loot. The vault chest is in room_1_1; the side rooms get the lesser loot.
        for (MindFlayerFortressBlueprint.Room r : MindFlayerFortressBlueprint.rooms()) {
            // room_1_1 is tested first, so it gets vault loot even if it is also listed as a
            // side-chest room.
            if ("room_1_1".equals(r.label())) {
                placeChest(level, writeBox, MindFlayerFortressBlueprint.chestIn(r), VAULT_LOOT, random);
            } else if (MindFlayerFortressBlueprint.sideChestRooms().contains(r.label())) {
                placeChest(level, writeBox, MindFlayerFortressBlueprint.chestIn(r), SIDE_LOOT, random);
            }
        }

        // The mind flayer spawner.
        BlockPos local = MindFlayerFortressBlueprint.mindFlayerSpawnerMark();
        // The mark gives x and z relative to the origin, but y as an absolute height.
        BlockPos w = new BlockPos(originX + local.getX(), local.getY(), originZ + local.getZ());
        if (writeBox.isInside(w)) {
            // Placed after rooms and doorways, so the spawner replaces anything written there
            // earlier.
            level.setBlock(w, net.minecraft.world.level.block.Blocks.SPAWNER.defaultBlockState(), 2);
            if (level.getBlockEntity(w) instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                sp.setEntityId(com.soldelio.jrhfantasy.registry.ModEntities.MIND_FLAYER, random);
                MIND_FLAYER_SPAWNERS.incrementAndGet();
            }
        }

        // ── Cave spawners ──────────────────────────────────────────────────
        // Kobold.
        BlockPos koboldLocal =
                MindFlayerFortressBlueprint.koboldSpawnerMark();
        BlockPos koboldPos = new BlockPos(originX + koboldLocal.getX(),
                koboldLocal.getY(), originZ + koboldLocal.getZ());
        if (writeBox.isInside(koboldPos)) {
            level.setBlock(koboldPos, net.minecraft.world.level.block.Blocks.SPAWNER.defaultBlockState(), 2);
            if (level.getBlockEntity(koboldPos)
                    instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                sp.setEntityId(com.soldelio.jrhfantasy.beast.registry.ModEntities.KOBOLD_GREEN, random);
                KOBOLD_SPAWNERS.incrementAndGet();
            }
        }

        // Blaze.
        BlockPos blazeLocal =
                MindFlayerFortressBlueprint.blazeSpawnerMark();
        BlockPos blazePos = new BlockPos(originX + blazeLocal.getX(),
                blazeLocal.getY(), originZ + blazeLocal.getZ());
        if (writeBox.isInside(blazePos)) {
            level.setBlock(blazePos,
                    net.minecraft.world.level.block.Blocks.SPAWNER.defaultBlockState(), 2);
            if (level.getBlockEntity(blazePos)
                    instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity sp) {
                // The blaze is looked up by its vanilla id, "minecraft:blaze".
                sp.setEntityId(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getValue(
                        net.minecraft.resources.Identifier.withDefaultNamespace("blaze")), random);
                BLAZE_SPAWNERS.incrementAndGet();
            }
        }

        // Readback of the traced ground-level air at the end of the pass.
        int stillAir = 0;
        // Room walls, doorways and nodes written after the carve can replace traced air, so
        // stillAir can be lower than AIR_READBACK.
        for (net.minecraft.core.BlockPos q : traced) {
            if (level.getBlockState(q).isAir()) stillAir++;
        }
        AIR_ENDPASS.addAndGet(stillAir);
        CARVED.addAndGet(carved);
        // Set, not added: every site shares the same expected total.
        INTENDED.set(MindFlayerFortressBlueprint.expectedShellBlocks());
        WATER_SEALED.addAndGet(water);
        LAVA_SEALED.addAndGet(lava);

        // Cumulative across this site's shell passes, always against THIS
        // site's own budget.
        long key = siteKey(originX, originY, originZ);
        // Running total over all of this site's chunk passes. Once it passes the budget, every
        // later pass of the site logs and counts again.
        int siteTotal = SITE_CARVED.computeIfAbsent(key, k -> new java.util.concurrent.atomic.AtomicInteger()).addAndGet(carved);
        if (siteTotal > MindFlayerFortressBlueprint.expectedShellBlocks()) {
            BUDGET_EXCEEDED.incrementAndGet();
            com.soldelio.jrhfantasy.JrhFantasy.LOGGER.error(
                "JRHFORTRESS BUDGET EXCEEDED at x={} y={} z={} -- this site has written {} of a {} budget. The structure is writing more than it is allowed to.",
                    originX, originY, originZ, siteTotal, MindFlayerFortressBlueprint.expectedShellBlocks());
        }

        // Timing stops here, so logging is not included.
        TOTAL_NANOS.addAndGet(System.nanoTime() - jobStartNanos);
        PIECES_RUN.incrementAndGet();

        // Only passes that wrote something are recorded; the log lines are
        // gated behind WorldgenLog.
        if (carved > 0) {
            SITE_REPORTED.computeIfAbsent(key, k -> new java.util.concurrent.atomic.AtomicInteger()).set(siteTotal);
            LEDGER.add(new PlacedFortress(originX, originY, originZ));
            if (com.soldelio.jrhfantasy.gate.WorldgenLog.on()) {
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                    "JRHFORTRESS x={} y={} z={} written={} of {} water={} lava={} (session total {})",
                    originX, originY, originZ, siteTotal,
                    MindFlayerFortressBlueprint.expectedShellBlocks(), water, lava, CARVED.get());
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                    "JRHFORTRESS TIMING x={} z={} written={} elapsedMs={} thread={}",
                    originX, originZ, siteTotal, (System.nanoTime() - jobStartNanos) / 1_000_000L,
                    Thread.currentThread().getName());
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                    "JRHFORTRESS SESSION pieces={} totalWritten={} totalMs={}",
                    PIECES_RUN.get(), CARVED.get(), TOTAL_NANOS.get() / 1_000_000L);
            }
        }
    }

    /**
     * Draws the four sides of a size×size square from offX/offZ to offX+size-1/offZ+size-1, over
     * 11 layers (-215..-205). Corners are written twice.
     */
    private void buildRoomWalls(WorldGenLevel level, BoundingBox writeBox, MindFlayerFortressBlueprint.Room r) {
        int groundY = -215;                   // ground floor y
        int top = groundY + 10;               // room walls run from the ground to the ceiling
        for (int i = 0; i < r.size(); i++) {
            for (int y = groundY; y <= top; y++) {
                BlockState st = (y == groundY + 5) ? MindFlayerFortressBlueprint.BAND
                        : MindFlayerFortressBlueprint.WALL;
                put(level, writeBox, r.offX() + i, y, r.offZ(), st);
                put(level, writeBox, r.offX() + i, y, r.offZ() + r.size() - 1, st);
                put(level, writeBox, r.offX(), y, r.offZ() + i, st);
                put(level, writeBox, r.offX() + r.size() - 1, y, r.offZ() + i, st);
            }
        }
        // For an even size, size/2 leans to the positive side. Size 5 puts the light at offX+2.
        put(level, writeBox, r.offX() + r.size() / 2, top, r.offZ() + r.size() / 2,
                MindFlayerFortressBlueprint.LIGHT);
    }

    /**
     * cx and cz are the room centre relative to the site origin.
     */
    private void cutDoorway(WorldGenLevel level, BoundingBox writeBox, MindFlayerFortressBlueprint.Room r) {
        int groundY = -215;
        int cx = r.offX() + r.size() / 2;
        int cz = r.offZ() + r.size() / 2;
        // Open the wall that faces the site's centre along the room's
        // dominant axis.
        int doorX, doorZ;
        // Ties go to the x axis. A room centred on the origin gets its door on the wall at
        // offX+size-1.
        if (Math.abs(cx) >= Math.abs(cz)) {
            doorX = cx > 0 ? r.offX() : (r.offX() + r.size() - 1);
            doorZ = cz;
        } else {
            doorX = cx;
            doorZ = cz > 0 ? r.offZ() : (r.offZ() + r.size() - 1);
        }
        // The doorway is three blocks tall, -215..-213.
        for (int y = groundY; y <= groundY + 2; y++) {
            put(level, writeBox, doorX, y, doorZ, MindFlayerFortressBlueprint.AIR);
        }
        // room_1_1 gets a doorway in the middle of each of its four walls.
        if ("room_1_1".equals(r.label())) {
            for (int y = groundY; y <= groundY + 2; y++) {
                put(level, writeBox, r.offX(), y, cz, MindFlayerFortressBlueprint.AIR);
                put(level, writeBox, r.offX() + r.size() - 1, y, cz, MindFlayerFortressBlueprint.AIR);
                put(level, writeBox, cx, y, r.offZ(), MindFlayerFortressBlueprint.AIR);
                put(level, writeBox, cx, y, r.offZ() + r.size() - 1, MindFlayerFortressBlueprint.AIR);
            }
        }
    }

    /**
     * dir picks one of the eight caverns. Steps 0..72 give 73 sphere centres along it.
     */
    private void cutCave(WorldGenLevel level, BoundingBox writeBox, int dir) {
        int sections = 0;
        int dropped = 0;
        for (int step = 0; step <= 72; step++) {
            int[] c = MindFlayerFortressBlueprint.cavePoint(dir, step);
            // Only the step's centre is tested against the write radius; the sphere around it is
            // clipped by the writeBox alone.
            if (!MindFlayerFortressBlueprint.withinWriteRadius(c[0], c[1])) { dropped++; continue; }
            int rad = MindFlayerFortressBlueprint.caveRadius(dir, step);
            boolean counted = false;
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dy = -rad; dy <= rad; dy++) {
                    for (int dz = -rad; dz <= rad; dz++) {
                        // The +1 rounds the sphere out slightly. With rad 2, offset (2,1,0) at
                        // distance² 5 is kept and (2,1,1) at 6 is dropped.
                        if (dx * dx + dy * dy + dz * dz > rad * rad + 1) continue;
                        // c[0] and c[1] are x and z relative to the origin, and c[2] is an
                        // absolute y.
                        BlockPos w = new BlockPos(originX + c[0] + dx, c[2] + dy, originZ + c[1] + dz);
                        if (writeBox.isInside(w)) {
                            level.setBlock(w, MindFlayerFortressBlueprint.AIR, 2);
                            if (!counted) { sections++; counted = true; }
                        }
                    }
                }
            }
        }
        CAVE_SECTIONS.addAndGet(sections);
        CAVE_DROPPED.addAndGet(dropped);
    }

    /**
     * dx and dz are offsets from the origin; y is absolute.
     */
    private void put(WorldGenLevel level, BoundingBox writeBox, int dx, int y, int dz, BlockState st) {
        // Local coords are unbounded; writes stay within the write radius and the writeBox.
        if (!MindFlayerFortressBlueprint.withinWriteRadius(dx, dz)) return;
        BlockPos w = new BlockPos(originX + dx, y, originZ + dz);
        if (writeBox.isInside(w)) level.setBlock(w, st, 2);
    }

    private void placeChest(WorldGenLevel level, BoundingBox writeBox, BlockPos local,
                            net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> table,
                            RandomSource random) {
        BlockPos w = new BlockPos(originX + local.getX(), local.getY(), originZ + local.getZ());
        if (!writeBox.isInside(w)) return;
        level.setBlock(w, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState(), 2);
        // The loot table can only be set if a chest block entity now stands at w.
        if (level.getBlockEntity(w) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
            countIfLive(chest);
            // The loot seed comes from the piece's random, so the same random gives the same
            // chest.
            chest.setLootTable(table, random.nextLong());
            CHESTS.incrementAndGet();
        }
    }

    /** Counts a block entity only if it already has a level. */
    private static void countIfLive(net.minecraft.world.level.block.entity.BlockEntity be) {
        // Reports whether the block entity was already attached to a level at fill time.
        if (be.hasLevel()) BE_WITH_LEVEL.incrementAndGet();
    }
}
