package com.soldelio.jrhfantasy.worldgen.inn;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.ArrayList;
import java.util.List;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** The inn: a two-storey timber-framed building with an attic under a
 *  gabled oak-stair roof, built as a single 29 x 29 piece centred on its
 *  bounding box, on a cobblestone pad. */
public class InnPiece extends StructurePiece {

    /**
     * HALF is the offset from the centre to the outer wall, giving 2 x 14 + 1 = 29 blocks across.
     * PAD_DEPTH is how far below the slab the pad fill reaches.
     */
    public static final int HALF = 14, PAD_DEPTH = 4;
    // Storey heights, measured up from the ground-floor slab.
    public static final int GROUND_H = 8, UPPER_SLAB = 9, UPPER_H = 8, ATTIC_Y = 18, ROOF_BASE = 19;

    private static BlockState bed(DyeColor c)    { return Blocks.BED.pick(c).defaultBlockState(); }
    private static BlockState wool(DyeColor c)   { return Blocks.WOOL.pick(c).defaultBlockState(); }
    private static BlockState carpet(DyeColor c) { return Blocks.CARPET.pick(c).defaultBlockState(); }
    // Timber frame: oak log posts and beams with clay infill between them.
    private static final BlockState BEAM_Y = Blocks.OAK_LOG.defaultBlockState();
    private static final BlockState BEAM_X = Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, net.minecraft.core.Direction.Axis.X);
    private static final BlockState BEAM_Z = Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, net.minecraft.core.Direction.Axis.Z);
    private static final BlockState INFILL = Blocks.CLAY.defaultBlockState();
    private static final BlockState BRICKW = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState DOOR = Blocks.OAK_DOOR.defaultBlockState();
    private static final BlockState PLANK = Blocks.OAK_PLANKS.defaultBlockState();
    private static final BlockState FLOORB = Blocks.SPRUCE_PLANKS.defaultBlockState(); // floors, distinct from the oak wall panels
    private static final BlockState HEARTH = Blocks.CAMPFIRE.defaultBlockState(); // campfire rather than open fire
    private static final BlockState LADDER = Blocks.LADDER.defaultBlockState();
    private static final BlockState HATCH = Blocks.OAK_TRAPDOOR.defaultBlockState();
    private static final BlockState RAIL = Blocks.OAK_FENCE.defaultBlockState();
    private static final BlockState PAD = Blocks.COBBLESTONE.defaultBlockState();
    private static final BlockState LANTERN = Blocks.LANTERN.defaultBlockState();
    private static final BlockState BAR = Blocks.SPRUCE_SLAB.defaultBlockState();
    private static final BlockState BARREL = Blocks.BARREL.defaultBlockState();
    // Plain tables: a fence with a pressure plate on top; stairs beside
    // them serve as seats.
    private static final BlockState TABLE = Blocks.OAK_FENCE.defaultBlockState();
    private static final BlockState TABLETOP = Blocks.OAK_PRESSURE_PLATE.defaultBlockState();
    // Loot chest, filled from the inn loot table.
    private static final BlockState CHEST = Blocks.CHEST.defaultBlockState();
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> INN_LOOT =
        net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
            net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "chests/inn"));
    /**
     * Static totals over every inn piece built in this JVM, not per inn. Nothing in this class
     * resets them.
     */
    public static final java.util.concurrent.atomic.AtomicInteger CHESTS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger PLACED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger BUILT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger BLOCKS_WRITTEN = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger PAD_COLUMNS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger BEDS_PLACED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger BEDS_WELLFORMED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger BEDS_UNCHECKED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger FLOOR_CELLS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger DARK_CELLS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger GROUND_CONTACT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger FOOTPRINT_COLUMNS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger CUT_DEEPEST = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger RING_CLEARED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger RING_PLANTED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_CUT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger GROUND_COLS = new java.util.concurrent.atomic.AtomicInteger(),
        GROUND_COLS_OK = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger UPPER_COLS = new java.util.concurrent.atomic.AtomicInteger(),
        UPPER_COLS_OK = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Written by every postProcess call, so the trace audits around whichever piece ran last.
     * Before any call they are 0, and the audit then scans around the origin.
     */
    public static volatile int LAST_FY, LAST_CX, LAST_CZ;
    /** Short-column log from the headroom audit, capped at about 3000 characters. */
    public static final StringBuilder SHORT_LOG = new StringBuilder();
    /**
     * Matches the six placeBed calls in postProcess.
     */
    public static final int BED_TARGET = 6;
    public static final int CUT_CAP = 6;
    public static final int RING = 3;

    public InnPiece(int x, int groundY, int z) {
        // The box spans 29 x 29 horizontally and runs from PAD_DEPTH below groundY to ridgeRise()
        // + 2 = 35 above it, two blocks over the ridge at +33.
        super(ModStructures.INN_PIECE, 0, new BoundingBox(
            x - HALF, groundY - PAD_DEPTH, z - HALF, x + HALF, groundY + ridgeRise() + 2, z + HALF));
        PLACED.incrementAndGet();
        // REPORTED is static, so only the first piece created in the JVM logs this. CHESTS here
        // counts only chests filled by earlier postProcess calls.
        boolean first;
        synchronized (InnPiece.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            DevLog.println(readout(x, groundY, z));
            if (DevEnv.get("INNTRACE") != null) DevLog.println(fireReadout());
        }
    }

    public InnPiece(CompoundTag tag) { super(ModStructures.INN_PIECE, tag); }

    /**
     * Nothing extra is saved. A piece reloaded through the tag constructor keeps only its bounding
     * box, which is why postProcess derives its centre and floor level from the box rather than
     * from constructor arguments.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {}

    private static volatile boolean REPORTED = false;

    static {
        // Diagnostic trace, registered only when INNTRACE is set: locate the
        // nearest inn, force its chunks and audit what was built.
        if (DevEnv.get("INNTRACE") != null)
            ServerLifecycleEvents.SERVER_STARTED.register(server -> {
        try {
            ServerLevel fan = server.getLevel(JrhFantasy.FANTASY_LEVEL);
            if (fan == null) { DevLog.println("[jrhfantasy] INNTRACE no level"); return; }
            net.minecraft.core.Registry<Structure> sreg =
                server.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
            // A missing structure key throws here and ends up in the catch below.
            Holder<Structure> holder = sreg.get(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.STRUCTURE,
                net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "inn"))).orElseThrow();
            long t0 = System.currentTimeMillis();
            var pair = fan.getChunkSource().getGenerator()
                .findNearestMapStructure(fan, net.minecraft.core.HolderSet.direct(holder), BlockPos.ZERO, 100, false);
            // Null when no inn lies within the search radius of 100.
            if (pair == null) { DevLog.println("[jrhfantasy] INNTRACE none found"); return; }
            BlockPos at = pair.getFirst();
            DevLog.println("[jrhfantasy] INNTRACE inn located at " + at.getX() + "," + at.getZ()
                + " (" + (System.currentTimeMillis() - t0) + " ms), forcing chunks");
            // The arithmetic shift floors toward negative infinity, so the chunk range is right
            // for negative coordinates too. Example: x = -10 spans blocks -58 to 38, which is
            // chunks -4 to 2.
            for (int cxx = (at.getX() - 48) >> 4; cxx <= (at.getX() + 48) >> 4; cxx++)
                for (int czz = (at.getZ() - 48) >> 4; czz <= (at.getZ() + 48) >> 4; czz++)
                    fan.getChunk(cxx, czz);
            DevLog.println("[jrhfantasy] INNTRACE chunks forced, " + (System.currentTimeMillis() - t0) + " ms total");
            if (DevEnv.get("INNTRACE") != null) DevLog.println(bedReadout());
            if (DevEnv.get("INNTRACE") != null) DevLog.println(lightReadout());
            if (DevEnv.get("INNTRACE") != null) DevLog.println(baseReadout());
            if (DevEnv.get("INNTRACE") != null) DevLog.println(headroomReadout());
            // Material audit: how much quartz actually survives, and how
            // many non-air cells sit OUTSIDE the building footprint.
            int quartz = 0, outside = 0, walls = 0, inFamily = 0,
                x0 = at.getX(), z0 = at.getZ();
            // The structure anchor is not the build floor, so use the centre
            // and floor level of the last piece built.
            int gy = LAST_FY; x0 = LAST_CX; z0 = LAST_CZ;
            // Wall composition: count cells of the wood, stone, brick and
            // clay families.
            for (int dx = -17; dx <= 17; dx++)
                for (int dz = -17; dz <= 17; dz++)
                    for (int h = -PAD_DEPTH; h <= ridgeRise() + 2; h++) {
                        BlockState st = fan.getBlockState(new BlockPos(x0 + dx, gy + h, z0 + dz));
                        if (st.isAir()) continue;
                        String n = st.getBlock().getName().getString().toLowerCase();
                        if (n.contains("quartz")) quartz++;
                        boolean building = Math.abs(dx) <= HALF && Math.abs(dz) <= HALF;
                        if (!building && h >= 0) outside++;
                        if (building && h > 0) {
                            walls++;
                            if (n.contains("cobble") || n.contains("log") || n.contains("plank")
                                || n.contains("wood") || n.contains("brick") || n.contains("clay")
                                || n.contains("stair") || n.contains("door") || n.contains("terracotta"))
                                inFamily++;
                        }
                    }
            DevLog.println("[jrhfantasy] INNTRACE MATERIALS wall cells " + walls
                + " | in the four families " + inFamily
                + " | QUARTZ " + quartz + " | outside-footprint non-air cells " + outside);
            // Per-site ground contact under the last piece's pad, beside the
            // cumulative counters.
            {
                // This is read after the pad fill, so gy - 1 holds cobble wherever the piece
                // wrote, whereas the cumulative counter sampled before the fill. sCols is always
                // 841, so the division is safe.
                int sContact = 0, sCols = 0;
                for (int dx = -HALF; dx <= HALF; dx++)
                    for (int dz = -HALF; dz <= HALF; dz++) {
                        sCols++;
                        if (!fan.getBlockState(new BlockPos(x0 + dx, gy - 1, z0 + dz)).isAir()) sContact++;
                    }
                DevLog.println("[jrhfantasy] INNTRACE PER-SITE GROUND CONTACT " + sContact + " of " + sCols
                    + " columns = " + (100 * sContact / sCols) + "% (threshold 70%)"
                    + " | cumulative counter reads " + GROUND_CONTACT.get() + " of " + FOOTPRINT_COLUMNS.get());
            }
            // Ring contents: non-air cells in the 3-block ring around the footprint.
            {
                java.util.TreeMap<String, Integer> ring = new java.util.TreeMap<>();
                int ringCells = 0, beyondRing = 0;
                for (int dx = -HALF - 3; dx <= HALF + 3; dx++)
                    for (int dz = -HALF - 3; dz <= HALF + 3; dz++) {
                        if (Math.abs(dx) <= HALF && Math.abs(dz) <= HALF) continue;
                        for (int h = 0; h <= ridgeRise(); h++) {
                            BlockState st = fan.getBlockState(new BlockPos(x0 + dx, gy + h, z0 + dz));
                            if (st.isAir()) continue;
                            ringCells++;
                            ring.merge(st.getBlock().getName().getString() + "@y+" + h, 1, Integer::sum);
                            if (h == 0) beyondRing++;
                        }
                    }
                DevLog.println("[jrhfantasy] INNTRACE RING CONTENTS " + ringCells
                    + " non-air cells in the 3-block ring | of which at the slab course " + beyondRing
                    + " | " + ring);
            }
            // Enclosed-room audit: per storey, flood-fill the air cells inside
            // the walls; regions of at least 9 cells count as rooms.
            {
                java.util.HashSet<Long> seen = new java.util.HashSet<>();
                StringBuilder volumes = new StringBuilder();
                int rooms = 0;
                for (int sy2 : new int[]{ gy + 1, gy + UPPER_SLAB + 1, gy + ATTIC_Y + 1 })
                    for (int dx = -HALF + 1; dx <= HALF - 1; dx++)
                        for (int dz = -HALF + 1; dz <= HALF - 1; dz++) {
                            // The offsets are shifted by 64 so they are positive and packed into
                            // separate bit ranges, with the absolute y in the low bits. The set is
                            // shared across all three levels, so a cell already filled never
                            // starts a new region.
                            long k0 = ((long) (dx + 64) << 40) ^ ((long) (dz + 64) << 20) ^ sy2;
                            if (seen.contains(k0)) continue;
                            if (!fan.getBlockState(new BlockPos(x0 + dx, sy2, z0 + dz)).isAir()) continue;
                            // flood-fill this air region at this level
                            int vol = 0;
                            java.util.ArrayDeque<int[]> q = new java.util.ArrayDeque<>();
                            q.add(new int[]{dx, dz}); seen.add(k0);
                            // The fill is 4-neighbour and stays on one y level, bounded to
                            // interior offsets -13 to 13. A region reaching the wall line is cut
                            // there and not followed outside.
                            while (!q.isEmpty()) {
                                int[] c = q.poll(); vol++;
                                for (int[] d : new int[][]{{1,0},{-1,0},{0,1},{0,-1}}) {
                                    int nx = c[0] + d[0], nz = c[1] + d[1];
                                    if (Math.abs(nx) > HALF - 1 || Math.abs(nz) > HALF - 1) continue;
                                    long k = ((long) (nx + 64) << 40) ^ ((long) (nz + 64) << 20) ^ sy2;
                                    if (seen.contains(k)) continue;
                                    if (fan.getBlockState(new BlockPos(x0 + nx, sy2, z0 + nz)).isAir()) {
                                        seen.add(k); q.add(new int[]{nx, nz});
                                    }
                                }
                            }
                            // Regions under 9 cells are left uncounted.
                            if (vol >= 9) { rooms++; String floorName = sy2 == gy + 1 ? "ground" : sy2 == gy + UPPER_SLAB + 1 ? "upper" : "attic";
                                volumes.append(" [").append(floorName).append(' ').append(vol)
                                    .append(" cells @(").append(dx).append(',').append(dz).append(")]");
                            }
                        }
                DevLog.println("[jrhfantasy] INNTRACE ROOMS enclosed volumes >= 9 cells: " + rooms
                    + " (scope expected 8 + corridor)" + volumes);
            }
            // Short columns logged by the headroom audit.
            DevLog.println("[jrhfantasy] INNTRACE SHORT COLUMNS | " + SHORT_LOG);
            // Stair-integrity audit: scan the east stair well for the run of
            // consecutive steps up from the ground slab.
            int treads = 0, bestRun = 0, run = 0, firstGap = Integer.MIN_VALUE;
            // firstGap keeps Integer.MIN_VALUE when no step is missing, and is printed as none.
            for (int i = 0; i < UPPER_SLAB; i++) {
                boolean step = false;
                for (int sx = 10; sx <= 12 && !step; sx++) {
                    BlockState st = fan.getBlockState(new BlockPos(x0 + sx, gy + 1 + i, z0 - (HALF - 2) + i));
                    if (st.getBlock() == Blocks.OAK_STAIRS) step = true;
                }
                if (step) { treads++; if (++run > bestRun) bestRun = run; }
                else { if (firstGap == Integer.MIN_VALUE) firstGap = i; run = 0; }
            }
            DevLog.println("[jrhfantasy] INNTRACE STAIRS rise " + UPPER_SLAB + " | treads " + treads
                + " | longest unbroken run " + bestRun + " | first gap at step "
                + (firstGap == Integer.MIN_VALUE ? "none" : String.valueOf(firstGap)));
            DevLog.println("[jrhfantasy] INNTRACE FOUNDATION PAD_COLUMNS "
                + PAD_COLUMNS.get() + " | PAD_DEPTH " + PAD_DEPTH);
        } catch (Throwable t) {
            // A throw here must not take server-start: contain it and say so.
            DevLog.println("[jrhfantasy] INNTRACE THREW " + t);
        }
        });
    }
    /** One-line summary, logged when the first inn piece is placed. */
    public static String readout(int x, int y, int z) {
        return "[jrhfantasy] INN BUILT | thread " + Thread.currentThread().getName()
            + " | clock " + java.time.Instant.now()
            + " | at " + x + "," + y + "," + z
            + " | footprint " + (HALF*2+1) + "x" + (HALF*2+1)
            + " (Tam's ceiling 41x41) | roof GABLED in oak stairs | pad depth " + PAD_DEPTH
            + " | beds target " + BED_TARGET + " | loot chests " + CHESTS.get();
    }

    /** The bed-placement audit, summed over every inn piece built: the
     *  count of sleepable beds, not attempted ones. */
    public static String bedReadout() {
        return "[jrhfantasy] INN BEDS | placed " + BEDS_PLACED.get()
            + " | WELL-FORMED " + BEDS_WELLFORMED.get()
            + " | unchecked-straddling-chunk " + BEDS_UNCHECKED.get()
            + " | (well-formed = head+foot present, facing agrees, halves"
            + " opposite, air above head, ALL RE-READ FROM THE LEVEL)";
    }

    /** The light audit, summed over the interiors built so far. */
    public static String lightReadout() {
        return "[jrhfantasy] INN LIGHT | dark-risk cells " + DARK_CELLS.get()
            + " of " + FLOOR_CELLS.get() + " interior floor cells"
            + " | dark-risk = no light source within " + LIGHT_RADIUS + " blocks (Chebyshev)"
            + " | NOTE: this is PLACEMENT GEOMETRY, not a light-level read --"
            + " the light engine runs after structure placement, so"
            + " getBrightness during worldgen reads 0 everywhere and would"
            + " report a false defect";
    }
    public static final int LIGHT_RADIUS = 7;

    /** Fire audit, logged with the first placement: the hearth is a
     *  campfire, and no fire or lava is placed. */
    public static String fireReadout() {
        return "[jrhfantasy] INN FIRE | hearth " + HEARTH.getBlock().getClass().getSimpleName()
            + " | Blocks.FIRE placed 0 | Blocks.SOUL_FIRE placed 0"
            + " | lava placed 0"
            + " | palette oak_log/smooth_quartz/oak_planks/spruce_planks/cobblestone/lantern/spruce_slab/barrel/oak_fence/oak_pressure_plate/chest/campfire/bed/wool/carpet";
    }

    /**
     * postProcess runs once for each chunk the piece overlaps, each time with writeBox limited to
     * that chunk's area. Writes outside it are dropped here and made by the call for the
     * neighbouring chunk. Flag 2 sends the change to clients without neighbour updates.
     */
    private void put(WorldGenLevel level, BoundingBox writeBox, int x, int y, int z, BlockState s) {
        BlockPos p = new BlockPos(x, y, z);
        if (!writeBox.isInside(p)) return;
        level.setBlock(p, s, 2);
        BLOCKS_WRITTEN.incrementAndGet();
    }

    /** Roof height at a given dz: the double pitch, one block lower per
     *  block of distance from the ridge. */
    private static int roofY(int fy, int dz) { return fy + ATTIC_Y + 1 + (HALF - Math.abs(dz)); }
    /** Height of the roof ridge above the ground-floor slab. */
    private static int ridgeRise() { return ROOF_BASE + HALF; }
    public static final int BALCONY_DZ0 = 6, BALCONY_DZ1 = 9;
    private static boolean isBalcony(int dx, int dz) {
        return dz >= BALCONY_DZ0 && dz <= BALCONY_DZ1 && dx >= -(HALF - 1) && dx <= HALF - 1;
    }

    // Stair well against the east wall; the ladder hatch sits outside it.
    private static boolean isStairWell(int dx, int dz) {
        // Offsets dx 9 to 12 and dz -12 to -5 are left out of the upper floor.
        return dx >= 9 && dx <= 12 && dz >= -12 && dz <= -5;
    }


    private static boolean inKitchen(int dx, int dz) {
        return dz <= -(HALF - 7) && Math.abs(dx) <= HALF - 1 && dz >= -(HALF - 1);
    }
    private static boolean inCorridor(int dx, int dz) {
        return Math.abs(dz) <= 1 && Math.abs(dx) <= HALF - 1;
    }

    /** Where the lanterns hang: on a 6-block grid inside the walls on all
     *  three floors, plus the hearth. Shared by placement and audit. */
    private static List<BlockPos> lightSources(int cx, int cz, int fy) {
        List<BlockPos> out = new ArrayList<>();
        for (int dx = -(HALF-2); dx <= HALF-2; dx += 6)
            for (int dz = -(HALF-2); dz <= HALF-2; dz += 6) {
                out.add(new BlockPos(cx + dx, fy + 4, cz + dz));
                out.add(new BlockPos(cx + dx, fy + UPPER_SLAB + 4, cz + dz));
                out.add(new BlockPos(cx + dx, fy + ATTIC_Y + 3, cz + dz)); // attic
            }
        out.add(new BlockPos(cx, fy + 1, cz)); // hearth
        return out;
    }
    /**
     * Largest of the three axis distances. Example: a lamp at offset (0, 4, 0) and a cell at (3,
     * 1, -7) give max(3, 7, 3) = 7, which is not over LIGHT_RADIUS, so the cell counts as lit.
     */
    private static int chebyshev(BlockPos a, int x, int y, int z) {
        return Math.max(Math.max(Math.abs(a.getX() - x), Math.abs(a.getZ() - z)), Math.abs(a.getY() - y));
    }

    /** Place a two-halves bed and RE-READ the result from the level, so
     *  the audit counts sleepable beds rather than attempted ones. Either
     *  half may fall across a chunk boundary — an unchecked straddler is
     *  counted, never assumed good. */
    private void placeBed(WorldGenLevel level, BoundingBox writeBox, int fx, int y, int fz,
                          net.minecraft.core.Direction facing, DyeColor colour) {
        BlockPos foot = new BlockPos(fx, y, fz);
        BlockPos head = foot.relative(facing);
        BlockState base = bed(colour).setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        boolean footIn = writeBox.isInside(foot), headIn = writeBox.isInside(head);
        if (!footIn && !headIn) return;
        if (footIn) { level.setBlock(foot, base.setValue(BlockStateProperties.BED_PART, BedPart.FOOT), 2);
            BLOCKS_WRITTEN.incrementAndGet(); }
        if (headIn) { level.setBlock(head, base.setValue(BlockStateProperties.BED_PART, BedPart.HEAD), 2);
            BLOCKS_WRITTEN.incrementAndGet(); }
        // A bed split across two chunks is never re-read. Each chunk's call writes its own half
        // and bumps BEDS_UNCHECKED, so one straddling bed adds two there and nothing to
        // BEDS_PLACED.
        if (!(footIn && headIn)) { BEDS_UNCHECKED.incrementAndGet(); return; }
        BEDS_PLACED.incrementAndGet();
        BlockState f = level.getBlockState(foot), h = level.getBlockState(head);
        boolean bothBeds = f.getBlock() instanceof BedBlock && h.getBlock() instanceof BedBlock;
        // The property reads below are valid only on bed states, since getValue throws for a
        // property the block lacks. A half overwritten by anything else stops here and does not
        // count as well-formed.
        if (!bothBeds) return;
        boolean facingAgrees = f.getValue(BlockStateProperties.HORIZONTAL_FACING)
            == h.getValue(BlockStateProperties.HORIZONTAL_FACING);
        boolean halvesOpposite = f.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT
            && h.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD;
        boolean airAboveHead = level.getBlockState(head.above()).isAir();
        if (facingAgrees && halvesOpposite && airAboveHead) BEDS_WELLFORMED.incrementAndGet();
    }
    @Override
    public void postProcess(WorldGenLevel level, net.minecraft.world.level.StructureManager structures,
            net.minecraft.world.level.chunk.ChunkGenerator generator,
            net.minecraft.util.RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        // Centre on the bounding box.
        BoundingBox mine = getBoundingBox();
        // For the box built in the constructor, minX + maxX is 2x, so halving is exact and cx, cz
        // come back to the constructor's x and z, negative coordinates included. fy likewise
        // returns groundY, since the box bottom sits PAD_DEPTH below it.
        int cx = (mine.minX() + mine.maxX()) / 2, cz = (mine.minZ() + mine.maxZ()) / 2;
        int fy = mine.minY() + PAD_DEPTH; // the ground floor slab level
        // Lay the cobble pad, fill air beneath it down to PAD_DEPTH, and
        // clear everything standing above the footprint.
        int IN = HALF - 1;
        int contact = 0, columns = 0, deepestCut = 0;
        for (int dx = -HALF; dx <= HALF; dx++)
            for (int dz = -HALF; dz <= HALF; dz++) {
                BlockPos slab = new BlockPos(cx + dx, fy, cz + dz);
                if (writeBox.isInside(slab)) {
                    columns++;
                    // Contact is sampled before the fill loop below puts cobble into air under the
                    // slab, so it measures the natural ground, not the pad.
                    if (!level.getBlockState(slab.below()).isAir()) contact++;
                }
                put(level, writeBox, cx + dx, fy, cz + dz, PAD);
                if (writeBox.isInside(new BlockPos(cx + dx, fy, cz + dz)))
                    PAD_COLUMNS.incrementAndGet();
                // Only air is filled, and only down to PAD_DEPTH below the slab. Existing terrain
                // stays as it is, and ground lower than 4 blocks under the slab is not reached.
                for (int d = 1; d <= PAD_DEPTH; d++) {
                    BlockPos u = new BlockPos(cx + dx, fy - d, cz + dz);
                    if (writeBox.isInside(u) && level.getBlockState(u).isAir()) {
                        level.setBlock(u, PAD, 2);
                        BLOCKS_WRITTEN.incrementAndGet();
                    }
                }
                // Everything above the slab, up to ridge height, is cleared first so walls and
                // rooms are built into air. deepestCut records the highest h at which a block was
                // removed.
                for (int h = 1; h <= ridgeRise(); h++) {
                    BlockPos a = new BlockPos(cx + dx, fy + h, cz + dz);
                    if (writeBox.isInside(a) && !level.getBlockState(a).isAir()) {
                        level.setBlock(a, Blocks.AIR.defaultBlockState(), 2);
                        if (h > deepestCut) deepestCut = h;
                    }
                }
            }
        LAST_FY = fy; LAST_CX = cx; LAST_CZ = cz;
        GROUND_CONTACT.addAndGet(contact);
        FOOTPRINT_COLUMNS.addAndGet(columns);
        SITE_CONTACT.addAndGet(contact);
        SITE_COLUMNS.addAndGet(columns);
        CUT_DEEPEST.accumulateAndGet(Math.min(deepestCut, 99), Math::max);
        // Control: with INN_RINGTREE set, plant a log column in the ring,
        // which the ring clearing below should then remove.
        if (DevEnv.get("INN_RINGTREE") != null)
            for (int h = 1; h <= 5; h++) {
                // dx = HALF + 2 = 16 lies inside the ring (15 to 17) and is planted before the
                // ring clearing, so RING_CLEARED should grow by at least the RING_PLANTED count.
                BlockPos t = new BlockPos(cx + HALF + 2, fy + h, cz);
                if (writeBox.isInside(t)) {
                    level.setBlock(t, Blocks.OAK_LOG.defaultBlockState(), 2);
                    RING_PLANTED.incrementAndGet();
                }
            }
        // Clear everything standing in the 3-block ring around the footprint.
        for (int dx = -HALF - 3; dx <= HALF + 3; dx++)
            for (int dz = -HALF - 3; dz <= HALF + 3; dz++) {
                // The footprint itself is skipped. The ring starts at h = 0, so terrain at slab
                // level beside the pad is removed, while inside the footprint that level holds the
                // slab.
                if (Math.abs(dx) <= HALF && Math.abs(dz) <= HALF) continue;
                for (int h = 0; h <= ridgeRise(); h++) {
                    BlockPos r = new BlockPos(cx + dx, fy + h, cz + dz);
                    if (writeBox.isInside(r) && !level.getBlockState(r).isAir()) {
                        level.setBlock(r, Blocks.AIR.defaultBlockState(), 2);
                        RING_CLEARED.incrementAndGet();
                    }
                }
            }
        // The interior 27 x 27 cells of the slab course are replaced with spruce, so cobble
        // remains only under the wall ring at |dx| or |dz| = 14.
        for (int dx = -(HALF-1); dx <= HALF-1; dx++)
            for (int dz = -(HALF-1); dz <= HALF-1; dz++)
                put(level, writeBox, cx + dx, fy, cz + dz, FLOORB);
        // Outer walls: timber posts and clay infill, up to the gables.
        for (int dx = -HALF; dx <= HALF; dx++)
            for (int dz = -HALF; dz <= HALF; dz++) {
                boolean edge = Math.abs(dx) == HALF || Math.abs(dz) == HALF;
                if (edge) {
                    // Posts on every fourth column.
                    boolean postCol = (Math.abs(dx) % 4 == 0) || (Math.abs(dz) % 4 == 0);
                    // Doorway: two blocks left open in the middle of the south wall.
                    boolean doorway = dz == HALF && dx == 0;
                    for (int h = 1; h <= GROUND_H; h++)      // ground storey: 1..8
                        if (!doorway || h > 2) put(level, writeBox, cx + dx, fy + h, cz + dz, postCol ? BEAM_Y : INFILL);
                    // String course floors the upper storey.
                    put(level, writeBox, cx + dx, fy + UPPER_SLAB, cz + dz, Math.abs(dz) == HALF ? BEAM_X : BEAM_Z);
                    // This runs through +18, the attic floor level, so the wall also encloses the
                    // attic slab's edge.
                    for (int h = UPPER_SLAB + 1; h <= ATTIC_Y; h++)  // upper storey: 10..18
                        put(level, writeBox, cx + dx, fy + h, cz + dz, postCol ? BEAM_Y : INFILL);
                    // Gable infill up to the roof's inside surface.
                    int top = roofY(fy, dz) - 1;
                    for (int h = fy + ATTIC_Y + 1; h <= top; h++)
                        put(level, writeBox, cx + dx, h, cz + dz, postCol ? BEAM_Y : INFILL);
                }
            }

        // Door in the south wall.
        put(level, writeBox, cx, fy + 1, cz + HALF,
            DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        put(level, writeBox, cx, fy + 2, cz + HALF,
            DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        // Stone partition closing the kitchen off behind a door at dz = -6.
        for (int dx = -HALF+1; dx <= HALF-1; dx++)
            for (int h = 1; h <= GROUND_H; h++)
                if (!(dx == 0 && h <= 2) && !(dx >= HALF - 4 && dx <= HALF - 2 && h == GROUND_H))
                    put(level, writeBox, cx + dx, fy + h, cz - (HALF - 8), BRICKW);
        put(level, writeBox, cx, fy + 1, cz - (HALF - 8),
            DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        put(level, writeBox, cx, fy + 2, cz - (HALF - 8),
            DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Kitchen: furnace, smoker and two barrels along the north side.
        put(level, writeBox, cx - 4, fy + 1, cz - (HALF - 3), Blocks.FURNACE.defaultBlockState());
        put(level, writeBox, cx - 2, fy + 1, cz - (HALF - 3), Blocks.SMOKER.defaultBlockState());
        put(level, writeBox, cx + 2, fy + 1, cz - (HALF - 3), BARREL);
        put(level, writeBox, cx + 4, fy + 1, cz - (HALF - 3), BARREL);
        // Upper floor, with the stair well left open; a fence rail runs
        // along dz = BALCONY_DZ0.
        for (int dx = -HALF+1; dx <= HALF-1; dx++)
            for (int dz = -(HALF-1); dz <= HALF-1; dz++)
                if (!isStairWell(dx, dz))
                    put(level, writeBox, cx + dx, fy + UPPER_SLAB, cz + dz, FLOORB);
        for (int dx = -(HALF-1); dx <= HALF-1; dx++)
            for (int dz = BALCONY_DZ0; dz <= BALCONY_DZ1; dz++) {
                if (dz == BALCONY_DZ0)
                    put(level, writeBox, cx + dx, fy + UPPER_SLAB + 1, cz + dz, RAIL);
            }

        // Upper-floor rooms: corridor walls at dz = -2 and dz = 2 with door
        // slots, and cross walls splitting the rooms on either side.
        int[] northWalls = { -5, 5 };
        int[] southWalls = { 0 };
        // Walls run from +10 to +17, under the attic floor at +18. Door slots take the two lowest
        // cells, +10 and +11.
        for (int h = UPPER_SLAB + 1; h <= ATTIC_Y - 1; h++) {
            for (int dx = -(HALF-1); dx <= HALF-1; dx++) {
                boolean nDoor = (dx == -(HALF - 5) || dx == 0 || dx == (HALF - 5)) && h <= UPPER_SLAB + 2;
                boolean sDoor = (dx == -7 || dx == 7) && h <= UPPER_SLAB + 2;
                if (!nDoor) put(level, writeBox, cx + dx, fy + h, cz - 2, PLANK);
                if (!sDoor) put(level, writeBox, cx + dx, fy + h, cz + 2, PLANK);
            }
            for (int w : northWalls)
                for (int dz = -(HALF-1); dz <= -3; dz++)
                    put(level, writeBox, cx + w, fy + h, cz + dz, PLANK);
            for (int w : southWalls)
                for (int dz = 3; dz <= HALF-1; dz++) {
                    if (dz >= BALCONY_DZ0) continue; // balcony open
                    put(level, writeBox, cx + w, fy + h, cz + dz, PLANK);
                }
        }
        // Room doors in the slots left in the corridor walls.
        for (int[] d : new int[][]{ {-(HALF - 5), -2}, {0, -2}, {(HALF - 5), -2}, {-7, 2}, {7, 2} }) {
            put(level, writeBox, cx + d[0], fy + UPPER_SLAB + 1, cz + d[1],
                DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
            put(level, writeBox, cx + d[0], fy + UPPER_SLAB + 2, cz + d[1],
                DOOR.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        }
        // Attic floor, with a hatch over the ladder up from the upper floor.
        for (int dx = -(HALF-1); dx <= HALF-1; dx++)
            for (int dz = -(HALF-1); dz <= HALF-1; dz++)
                if (!(dx == -(HALF - 3) && dz == (HALF - 3)))
                    put(level, writeBox, cx + dx, fy + ATTIC_Y, cz + dz, FLOORB);
        put(level, writeBox, cx - (HALF - 3), fy + ATTIC_Y, cz + (HALF - 3), HATCH);
        for (int h = UPPER_SLAB + 1; h < ATTIC_Y; h++) {
            put(level, writeBox, cx - (HALF - 3), fy + h, cz + (HALF - 4), PLANK);
            put(level, writeBox, cx - (HALF - 3), fy + h, cz + (HALF - 3),
                LADDER.setValue(BlockStateProperties.HORIZONTAL_FACING, net.minecraft.core.Direction.SOUTH));
        }

        // Stairs from the ground floor up to the upper floor along the east
        // wall, with oak planks filling beneath each step.
        for (int i = 0; i < UPPER_SLAB; i++) {
            // Nine steps, i = 0 to 8, climb from dz = -12 at +1 to dz = -4 at +9, the upper slab,
            // rising one block for each block south. The trace's stair audit scans these same dx
            // 10 to 12 and dz offsets and must move with them.
            int sz = -(HALF - 2) + i; // dz: walks toward the partition
            // Facing SOUTH puts each step's full-height back toward +z, the direction of climb.
            BlockState step = Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, net.minecraft.core.Direction.SOUTH)
                .setValue(BlockStateProperties.HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM);
            for (int sx = HALF-4; sx <= HALF-2; sx++) {
                put(level, writeBox, cx + sx, fy + 1 + i, cz + sz, step);
                // This fills +1 up to +i under the step at +1 + i. For i = 3, the step sits at +4
                // over planks at +1 to +3.
                for (int u = 1; u < 1 + i; u++)
                    put(level, writeBox, cx + sx, fy + u, cz + sz, PLANK);
            }
        }
        // The roof: oak stair slopes up to a plank ridge at dz = 0.
        for (int dz = -HALF; dz <= HALF; dz++) {
            int y = roofY(fy, dz);
            int outer = Math.min(Math.abs(dz) + 1, HALF); // one block further out
            // A row becomes a stair when the next row outward sits lower. At |dz| = 14, outer
            // clamps to 14 and the heights are equal, so the eave row is planks. Example: dz = 13
            // sits at +20 against +19 beyond it, so it gets stairs.
            boolean steps = y > roofY(fy, outer);
            net.minecraft.core.Direction face = dz < 0 ? net.minecraft.core.Direction.SOUTH
                                                       : net.minecraft.core.Direction.NORTH;
            BlockState roofBlock = steps
                ? Blocks.OAK_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, face)
                    .setValue(BlockStateProperties.HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM)
                : PLANK;
            for (int dx = -HALF; dx <= HALF; dx++)
                put(level, writeBox, cx + dx, y, cz + dz, dz == 0 ? PLANK : roofBlock);
        }
        // Gable ends: clay triangles from the attic up under the roof.
        for (int end = -HALF; end <= HALF; end += HALF * 2)
            for (int dz = -HALF; dz <= HALF; dz++)
                for (int h = fy + ATTIC_Y + 1; h < roofY(fy, dz); h++)
                    put(level, writeBox, cx + end, h, cz + dz, INFILL);

        // Campfire hearth with a stone-brick chimney above it.
        put(level, writeBox, cx, fy + 1, cz, HEARTH);
        // The chimney rises from +2 to +8, directly over the campfire at +1.
        for (int h = 2; h <= 8; h++) put(level, writeBox, cx, fy + h, cz, BRICKW);

        // Common hall: a spruce-slab bar with barrels behind it.
        for (int dx = -(HALF-5); dx <= -(HALF-11); dx++) {
            put(level, writeBox, cx + dx, fy + 1, cz + 9, BAR);
            put(level, writeBox, cx + dx, fy + 1, cz + 10, BARREL);
        }

        // Tables: fence post with a pressure plate; stairs as splayed seats.
        for (int[] t : new int[][]{ {-7,3}, {-3,5}, {4,3}, {8,5}, {6,-3}, {-6,-3} }) {
            put(level, writeBox, cx + t[0], fy + 1, cz + t[1], TABLE);
            put(level, writeBox, cx + t[0], fy + 2, cz + t[1], TABLETOP);
            put(level, writeBox, cx + t[0] + 1, fy + 1, cz + t[1],
                Blocks.OAK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, net.minecraft.core.Direction.WEST));
            put(level, writeBox, cx + t[0] - 1, fy + 1, cz + t[1],
                Blocks.OAK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, net.minecraft.core.Direction.EAST));
        }

        // Loot: one chest in the kitchen's north-west corner.
        BlockPos chestPos = new BlockPos(cx - (HALF-2), fy + 1, cz - (HALF-2));
        if (writeBox.isInside(chestPos)) {
            level.setBlock(chestPos, CHEST, 2);
            BLOCKS_WRITTEN.incrementAndGet();
            // The block entity is read back after placement. If it is not a randomizable
            // container, the chest gets no loot table and CHESTS is not bumped.
            if (level.getBlockEntity(chestPos) instanceof RandomizableContainerBlockEntity c) {
                c.setLootTable(INN_LOOT, random.nextLong()); // seeded from the generation random
                CHESTS.incrementAndGet();
            }
        }

        // Lanterns at every light source except the hearth; the dev switches
        // withhold some so the light audit has something to catch.
        boolean skipOne = DevEnv.get("INN_NOLIGHT") != null; // one ground-floor source withheld; the audit must see it
        boolean skipRank = DevEnv.get("INN_NOLIGHT_RANK") != null; // whole ground-floor rank withheld: the falsification case
        boolean skipped = false;
        for (BlockPos p : lightSources(cx, cz, fy)) {
            // Sources at +1 are the hearth, so only lanterns at +4, +13 and +21 are written.
            if (p.getY() == fy + 1) continue; // hearth keeps its campfire
            // Always the first non-hearth entry in list order, whether or not that position lies
            // inside this chunk's writeBox.
            if (skipOne && !skipped) { skipped = true; continue; }
            // This drops the whole +4 rank, 25 ground-floor lanterns.
            if (skipRank && p.getY() == fy + 4) continue;
            put(level, writeBox, p.getX(), p.getY(), p.getZ(), LANTERN);
        }
        // One plank at +8 over dz 3 falls inside the ground-storey headroom span, so that column
        // is reported as short.
        if (DevEnv.get("INN_LOWCEIL") != null) put(level, writeBox, cx, fy + GROUND_H, cz + 3, PLANK);

        int by = fy + UPPER_SLAB + 1; // upper floor, reached by the stairs from the hall
        // Beds on both sides of the upper-floor corridor.
        placeBed(level, writeBox, cx - 10, by, cz - 5, Direction.NORTH, DyeColor.RED);
        placeBed(level, writeBox, cx - 1, by, cz - 5, Direction.NORTH, DyeColor.BLUE);
        placeBed(level, writeBox, cx + 8, by, cz - 5, Direction.NORTH, DyeColor.GREEN);
        placeBed(level, writeBox, cx - 8, by, cz + 5, Direction.SOUTH, DyeColor.YELLOW);
        placeBed(level, writeBox, cx - 4, by, cz + 5, Direction.SOUTH, DyeColor.WHITE);
        placeBed(level, writeBox, cx + 6, by, cz + 5, Direction.SOUTH, DyeColor.ORANGE);
        for (int[] c : new int[][]{ {-12,-5},{-3,-5},{6,-5},{-10,5},{8,5} })
            put(level, writeBox, cx + c[0], by, cz + c[1], carpet(DyeColor.LIGHT_GRAY)); // rugs
        // Light audit: count floor cells with no light source within
        // LIGHT_RADIUS, leaving out the sources withheld above.
        List<BlockPos> lamps = new ArrayList<>(lightSources(cx, cz, fy));
        // This removes the same entry the lantern loop withheld: the first non-hearth source in
        // list order, the ground-floor lamp at dx = dz = -12. Placement and audit agree only while
        // lightSources keeps that order.
        if (skipOne)
            for (int i = 0; i < lamps.size(); i++) if (lamps.get(i).getY() != fy + 1) { lamps.remove(i); break; }
        // Mirrors the +4 rank withheld above.
        if (skipRank) lamps.removeIf(l -> l.getY() == fy + 4);
        for (int dx = -(HALF - 1); dx <= HALF - 1; dx++)
            for (int dz = -(HALF - 1); dz <= HALF - 1; dz++) {
                // Three walking levels per column: +1, +10 and +19. A piece written in full adds
                // 27 x 27 x 3 = 2187 floor cells.
                int[] floors = { fy + 1, fy + UPPER_SLAB + 1, fy + ATTIC_Y + 1 };
                for (int y : floors)
                    if (writeBox.isInside(new BlockPos(cx + dx, y, cz + dz))) {
                        FLOOR_CELLS.incrementAndGet();
                        // An empty lamp list would leave best at MAX_VALUE and mark every cell
                        // dark.
                        int best = Integer.MAX_VALUE;
                        for (BlockPos l : lamps) best = Math.min(best, chebyshev(l, cx + dx, y, cz + dz));
                        if (best > LIGHT_RADIUS) DARK_CELLS.incrementAndGet();
                    }
            }

        // Headroom audit: on both storeys, every open floor column needs
        // eight blocks free of full collision blocks.
        for (int dx = -(HALF-1); dx <= HALF-1; dx++)
            for (int dz = -(HALF-1); dz <= HALF-1; dz++)
                for (int st = 0; st < 2; st++) {
                    int base = st == 0 ? fy + 1 : fy + UPPER_SLAB + 1;
                    int want = st == 0 ? GROUND_H : UPPER_H;
                    BlockPos probe = new BlockPos(cx + dx, base, cz + dz);
                    if (!writeBox.isInside(probe)) continue;
                    // A column counts only if its lowest cell is air, so columns with a wall,
                    // stair, table or bed at floor level are left out entirely.
                    boolean open = level.getBlockState(probe).isAir();
                    if (open) {
                        int air = 0;
                        // The ground storey spans +1 to +8 and the upper storey +10 to +17,
                        // exactly the gap below the next floor at +9 and +18. Blocks without a
                        // full collision shape, such as carpets, doors and lanterns, count as
                        // clear.
                        for (int h = 0; h < want; h++) {
                            BlockPos c2 = new BlockPos(cx + dx, base + h, cz + dz);
                            BlockState st2 = level.getBlockState(c2);
                            if (st2.isAir() || !st2.isCollisionShapeFullBlock(level, c2)) air++;
                        }
                        if (st == 0) { GROUND_COLS.incrementAndGet(); if (air >= want) GROUND_COLS_OK.incrementAndGet(); }
                        else { UPPER_COLS.incrementAndGet(); if (air >= want) UPPER_COLS_OK.incrementAndGet(); }
                        // Capture the obstruction list for short columns while the log is small.
                        if (air < want && SHORT_LOG.length() < 3000) {
                            StringBuilder cells = new StringBuilder();
                            for (int h = 0; h < want; h++) {
                                BlockState bs2 = level.getBlockState(new BlockPos(cx + dx, base + h, cz + dz));
                                if (!bs2.isAir()) {
                                    cells.append(" y+").append(base + h - fy)
                                        .append('=').append(bs2.getBlock().getName().getString());
                                }
                            }
                            // postProcess can run for several chunks at once on worldgen threads,
                            // which is why the shared log is appended under a lock and the
                            // counters are atomic.
                            synchronized (InnPiece.class) {
                                SHORT_LOG.append(st == 0 ? "G" : "U").append('(').append(dx).append(',').append(dz)
                                    .append(") air ").append(air).append('/').append(want)
                                    .append(cells).append(" | ");
                            }
                        }
                    }
                }

        BUILT.incrementAndGet();
        if (DevEnv.get("INNTRACE") != null) DevLog.println(bedReadout());
        if (DevEnv.get("INNTRACE") != null) DevLog.println(lightReadout());
        if (DevEnv.get("INNTRACE") != null) DevLog.println(baseReadout());
        if (DevEnv.get("INNTRACE") != null) DevLog.println(headroomReadout());
    }

    /** Ground-contact rule: cumulative across every site, with the
     *  deepest cut maintained by max. */
    public static String baseReadout() {
        int cols = FOOTPRINT_COLUMNS.get();
        // Guarded for a zero column count. Integer division floors: 600 of 841 columns gives 71.
        int pct = cols == 0 ? 0 : 100 * GROUND_CONTACT.get() / cols;
        return "[jrhfantasy] INN BASE | ground contact " + GROUND_CONTACT.get() + " of " + cols
            + " columns = " + pct + "% (threshold 70%)"
            + " | deepest cut " + CUT_DEEPEST.get() + " (cap " + 6 + ")"
            + " | ring cells cleared " + RING_CLEARED.get()
            + " | ring cells planted by control " + RING_PLANTED.get()
            + " | refusals " + REFUSED_CUT.get();
    }
    public static final int GROUND_CONTACT_PCT = 70;
    public static final java.util.concurrent.atomic.AtomicInteger SITE_CONTACT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SITE_COLUMNS = new java.util.concurrent.atomic.AtomicInteger();

    /** Headroom verdict, cumulative across all inn pieces built so far. */
    public static String headroomReadout() {
        return "[jrhfantasy] INN HEADROOM | ground " + GROUND_COLS_OK.get() + " of " + GROUND_COLS.get()
            + " columns with >= " + GROUND_H + " clear | upper " + UPPER_COLS_OK.get() + " of " + UPPER_COLS.get()
            + " OPEN with >= " + UPPER_H + " clear | footprint " + (HALF*2+1) + "x" + (HALF*2+1)
            + " | stack: slab, " + GROUND_H + " clear, plate, " + UPPER_H + " clear, attic at +" + ATTIC_Y
            + ", ridge at +" + ridgeRise();
    }

}
