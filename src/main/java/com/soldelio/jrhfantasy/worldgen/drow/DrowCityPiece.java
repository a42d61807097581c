/*
 * Generates one piece of an underground drow city from a label: the domed cavern, its bridges, its
 * decorations, a corridor tunnel, a side cave, a gate cave, or a single building from
 * DrowCityBlueprint. The constructor works out the piece's bounding box from the label and origin,
 * and postProcess branches on the same label. postProcess writes only the blocks that fall inside
 * the write box it is given, so a large piece is filled in over several calls. The variant decides
 * spawners, gate lanterns and the cyclops camp, and it is saved as one flag alongside the label
 * and origin. Static atomic counters and synchronized lists collect tallies from every piece and
 * thread, and carve logs a summary from the call whose box holds the city centre.
 */
package com.soldelio.jrhfantasy.worldgen.drow;

import com.soldelio.jrhfantasy.FantasyCompat;
import com.soldelio.jrhfantasy.beast.entity.CyclopsEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class DrowCityPiece extends StructurePiece {

    /**
     * Tally from one run of cutTunnel, cutCave or cutTowerCave: the sections carved, how many of
     * them touched existing air, the fluid cells sealed, the steps dropped by the write radius,
     * and the largest floor change between consecutive kept steps (0 for caves).
     */
    public record TunnelSlice(String label, int sections, int metOpen,
                              int water, int lava, int dropped, int biggestStep) {}

    /**
     * The synchronized wrapper lets several generation threads append at once; nothing in this
     * class removes entries, so they accumulate.
     */
    public static final List<TunnelSlice> TUNNELS =
            Collections.synchronizedList(new ArrayList<>());
    public record PlacedCity(int x, int y, int z) {}

    /**
     * Holds one entry per city, added by carve from the call whose write box contains the city
     * centre at ground level.
     */
    public static final List<PlacedCity> LEDGER =
            Collections.synchronizedList(new ArrayList<>());

    /** Loot for the ordinary building chests. */
    public static final ResourceKey<LootTable> LOOT = BuiltInLootTables.SIMPLE_DUNGEON;

    /** Loot for the temple chest. */
    public static final ResourceKey<LootTable> TEMPLE_LOOT = BuiltInLootTables.BASTION_TREASURE;

    /**
     * Sealing material for the cavern dome and band, for pillar columns, and for the rim cells
     * that replace lava or water around tunnels and caves.
     */
    private static final BlockState SHELL = Blocks.DEEPSLATE.defaultBlockState();
    /**
     * Laid on the cavern floor row at y -200 and on the solid floor row under a tunnel.
     */
    private static final BlockState FLOOR = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /**
     * Selects both the box shape and the postProcess branch. Special pieces use double-underscore
     * labels; any other label is looked up as a building in the blueprint.
     */
    private final String label;
    /**
     * World coordinates that every blueprint offset is added to.
     */
    private final int originX, originY, originZ;

    public DrowCityPiece(String label, int originX, int originY, int originZ) {
        // Defaults to the living variant.
        this(label, originX, originY, originZ, DrowCityBlueprint.LIVING);
    }

    public DrowCityPiece(String label, int originX, int originY, int originZ, DrowCityBlueprint.Variant variant) {
        // The box is needed by super, which must run first, so it is computed statically from the
        // label and origin alone.
        super(DrowCityStructure.PIECE, 0, boxFor(label, originX, originY, originZ));
        this.label = label;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.variant = variant;
    }

    /**
     * The box for each kind of piece: the cavern, decor, bridges, tunnels
     * and caves by their own extents, a building by its blocks.
     */
    private static BoundingBox boxFor(String label, int originX, int originY, int originZ) {
        if ("__cavern__".equals(label)) {
            // Radius 66 matches rOuter in carve. Y starts at the fixed floor -200 rather than at
            // originY and rises to the blueprint's ceiling top.
            int r = 66;
            return new BoundingBox(originX - r, -200, originZ - r,
                    originX + r, DrowCityBlueprint.ceilingTopY(), originZ + r);
        }
        if ("__decor__".equals(label)) {
            // covers the gate posts and the tower banners and paintings
            int r = 62;
            // Y spans from one below the origin to 40 above it.
            return new BoundingBox(originX - r, originY - 1, originZ - r,
                    originX + r, originY + 40, originZ + r);
        }
        if ("__bridges__".equals(label)) {
            // m becomes the largest absolute x or z endpoint over all bridges, plus 3. For
            // example, endpoints reaching 40 give a square from originX-43 to originX+43.
            int m = 0;
            for (DrowCityBlueprint.Bridge br : DrowCityBlueprint.bridges()) {
                m = Math.max(m, Math.max(Math.abs(br.x1()), Math.abs(br.x2())));
                m = Math.max(m, Math.max(Math.abs(br.z1()), Math.abs(br.z2())));
            }
            m += 3;
            // deck height plus headroom, with a margin below
            return new BoundingBox(originX - m, originY + 15 - 2, originZ - m,
                    originX + m, originY + 15 + 5, originZ + m);
        }
        if (label.startsWith("__tunnel")) {
            // walk the corridor once and take its true bounds
            int i = Integer.parseInt(label.substring(8, label.length() - 2));
            // Starting from the extreme int values lets the first cell set every bound.
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE,
                minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE,
                minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            // This uses the same step range 0..56 as cutTunnel, but the laterals -3..3 reach one
            // further on each side than the ring at ±2 that cutTunnel writes.
            for (int s = 0; s <= 56; s++) {
                for (int lateral = -3; lateral <= 3; lateral++) {
                    int[] c = DrowCityBlueprint.tunnelCell(i, s, lateral);
                    minX = Math.min(minX, originX + c[0]); maxX = Math.max(maxX, originX + c[0]);
                    minZ = Math.min(minZ, originZ + c[1]); maxZ = Math.max(maxZ, originZ + c[1]);
                    // a margin of two above the headroom and below the floor
                    minY = Math.min(minY, originY + c[2] - 2);
                    // Top is floor + 3 headroom + 2 margin. For a cell with c[2] = 10, Y spans
                    // originY+8 to originY+15.
                    maxY = Math.max(maxY, originY + c[2] + 3 + 2);
                }
            }
            return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        }
        if (label.startsWith("__towercave")) {
            // For a label such as __towercave2_1__, body is 2_1, so which is 2 and dir is 1.
            String body = label.substring("__towercave".length(), label.length() - 2);
            int which = Integer.parseInt(body.substring(0, body.indexOf('_')));
            int dir = Integer.parseInt(body.substring(body.indexOf('_') + 1));
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE,
                    maxZ = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            // the same walk as cutTowerCave
            for (int s = 0; s <= 64; s++) {
                int[] c = DrowCityBlueprint.gateCavePoint(which, dir, s);
                // Each path point is widened by a fixed 4 on every axis.
                minX = Math.min(minX, originX + c[0] - 4); maxX = Math.max(maxX, originX + c[0] + 4);
                minZ = Math.min(minZ, originZ + c[1] - 4); maxZ = Math.max(maxZ, originZ + c[1] + 4);
                minY = Math.min(minY, originY + c[2] - 4); maxY = Math.max(maxY, originY + c[2] + 4);
            }
            return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        }
        if (label.startsWith("__cave")) {
            // The number between the prefix and the last two characters picks the cave mouth.
            int i = Integer.parseInt(label.substring("__cave".length(), label.length() - 2));
            DrowCityBlueprint.CaveMouth m = DrowCityBlueprint.caveMouths().get(i);
            // walk the cave once and take the real bounds, with a margin of four
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE,
                minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE,
                minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            // Walks steps 0 through reach inclusive, as cutCave does.
            for (int s = 0; s <= m.reach(); s++) {
                int[] c = DrowCityBlueprint.cavePoint(m, s);
                minX = Math.min(minX, originX + c[0] - 4); maxX = Math.max(maxX, originX + c[0] + 4);
                minZ = Math.min(minZ, originZ + c[1] - 4); maxZ = Math.max(maxZ, originZ + c[1] + 4);
                minY = Math.min(minY, originY + c[2] - 4); maxY = Math.max(maxY, originY + c[2] + 4);
            }
            return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        }
        // Any other label names a building. Its box is measured from the living layout whatever
        // the piece's variant. An unknown label falls back to a 9 by 7 by 9 box at the origin.
        DrowCityBlueprint.Building b = find(label, DrowCityBlueprint.LIVING);
        if (b == null) return new BoundingBox(originX, originY, originZ, originX + 8, originY + 6, originZ + 8);
        // The bounds start at 0 rather than at extreme values, so the box always contains the
        // origin even when every block has a positive offset.
        int minX = 0, maxX = 0, minZ = 0, maxZ = 0, minY = 0, maxY = 0;
        for (DrowCityBlueprint.Placed pb : b.blocks()) {
            minX = Math.min(minX, pb.pos().getX());
            maxX = Math.max(maxX, pb.pos().getX());
            minY = Math.min(minY, pb.pos().getY());
            maxY = Math.max(maxY, pb.pos().getY());
            minZ = Math.min(minZ, pb.pos().getZ());
            maxZ = Math.max(maxZ, pb.pos().getZ());
        }
        return new BoundingBox(originX + minX, originY + minY, originZ + minZ,
                originX + maxX, originY + maxY, originZ + maxZ);
    }

    /**
     * Linear search by label; returns the first match or null.
     */
    private static DrowCityBlueprint.Building find(String label, DrowCityBlueprint.Variant v) {
        for (DrowCityBlueprint.Building b : DrowCityBlueprint.city(v).buildings()) {
            if (b.label().equals(label)) return b;
        }
        return null;
    }

    /**
     * Rebuilds a saved piece. The defaults (cavern label, origin 0, -199, 0, living) apply only to
     * missing keys, and the superclass restores the bounding box from the tag.
     */
    public DrowCityPiece(CompoundTag tag) {
        super(DrowCityStructure.PIECE, tag);
        this.label = tag.getStringOr("jrh_label", "__cavern__");
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", -199);
        this.originZ = tag.getIntOr("jrh_z", 0);
        // Only the fallen flag is stored, so any variant that is not lit reloads as FALLEN and any
        // lit one reloads as LIVING.
        this.variant = tag.getBooleanOr("jrh_fallen", false) ? DrowCityBlueprint.FALLEN : DrowCityBlueprint.LIVING;
    }

    /**
     * Chooses the building layout and decides whether spawners appear, whether gate lanterns are
     * lit and whether the cyclops camp is placed.
     */
    private final DrowCityBlueprint.Variant variant;

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("jrh_label", label);
        // Stored as the inverse of lit and read back by the tag constructor.
        tag.putBoolean("jrh_fallen", !variant.lit());
        tag.putInt("jrh_x", originX);
        tag.putInt("jrh_y", originY);
        tag.putInt("jrh_z", originZ);
    }

    public String label() {
        return label;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator gen,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        // Each special label returns after its own work; only labels that match none of them reach
        // the building code.
        if ("__cavern__".equals(label)) {
            carve(level, writeBox);
            return;
        }
        if (label.startsWith("__tunnel")) {
            cutTunnel(level, writeBox);
            return;
        }
        if ("__bridges__".equals(label)) {
            buildBridges(level, writeBox);
            return;
        }
        if ("__decor__".equals(label)) {
            decorate(level, writeBox, random);
            // The cyclops camp is placed by the decor piece, and only in the fallen variant.
            if (variant == DrowCityBlueprint.FALLEN) fallenCyclops(level, writeBox);
            return;
        }
        if (label.startsWith("__towercave")) {
            cutTowerCave(level, writeBox);
            return;
        }
        if (label.startsWith("__cave")) {
            cutCave(level, writeBox);
            return;
        }
        // an ordinary building: place its blocks that fall inside the write box
        DrowCityBlueprint.Building b = find(label, variant);
        // A label with no building in this variant's blueprint writes nothing.
        if (b == null) return;
        int written = 0;
        for (DrowCityBlueprint.Placed p : b.blocks()) {
            BlockPos w = new BlockPos(originX + p.pos().getX(),
                    originY + p.pos().getY(), originZ + p.pos().getZ());
            if (!writeBox.isInside(w)) continue;
            // Flag 2 sends the change to clients without neighbour updates, so placed blocks do
            // not react to one another during generation.
            level.setBlock(w, p.state(), 2);
            written++;
        }
        // The spawner and chest are tried only by calls that wrote at least one building block,
        // and each still checks its own position against the write box.
        if (written == 0) return;
        // Spawners appear only in variants that report populated.
        if (variant.populated()) placeSpawner(level, writeBox, b, random);
        placeChest(level, writeBox, b, random);
    }

    /** Every block the whole cavern would write, counted by the same
     *  column walk the carver uses over the full square, without box
     *  clipping. Computed once and cached. */
    private static long expectedShellBlocks() {
        // A value of -1 marks the total as not yet computed. Two threads may both run the walk
        // before either stores the result.
        long cached = expectedShellBlocks;
        if (cached >= 0) return cached;
        final int rOuter = 66;
        final int floorY = -200;
        final int groundY = -199;
        // The tallest ceiling offset of 42 plus 5 rows of shell gives -199 + 47 = -152.
        final int maxCeilTop = groundY + 42 + 5;
        long total = 0;
        // Walks the full 133 by 133 square from -66 to 66 with no write-box clipping, applying the
        // same column tests as carve.
        for (int dx = -rOuter; dx <= rOuter; dx++) {
            for (int dz = -rOuter; dz <= rOuter; dz++) {
                if (!DrowCityBlueprint.withinWriteRadius(dx, dz)) continue;
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                int rEff = DrowCityBlueprint.wallRadiusAt(dx, dz);
                boolean interior = dist <= rEff;
                boolean band = !interior && dist <= rEff + 4;
                if (!interior && !band) continue;
                int ceilY = groundY + DrowCityBlueprint.ceilingHeightAt(dx, dz);
                // An interior column with ceiling offset 30 gives ceilY -169 and top -165, so it
                // counts -165 - (-200) + 1 = 36 cells. Every band column counts -152 + 200 + 1 =
                // 49.
                int top = band ? maxCeilTop : ceilY + 5 - 1;
                if (top < floorY) continue; // matches `for (y = yLo..)` when yHi < yLo
                total += (top - floorY + 1);
            }
        }
        expectedShellBlocks = total;
        return total;
    }
    /**
     * Volatile, so a total stored by one thread is seen by the others.
     */
    private static volatile long expectedShellBlocks = -1;

    /**
     * Counts block entities that already had a level when they were fetched after placement.
     */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();
    /**
     * Cumulative nanoseconds spent in carve across all calls and threads.
     */
    public static final AtomicLong TOTAL_NANOS = new AtomicLong();
    /**
     * Number of carve calls that have run.
     */
    public static final AtomicInteger PIECES_RUN = new AtomicInteger();
    /**
     * Total cells written by every carve call.
     */
    public static final AtomicInteger CARVED = new AtomicInteger();

    // Shell cells the carver visited, and those it skipped for lying
    // outside this piece's write box.
    public static final AtomicLong SHELL_VISITS = new AtomicLong();
    public static final AtomicLong SHELL_DISCARDED = new AtomicLong();

    /**
     * Spawners whose block entity was found and configured.
     */
    public static final AtomicInteger SPAWNERS = new AtomicInteger();

    /**
     * Chests whose block entity was found and given a loot table.
     */
    public static final AtomicInteger CHESTS = new AtomicInteger();

    /** Lava and water cells the cavern overwrote. */
    public static final AtomicInteger LAVA_DISPLACED = new AtomicInteger();
    public static final AtomicInteger WATER_DISPLACED = new AtomicInteger();

    /** Blocks the whole cavern should write (equals CARVED only if nothing
     *  clips the shell). */
    public static final AtomicInteger CAVERN_INTENDED = new AtomicInteger();

    /**
     * Cells that carve turned to shell because their column lies within a pillar's radius below
     * the ceiling.
     */
    public static final AtomicInteger PILLAR_BLOCKS = new AtomicInteger();

    /**
     * Deck cells written by buildBridges.
     */
    public static final AtomicInteger BRIDGE_COLS = new AtomicInteger();
    public static final AtomicInteger BRIDGE_INTENDED = new AtomicInteger();
    /** Bridge deck cells that replaced a motion-blocking block. */
    public static final AtomicInteger BRIDGE_THROUGH_ROCK = new AtomicInteger();
    public static final AtomicInteger WEBS = new AtomicInteger();
    /**
     * Called right after each block entity is fetched, to tally how many already report a level.
     */
    private static void countIfLive(BlockEntity be) {
        if (be.hasLevel()) BE_WITH_LEVEL.incrementAndGet();
    }

    private void placeSpawner(WorldGenLevel level, BoundingBox writeBox, DrowCityBlueprint.Building b,
                              RandomSource random) {
        // spawnerLocals gives offsets local to the building; each is placed only if it lands in
        // this write box.
        for (BlockPos local : DrowCityBlueprint.spawnerLocals(b)) {
            BlockPos w = new BlockPos(originX + local.getX(), originY + local.getY(), originZ + local.getZ());
            if (!writeBox.isInside(w)) continue;
            level.setBlock(w, Blocks.SPAWNER.defaultBlockState(), 2);
            // The spawner is configured only if a spawner block entity is present at that
            // position.
            if (level.getBlockEntity(w) instanceof SpawnerBlockEntity spawner) {
                countIfLive(spawner);
                // The mob depends only on the building label, not on the position.
                spawner.setEntityId(variantFor(b.label()), random);
                SPAWNERS.incrementAndGet();
            }
        }
    }

    /**
     * The spawner mob for a building: casters in the temple, otherwise
     * chosen by the guard tower's index.
     */
    public static EntityType<?> variantFor(String label) {
        if ("temple".equals(label)) return ModEntities.DROW_CASTER;
        // indexOf returns -1 for labels missing from GUARD_TOWERS, so those labels and every index
        // above 1 get crossbows. For example, an index of 1 picks spearmen.
        return switch (DrowCityBlueprint.GUARD_TOWERS.indexOf(label)) {
            case 0 -> ModEntities.DROW_SWORDSMAN;
            case 1 -> ModEntities.DROW_SPEARMAN;
            default -> ModEntities.DROW_CROSSBOW;
        };
    }

    private void placeChest(WorldGenLevel level, BoundingBox writeBox, DrowCityBlueprint.Building b,
                            RandomSource random) {
        // Only the temple and the buildings the blueprint marks as having a chest get one, at most
        // one per building.
        if (!"temple".equals(b.label()) && !DrowCityBlueprint.hasChest(b.label())) return;
        BlockPos w = new BlockPos(originX + DrowCityBlueprint.chestLocal(b).getX(),
                originY + DrowCityBlueprint.chestLocal(b).getY(), originZ + DrowCityBlueprint.chestLocal(b).getZ());
        if (!writeBox.isInside(w)) return;
        level.setBlock(w, Blocks.CHEST.defaultBlockState(), 2);
        if (level.getBlockEntity(w) instanceof RandomizableContainerBlockEntity chest) {
            countIfLive(chest);
            // A loot table is attached with a seed rather than filled now. The temple draws
            // bastion treasure and the rest draw simple dungeon loot.
            chest.setLootTable("temple".equals(b.label()) ? TEMPLE_LOOT : LOOT, random.nextLong());
            CHESTS.incrementAndGet();
        }
    }

    /**
     * Cuts one three-wide, three-high tunnel, sealing lava and water
     * in the ring around it with shell.
     */
    private void cutTunnel(WorldGenLevel level, BoundingBox writeBox) {
        // Index parsed as in boxFor.
        int i = Integer.parseInt(label.substring("__tunnel".length(), label.length() - 2));
        // half width: 1 gives a three-wide corridor
        int hw = 1;
        int sections = 0, metOpen = 0, water = 0, lava = 0, dropped = 0;
        int biggestStep = 0, prevY = Integer.MIN_VALUE;
        // Each step is one cross-section along the path. tunnelCell(i, step, lateral) returns the
        // x and z offsets and a floor height offset.
        for (int step = 0; step <= 56; step++) {
            int[] pt = DrowCityBlueprint.tunnelCell(i, step, 0);
            // A step whose centre lies outside the write radius is skipped whole and counted as
            // dropped, and it does not update prevY.
            if (!DrowCityBlueprint.withinWriteRadius(pt[0], pt[1])) { dropped++; continue; }
            int fy = originY + pt[2];
            // biggestStep is the largest floor jump between consecutive kept steps. For example,
            // floors at originY+10 then originY+13 give 3.
            if (prevY != Integer.MIN_VALUE) biggestStep = Math.max(biggestStep, Math.abs(fy - prevY));
            prevY = fy;
            // First the ring around the section: seal fluids, floor the
            // bottom, and note whether it meets open air.
            boolean sliceCounted = false, sliceOpen = false;
            // With hw at 1 the ring reaches laterals ±2 and heights -1 and 3, so its corners
            // include the cells diagonal to the corridor.
            for (int lateral = -hw - 1; lateral <= hw + 1; lateral++) {
                int[] c = DrowCityBlueprint.tunnelCell(i, step, lateral);
                for (int h = -1; h <= 3; h++) {
                    // the ring: both side walls, the floor row and the roof row
                    boolean ring = Math.abs(lateral) == hw + 1 || h == -1 || h == 3;
                    if (!ring) continue;
                    BlockPos q = new BlockPos(originX + c[0], originY + c[2] + h, originZ + c[1]);
                    if (!writeBox.isInside(q)) continue;
                    BlockState was = level.getBlockState(q);
                    // Fluids are sealed at any ring height. Existing air only marks the slice as
                    // open, and only solid cells in the floor row are repaved, so side and roof
                    // rock is left as found.
                    if (was.getBlock() == Blocks.LAVA) { lava++; level.setBlock(q, SHELL, 2); }
                    else if (level.isWaterAt(q)) { water++; level.setBlock(q, SHELL, 2); }
                    else if (was.isAir()) sliceOpen = true;
                    else if (h == -1) level.setBlock(q, FLOOR, 2);
                }
            }
            // Then carve the interior.
            for (int lateral = -hw; lateral <= hw; lateral++) {
                int[] c = DrowCityBlueprint.tunnelCell(i, step, lateral);
                // Interior rows 0 to 2 sit between the floor row at -1 and the roof row at 3.
                for (int h = 0; h < 3; h++) {
                    BlockPos q = new BlockPos(originX + c[0], originY + c[2] + h, originZ + c[1]);
                    if (!writeBox.isInside(q)) continue;
                    level.setBlock(q, AIR, 2);
                    // sliceCounted means this call wrote at least one interior cell of the step.
                    sliceCounted = true;
                }
            }
            // Clear the risers between this floor and the previous one.
            if (sliceCounted && step > 0) {
                // When the floor changes between steps, the stretch from the lower floor to two
                // above the higher is opened at this step's laterals. For example, floors at 10
                // and 13 clear y 10 through 15, so no rock remains between the two sections.
                int[] pp = DrowCityBlueprint.tunnelCell(i, step - 1, 0);
                for (int yy = Math.min(originY + pp[2], fy);
                     yy <= Math.max(originY + pp[2], fy) + 3 - 1; yy++) {
                    for (int lateral = -hw; lateral <= hw; lateral++) {
                        int[] c = DrowCityBlueprint.tunnelCell(i, step, lateral);
                        BlockPos q = new BlockPos(originX + c[0], yy, originZ + c[1]);
                        if (writeBox.isInside(q)) level.setBlock(q, AIR, 2);
                    }
                }
            }
            // sections and metOpen count only the steps this call carved into.
            if (!sliceCounted) continue;
            sections++;
            if (sliceOpen) metOpen++;
        }
        // A call that neither carved nor dropped anything adds no record.
        if (sections > 0 || dropped > 0)
            TUNNELS.add(new TunnelSlice(label, sections, metOpen, water, lava, dropped, biggestStep));
    }

    /** Results of each cutCave run. */
    public static final List<TunnelSlice> CAVES =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * One deck per bridge, three blocks wide, with headroom cleared above it.
     */
    private void buildBridges(WorldGenLevel level, BoundingBox writeBox) {
        // Every deck lies in one plane, 15 above the origin.
        int deckY = originY + 15;
        int cols = 0, throughRock = 0;
        for (DrowCityBlueprint.Bridge br : DrowCityBlueprint.bridges()) {
            // sx and sz are -1, 0 or 1, and steps is the longer axis span. A bridge from x -10 to
            // 10 at a fixed z therefore takes 21 stations, with sx 1 and sz 0.
            int sx = Integer.signum(br.x2() - br.x1());
            int sz = Integer.signum(br.z2() - br.z1());
            int steps = Math.max(Math.abs(br.x2() - br.x1()), Math.abs(br.z2() - br.z1()));
            for (int s = 0; s <= steps; s++) {
                int bx = originX + br.x1() + sx * s;
                int bz = originZ + br.z1() + sz * s;
                // three wide, laid across the walking axis
                for (int w = -1; w <= 1; w++) {
                    // The width offset goes on the axis the bridge does not move along; in the
                    // example above, w shifts z.
                    int px = bx + (sx == 0 ? w : 0);
                    int pz = bz + (sz == 0 ? w : 0);
                    BlockPos deck = new BlockPos(px, deckY, pz);
                    if (!writeBox.isInside(deck)) continue;
                    // counted where the deck replaces solid rock
                    if (FantasyCompat.blocksMotion(level.getBlockState(deck))) throughRock++;
                    // The deck is written whether or not rock was there; throughRock only tallies.
                    level.setBlock(deck, DECK_BLOCK, 2);
                    cols++;
                    // and clear headroom above it
                    for (int h = 1; h <= 3; h++) {
                        // Three cells of headroom above each deck cell, each checked against the
                        // write box on its own.
                        BlockPos open = new BlockPos(px, deckY + h, pz);
                        if (writeBox.isInside(open)) level.setBlock(open, AIR, 2);
                    }
                }
            }
        }
        // Totals are added once per call, after all bridges.
        BRIDGE_COLS.addAndGet(cols);
        BRIDGE_THROUGH_ROCK.addAndGet(throughRock);
    }

    /**
     * Deck material for every bridge.
     */
    private static final BlockState DECK_BLOCK = Blocks.POLISHED_BLACKSTONE.defaultBlockState();

    private static boolean insideTower(int dx, int dz) {
        for (DrowCityBlueprint.Building b : DrowCityBlueprint.city(DrowCityBlueprint.LIVING).buildings()) {
            if (!"tower".equals(b.kind())) continue;
            if (dx >= b.offX() && dx < b.offX() + b.size()
                    && dz >= b.offZ() && dz < b.offZ() + b.size()) return true;
        }
        return false;
    }

    /**
     * Tallies across all decor calls: gate lanterns lit, banners and paintings placed, and
     * painting attempts that threw.
     */
    public static final AtomicInteger GATES = new AtomicInteger();
    public static final AtomicInteger BANNERS = new AtomicInteger();
    public static final AtomicInteger PAINTINGS = new AtomicInteger();
    public static final AtomicInteger PAINTING_FAILURES = new AtomicInteger();
    private void decorate(WorldGenLevel level, BoundingBox writeBox, RandomSource random) {
        int gates = 0, banners = 0, paintings = 0;
        // gates() gives offsets from the origin. Each gate gets two-high jambs one block to either
        // side along x.
        for (DrowCityBlueprint.Gate g : DrowCityBlueprint.gates()) {
            // two stone jambs flanking the gate, with a lantern between them
            for (int side = -1; side <= 1; side += 2) {
                for (int h = 0; h < 2; h++) {
                    BlockPos p = new BlockPos(originX + g.dx() + side,
                            originY + h, originZ + g.dz());
                    if (writeBox.isInside(p))
                        level.setBlock(p, net.minecraft.world.level.block.Blocks.DEEPSLATE_BRICK_WALL
                                .defaultBlockState(), 2);
                }
            }
            BlockPos lamp = new BlockPos(originX + g.dx(), originY + 2, originZ + g.dz());
            // lanterns only in the lit variant
            if (writeBox.isInside(lamp) && variant.lit()) {
                level.setBlock(lamp,
                        net.minecraft.world.level.block.Blocks.SOUL_LANTERN.defaultBlockState(), 2);
                // GATES counts lanterns, so the fallen variant adds nothing to it.
                GATES.incrementAndGet(); gates++;
            }
        }
        // one black banner beside each tower's door
        for (DrowCityBlueprint.Building b : DrowCityBlueprint.city(variant).buildings()) {
            // Banners use the current variant's building list.
            if (!"tower".equals(b.kind())) continue;
            int bxw = originX + b.offX() + b.doorX(), bzw = originZ + b.offZ() + b.doorZ();
            // The door's place on the tower edge picks the facing: doorX 0 faces west and doorX
            // size-1 faces east. Otherwise doorZ 0 faces north and anything else faces south.
            net.minecraft.core.Direction face = b.doorX() == 0
                    ? net.minecraft.core.Direction.WEST
                    : b.doorX() == b.size() - 1 ? net.minecraft.core.Direction.EAST
                    : b.doorZ() == 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH;
            // hang it on the wall beside the door
            int sideX = (face == net.minecraft.core.Direction.WEST || face == net.minecraft.core.Direction.EAST) ? 0 : 1;
            // A door on a west or east wall puts the banner one block along z; any other door puts
            // it one block along x, three above the origin.
            int sideZ = sideX == 0 ? 1 : 0;
            BlockPos bp = new BlockPos(bxw + sideX, originY + 3, bzw + sideZ);
            if (writeBox.isInside(bp)) {
                level.setBlock(bp, net.minecraft.world.level.block.Blocks.WALL_BANNER
                        .pick(net.minecraft.world.item.DyeColor.BLACK).defaultBlockState()
                        .setValue(net.minecraft.world.level.block.WallBannerBlock.FACING, face), 2);
                // The pattern is applied only if a banner block entity is found at that spot.
                if (level.getBlockEntity(bp) instanceof net.minecraft.world.level.block.entity.BannerBlockEntity banner) {
                    countIfLive(banner);
                    applySpiderPattern(level, banner);
                    BANNERS.incrementAndGet(); banners++;
                }
            }
            // and a painting in each tower
            BlockPos pp = new BlockPos(originX + b.offX() + b.size() - 2,
                    originY + 3, originZ + b.offZ() + 2);
            // The painting goes two in from the tower's east edge and two in from its north edge,
            // three above the origin, facing west. Any throwable from the lookup, construction or
            // spawning is counted in PAINTING_FAILURES, and the loop moves on to the next
            // building.
            if (writeBox.isInside(pp)) try {
                // This local shadows the variant field for the rest of the try block.
                var variant = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.PAINTING_VARIANT)
                        .get(net.minecraft.world.entity.decoration.painting.PaintingVariants.ALBAN).orElse(null);
                if (variant != null) {
                    net.minecraft.world.entity.decoration.painting.Painting art =
                            new net.minecraft.world.entity.decoration.painting.Painting(
                                    level.getLevel(), pp, net.minecraft.core.Direction.WEST, variant);
                    level.addFreshEntity(art);
                    PAINTINGS.incrementAndGet(); paintings++;
                }
            } catch (Throwable th) { PAINTING_FAILURES.incrementAndGet(); }
        }
        // Logged only when something was placed and the worldgen log flag is set.
        if ((gates + banners + paintings) > 0 && com.soldelio.jrhfantasy.gate.WorldgenLog.ON)
            com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                    "JRHDROWDECOR gates={} banners={} paintings={}", gates, banners, paintings);
    }

    /** The Drow device: a purple cross, purple border and black
     *  flower on a black banner. */
    private static void applySpiderPattern(WorldGenLevel level,
                                           net.minecraft.world.level.block.entity.BannerBlockEntity banner) {
        // Layers are stacked in order: cross, then border, then flower on top.
        var reg = level.registryAccess().lookupOrThrow(
                net.minecraft.core.registries.Registries.BANNER_PATTERN);
        java.util.ArrayList<net.minecraft.world.level.block.entity.BannerPatternLayers.Layer> layers =
                new java.util.ArrayList<>();
        addLayer(reg, layers, net.minecraft.world.level.block.entity.BannerPatterns.CROSS, net.minecraft.world.item.DyeColor.PURPLE);
        addLayer(reg, layers, net.minecraft.world.level.block.entity.BannerPatterns.BORDER, net.minecraft.world.item.DyeColor.PURPLE);
        addLayer(reg, layers, net.minecraft.world.level.block.entity.BannerPatterns.FLOWER, net.minecraft.world.item.DyeColor.BLACK);
        if (layers.isEmpty()) return; // no pattern resolved: the banner stays plain
        // The layers reach the block entity by way of the data components on a black banner stack.
        var stack = new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.BANNER.pick(net.minecraft.world.item.DyeColor.BLACK));
        stack.set(net.minecraft.core.component.DataComponents.BANNER_PATTERNS,
                new net.minecraft.world.level.block.entity.BannerPatternLayers(layers));
        banner.applyComponentsFromItemStack(stack);
    }

    private static void addLayer(net.minecraft.core.Registry<net.minecraft.world.level.block.entity.BannerPattern> reg,
                                 java.util.List<net.minecraft.world.level.block.entity.BannerPatternLayers.Layer> out,
                                 net.minecraft.resources.ResourceKey<net.minecraft.world.level.block.entity.BannerPattern> key,
                                 net.minecraft.world.item.DyeColor colour) {
        // A key missing from the registry adds no layer instead of failing.
        reg.get(key).ifPresent(h -> out.add(
                new net.minecraft.world.level.block.entity.BannerPatternLayers.Layer(h, colour)));
    }

    /**
     * Cuts a side cave along its path as a run of spheres, sealing lava
     * and water in the rim around each with shell.
     */
    private void cutCave(WorldGenLevel level, BoundingBox writeBox) {
        // Index parsed as in boxFor.
        int i = Integer.parseInt(label.substring("__cave".length(), label.length() - 2));
        DrowCityBlueprint.CaveMouth m = DrowCityBlueprint.caveMouths().get(i);
        int sections = 0, metOpen = 0, water = 0, lava = 0, dropped = 0;
        for (int step = 0; step <= m.reach(); step++) {
            int[] c = DrowCityBlueprint.cavePoint(m, step);
            // Steps outside the write radius are dropped without carving.
            if (!DrowCityBlueprint.withinWriteRadius(c[0], c[1])) { dropped++; continue; }
            int r = DrowCityBlueprint.caveRadius(m, step);
            boolean counted = false, open = false;
            // The loop cube reaches r+1, so the rim test d <= r+1.5 takes cells out to r+1 along
            // an axis and further where the cube corners allow. With r at 2, (3,0,0) at 3 and
            // (3,1,1) at about 3.32 are rim, while (3,3,0) at about 4.24 lies outside.
            for (int dx = -r - 1; dx <= r + 1; dx++)
                for (int dz = -r - 1; dz <= r + 1; dz++)
                    for (int dy = -r - 1; dy <= r + 1; dy++) {
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        BlockPos q = new BlockPos(originX + c[0] + dx,
                                originY + c[2] + dy, originZ + c[1] + dz);
                        if (!writeBox.isInside(q)) continue;
                        // Interior cells become air unconditionally.
                        if (d <= r) {
                            level.setBlock(q, AIR, 2);
                            counted = true;
                        } else if (d <= r + 1.5) {
                            // Rim cells change only if they hold lava or water, so rock stays.
                            // Air, including air carved by an earlier step, marks the section as
                            // open.
                            BlockState was = level.getBlockState(q);
                            if (was.getBlock() == net.minecraft.world.level.block.Blocks.LAVA) {
                                lava++; level.setBlock(q, SHELL, 2);
                            } else if (level.isWaterAt(q)) {
                                water++; level.setBlock(q, SHELL, 2);
                            } else if (was.isAir()) {
                                open = true;
                            }
                        }
                    }
            // Steps whose sphere falls entirely outside the write box are not counted as sections.
            if (!counted) continue;
            sections++;
            if (open) metOpen++;
        }
        if (sections > 0 || dropped > 0)
            CAVES.add(new TunnelSlice(label, sections, metOpen, water, lava, dropped, 0));
    }

    /** Cuts a gate cave as a run of spheres, only above the cavern shell. */
    private void cutTowerCave(WorldGenLevel level, BoundingBox writeBox) {
        // Parsed as in boxFor: __towercave2_1__ gives which 2 and dir 1.
        String body = label.substring("__towercave".length(), label.length() - 2);
        int which = Integer.parseInt(body.substring(0, body.indexOf('_')));
        int dir = Integer.parseInt(body.substring(body.indexOf('_') + 1));
        int sections = 0, metOpen = 0, water = 0, lava = 0, dropped = 0, biggestStep = 0;
        int prevY = Integer.MIN_VALUE;
        // top of the cavern shell, relative to the origin
        int ceilingShellTop = 47;
        // The same 0 to 64 walk as boxFor.
        for (int step = 0; step <= 64; step++) {
            int[] c = DrowCityBlueprint.gateCavePoint(which, dir, step);
            if (!DrowCityBlueprint.withinWriteRadius(c[0], c[1])) { dropped++; continue; }
            // The step compares the path offsets c[2] directly, without adding originY; the
            // difference is the same either way.
            if (prevY != Integer.MIN_VALUE) biggestStep = Math.max(biggestStep, Math.abs(c[2] - prevY));
            prevY = c[2];
            int r = DrowCityBlueprint.gateCaveRadius(dir, step);
            boolean counted = false, open = false;
            for (int dx = -r - 1; dx <= r + 1; dx++)
                for (int dz = -r - 1; dz <= r + 1; dz++)
                    for (int dy = -r - 1; dy <= r + 1; dy++) {
                        // leave the cavern shell and everything below it alone
                        if (c[2] + dy <= ceilingShellTop) continue;
                        // The height test uses the path offset plus dy, so cells at relative
                        // height 47 or below are neither carved nor sealed.
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        BlockPos q = new BlockPos(originX + c[0] + dx,
                                originY + c[2] + dy, originZ + c[1] + dz);
                        if (!writeBox.isInside(q)) continue;
                        // Cells inside the sphere become air; the rim seals fluids and notes
                        // existing air, as in cutCave.
                        if (d <= r) { level.setBlock(q, AIR, 2); counted = true; }
                        else if (d <= r + 1.5) {
                            BlockState was = level.getBlockState(q);
                            if (was.getBlock() == net.minecraft.world.level.block.Blocks.LAVA) {
                                lava++; level.setBlock(q, SHELL, 2);
                            } else if (level.isWaterAt(q)) {
                                water++; level.setBlock(q, SHELL, 2);
                            } else if (was.isAir()) open = true;
                        }
                    }
            if (!counted) continue;
            sections++;
            if (open) metOpen++;
        }
        if (sections > 0 || dropped > 0)
            TOWER_CAVES.add(new TunnelSlice(label, sections, metOpen, water, lava, dropped, biggestStep));
    }

    /**
     * Results of each cutTowerCave run that carved or dropped something.
     */
    public static final List<TunnelSlice> TOWER_CAVES =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Rebuilds the part of the domed cavern inside the write box, column by column, writing every
     * cell from the floor to the column's top.
     */
    private void carve(WorldGenLevel level, BoundingBox writeBox) {
        long t0 = System.nanoTime();
        final int rOuter = 66;
        final int floorY = -200;
        final int groundY = -199;
        // the band outside the wall is solid up to the tallest ceiling plus shell
        final int maxCeilTop = groundY + 42 + 5;
        // Elapsed time is measured from here and added to TOTAL_NANOS after the walk.
        long jobStartNanos = System.nanoTime();
        int n = 0;
        int lava = 0;
        int water = 0;
        int pillarBlocks = 0;
        List<DrowCityBlueprint.Pillar> pillars = DrowCityBlueprint.pillars();
        // The column range is clipped to both the 66-block square and the write box, so a call
        // visits only its own columns.
        int dxLo = Math.max(-rOuter, writeBox.minX() - originX);
        int dxHi = Math.min(rOuter, writeBox.maxX() - originX);
        int dzLo = Math.max(-rOuter, writeBox.minZ() - originZ);
        int dzHi = Math.min(rOuter, writeBox.maxZ() - originZ);
        for (int dx = dxLo; dx <= dxHi; dx++) {
            for (int dz = dzLo; dz <= dzHi; dz++) {
                // Columns rejected by withinWriteRadius are never written.
                if (!DrowCityBlueprint.withinWriteRadius(dx, dz)) continue;
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                int rEff = DrowCityBlueprint.wallRadiusAt(dx, dz);
                // interior columns are hollowed under the dome; the band is
                // a four-block solid wall just outside it
                boolean interior = dist <= rEff;
                boolean band = !interior && dist <= rEff + 4;
                // Columns outside both the interior and the four-block band are left untouched.
                if (!interior && !band) continue;
                int x = originX + dx;
                int z = originZ + dz;
                boolean pillar = false;
                // A column counts as a pillar if it lies within any pillar's radius, using squared
                // distances. Only interior columns are affected, because band cells are shell
                // anyway.
                for (DrowCityBlueprint.Pillar p : pillars) {
                    int pdx = dx - p.dx(), pdz = dz - p.dz();
                    if (pdx * pdx + pdz * pdz <= p.r() * p.r()) {
                        pillar = true;
                        break;
                    }
                }
                int ceilY = groundY + DrowCityBlueprint.ceilingHeightAt(dx, dz);
                // Interior columns end 4 above ceilY, giving five shell rows from ceilY to
                // ceilY+4; band columns rise to the fixed -152.
                int top = band ? maxCeilTop : ceilY + 5 - 1;
                // Y is also clipped to the write box. When yHi < yLo the column writes nothing.
                int yLo = Math.max(floorY, writeBox.minY());
                int yHi = Math.min(top, writeBox.maxY());
                for (int y = yLo; y <= yHi; y++) {
                    BlockPos w = new BlockPos(x, y, z);
                    SHELL_VISITS.incrementAndGet();
                    if (!writeBox.isInside(w)) {
                        SHELL_DISCARDED.incrementAndGet();
                        continue;
                    }
                    BlockState was = level.getBlockState(w);
                    // count the fluids the write overwrites
                    if (was.getBlock() == net.minecraft.world.level.block.Blocks.LAVA) lava++;
                    else if (level.isWaterAt(w)) water++;
                    BlockState put;
                    // Worked example for an interior column with ceilY -169: y -200 is floor, -199
                    // to -170 is air (shell in a pillar column), and -169 to -165 is shell.
                    if (y == floorY) put = FLOOR;
                    // band and dome cells are shell; pillar columns stay solid below the ceiling
                    else if (band || y >= ceilY) put = SHELL;
                    else if (pillar) {
                        put = SHELL;
                        pillarBlocks++;
                    } else put = AIR;
                    // flag 2 only: no neighbour updates
                    level.setBlock(w, put, 2);
                    // n counts every cell written, whatever state it received.
                    n++;
                }
            }
        }
        // The full-cavern total is the same for every call, so CAVERN_INTENDED is set rather than
        // added, narrowed to int.
        long expected = expectedShellBlocks();
        CARVED.addAndGet(n);
        CAVERN_INTENDED.set((int) expected);
        TOTAL_NANOS.addAndGet(System.nanoTime() - jobStartNanos);
        PIECES_RUN.incrementAndGet();
        PILLAR_BLOCKS.addAndGet(pillarBlocks);
        LAVA_DISPLACED.addAndGet(lava);
        WATER_DISPLACED.addAndGet(water);
        // the city is recorded once, by the piece whose box holds its centre
        if (n > 0 && writeBox.isInside(new BlockPos(originX, groundY, originZ))) {
            // Only the call whose write box holds the centre cell at groundY, and which wrote
            // something, counts and logs the city.
            DrowCityStructure.PLACED.incrementAndGet();
            LEDGER.add(new PlacedCity(originX, groundY, originZ));
            // Three log lines: this city's counts against the expected total, this call's timing
            // and thread, and the session-wide totals.
            if (com.soldelio.jrhfantasy.gate.WorldgenLog.on()) {
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                        "JRHDROWCITY x={} y={} z={} carved={} of {} lava={} water={} (session total {})",
                        originX, groundY, originZ, n, expected, lava, water, CARVED.get());
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                        "JRHDROWCITY TIMING x={} z={} carved={} elapsedMs={} thread={}",
                        originX, originZ, n, (System.nanoTime() - jobStartNanos) / 1_000_000,
                        Thread.currentThread().getName());
                com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info(
                        "JRHDROWCITY SESSION pieces={} totalCarved={} totalMs={}",
                        PIECES_RUN.get(), CARVED.get(), TOTAL_NANOS.get() / 1_000_000);
            }
        }
    }

    /**
     * Cyclopes spawned for the fallen camp.
     */
    public static final AtomicInteger FALLEN_CYCLOPS = new AtomicInteger();
    /**
     * Sheep spawned beside them.
     */
    public static final AtomicInteger FALLEN_SHEEP = new AtomicInteger();
    /**
     * Stations or pens that found no usable floor in the write box.
     */
    public static final AtomicInteger FALLEN_REFUSED = new AtomicInteger();
    public static final int CYCLOPS_R = 28;
    /**
     * Four stations, at the corners of a square 28 from the origin on each axis.
     */
    public static final int[][] CYCLOPS_AT = {{-28, -28}, {28, -28}, {-28, 28}, {28, 28}};
    /**
     * Each cyclops gets up to two sheep.
     */
    public static final int SHEEP_PER_CYCLOPS = 2;

    /** The fallen city: a cyclops at each station with its sheep beside it. */
    private void fallenCyclops(WorldGenLevel level, BoundingBox writeBox) {
        // This runs on every decor call. A station whose column is outside this write box finds no
        // floor here and counts as refused, so refusals grow with each call that does not hold a
        // station.
        for (int[] c : CYCLOPS_AT) {
            BlockPos station = floorAt(level, writeBox, originX + c[0], originZ + c[1]);
            if (station == null) {
                FALLEN_REFUSED.incrementAndGet();
                continue;
            }
            CyclopsEntity cyclops = com.soldelio.jrhfantasy.beast.registry.ModEntities.CYCLOPS
                    .create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // A null from create skips the station and its sheep.
            if (cyclops == null) continue;
            // Centred on the block and standing on the floor cell, with zero yaw and pitch.
            cyclops.snapTo(station.getX() + 0.5, station.getY(), station.getZ() + 0.5, 0.0F, 0.0F);
            // Persistence keeps the mob from despawning.
            cyclops.setPersistenceRequired();
            level.addFreshEntity(cyclops);
            FALLEN_CYCLOPS.incrementAndGet();
            for (int s = 0; s < SHEEP_PER_CYCLOPS; s++) {
                // Pens sit 2 and 3 blocks east and 2 south of the station; for example, a station
                // at (100, 200) tries (102, 202) and (103, 202).
                BlockPos pen = floorAt(level, writeBox, station.getX() + 2 + s, station.getZ() + 2);
                if (pen == null) {
                    FALLEN_REFUSED.incrementAndGet();
                    continue;
                }
                Sheep sheep = EntityTypes.SHEEP.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
                if (sheep != null) {
                    sheep.snapTo(pen.getX() + 0.5, pen.getY(), pen.getZ() + 0.5, 0.0F, 0.0F);
                    sheep.setPersistenceRequired();
                    level.addFreshEntity(sheep);
                    FALLEN_SHEEP.incrementAndGet();
                }
            }
        }
    }

    /** The lowest air cell over a sturdy floor in this column, from 4 below
     *  to 12 above the origin and inside the write box; null if none. */
    private BlockPos floorAt(WorldGenLevel level, BoundingBox writeBox, int wx, int wz) {
        // Scans upward from 4 below to 12 above the origin and returns the first match, so the
        // lowest floor wins.
        for (int dy = -4; dy <= 12; dy++) {
            BlockPos at = new BlockPos(wx, originY + dy, wz);
            // Only the candidate cell must be inside the write box; the block below it is read
            // even if it lies outside.
            if (!writeBox.isInside(at)) continue;
            BlockPos below = at.below();
            // isFaceSturdy with UP checks that the block below can support something on its top
            // face.
            if (level.getBlockState(at).isAir()
                    && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                return at;
            }
        }
        return null;
    }
}
