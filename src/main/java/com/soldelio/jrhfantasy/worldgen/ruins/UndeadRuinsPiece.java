package com.soldelio.jrhfantasy.worldgen.ruins;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.WorldgenLog;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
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

/**
 * One piece of the undead ruins, chosen by its label: the carved chamber,
 * one radial cave, or one room from the blueprint.
 */
public class UndeadRuinsPiece extends StructurePiece {

    /** Generation diagnostics. */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();
    /**
     * Counters are atomic, and the lists are synchronized, because chunks are generated on several
     * worker threads at once. Iterating a list still needs a synchronized block on it.
     */
    public static final AtomicInteger CARVED = new AtomicInteger();
    public static final AtomicLong SHELL_VISITS = new AtomicLong();
    public static final AtomicLong SHELL_DISCARDED = new AtomicLong();

    public static final AtomicInteger SPAWNERS = new AtomicInteger();
    public static final AtomicInteger CHESTS = new AtomicInteger();
    public static final AtomicInteger SOUL_SAND = new AtomicInteger();
    public static final AtomicInteger LAVA_SEALED = new AtomicInteger();
    public static final AtomicInteger WATER_SEALED = new AtomicInteger();

    /** Origin of every chamber carved this session. */
    public record PlacedRuin(int x, int y, int z) {}
    public static final List<PlacedRuin> LEDGER =
            Collections.synchronizedList(new ArrayList<>());

    public static final ResourceKey<LootTable> ROOM_LOOT = BuiltInLootTables.SIMPLE_DUNGEON;
    public static final ResourceKey<LootTable> CRYPT_LOOT = BuiltInLootTables.NETHER_BRIDGE;
    private static final BlockState SHELL = Blocks.DEEPSLATE.defaultBlockState(); // dark, not glowing
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** "__chamber__" carves the outer hall, "__radialN__" cuts cave N; anything else is a room label. */
    private final String label;
    private final int originX;
    private final int originY;
    private final int originZ;

    public UndeadRuinsPiece(String label, int x, int y, int z) {
        super(UndeadRuinsStructure.PIECE, 0, boxFor(label, x, y, z));
        this.label = label;
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    public UndeadRuinsPiece(CompoundTag tag) {
        super(UndeadRuinsStructure.PIECE, tag);
        // The defaults rebuild a chamber at depth -120 when a saved tag lacks these keys.
        this.label = tag.getStringOr("jrh_label", "__chamber__");
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", -120);
        this.originZ = tag.getIntOr("jrh_z", 0);
    }

    private static BoundingBox boxFor(String label, int x, int y, int z) {
        if ("__chamber__".equals(label)) {
            int r = 44;
            // floor plane is y = -121
            return new BoundingBox(x - r, -121, z - r,
                    x + r, y + 22 + 4, z + r);
        }
        if (label.startsWith("__radial")) {
            // A tunnel wanders irregularly, so size it to the walk it will take —
            // the room lookup below knows nothing about radial caves.
            int i = Integer.parseInt(label.substring(8, label.length() - 2));
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
            int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            // Walk the same 0..76 steps that cutRadialCave walks, or the box will not cover every
            // section it carves. The point's order is {x, z, y}.
            for (int s = 0; s <= 76; s++) {
                int[] c = UndeadRuinsBlueprint.radialCavePoint(i, s);
                minX = Math.min(minX, x + c[0] - 4); maxX = Math.max(maxX, x + c[0] + 4);
                minZ = Math.min(minZ, z + c[1] - 4); maxZ = Math.max(maxZ, z + c[1] + 4);
                // the point is only the centre line, so pad it vertically as well
                minY = Math.min(minY, y + c[2] - 4); maxY = Math.max(maxY, y + c[2] + 4);
            }
            return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        }
        UndeadRuinsBlueprint.Room room = find(label);
        if (room == null) {
            // An unknown label gets a 9x7x9 placeholder box. postProcess returns early for it, so
            // nothing is written there.
            return new BoundingBox(x, y, z, x + 8, y + 6, z + 8);
        }
        // Bounds start at 0, so the box always contains the room origin. A room with no blocks
        // gets a one-block box at its origin.
        int minX = 0, maxX = 0, minZ = 0, maxZ = 0, minY = 0, maxY = 0;
        for (UndeadRuinsBlueprint.Placed pb : room.blocks()) {
            minX = Math.min(minX, pb.pos().getX());
            maxX = Math.max(maxX, pb.pos().getX());
            minY = Math.min(minY, pb.pos().getY());
            maxY = Math.max(maxY, pb.pos().getY());
            minZ = Math.min(minZ, pb.pos().getZ());
            maxZ = Math.max(maxZ, pb.pos().getZ());
        }
        return new BoundingBox(x + minX, y + minY, z + minZ, x + maxX, y + maxY, z + maxZ);
    }

    private static UndeadRuinsBlueprint.Room find(String label) {
        for (UndeadRuinsBlueprint.Room r : UndeadRuinsBlueprint.plan().rooms()) {
            if (r.label().equals(label)) return r;
        }
        return null;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("jrh_label", label);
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
        if ("__chamber__".equals(label)) {
            carve(level, writeBox);
            return;
        }
        if (label.startsWith("__radial")) {
            cutRadialCave(level, writeBox);
            return;
        }
        UndeadRuinsBlueprint.Room room = find(label);
        if (room == null) return;

        // Blocks first, furnishing second.
        int wrote = 0, soul = 0;
        for (UndeadRuinsBlueprint.Placed p : room.blocks()) {
            BlockPos w = new BlockPos(originX + p.pos().getX(), originY + p.pos().getY(), originZ + p.pos().getZ());
            // postProcess runs once for each chunk the piece's box touches. Clipping to writeBox
            // means each block is written by exactly one of those calls.
            if (!writeBox.isInside(w)) continue;          // piece owns its box only
            level.setBlock(w, p.state(), 2);               // 2 = update clients, no neighbour updates
            wrote++;
            if (p.state().getBlock() == Blocks.SOUL_SAND) soul++;
        }
        SOUL_SAND.addAndGet(soul);
        // A spawner or chest is placed only if this box wrote at least one room block and also
        // holds the furnishing's own position.
        if (wrote == 0) return;

        // Furnishing only on the piece that actually wrote blocks in this box.
        if ("room_1".equals(label)) {
            placeSpawner(level, writeBox, UndeadRuinsBlueprint.skeletonSpawner(room), EntityTypes.SKELETON, random);
        }
        if (UndeadRuinsBlueprint.zombieElfRooms().contains(label)) {
            placeSpawner(level, writeBox, UndeadRuinsBlueprint.zombieSpawner(room), ModEntities.ZOMBIE_ELF, random);
            // a small dwarf nest alongside the main mob hole
            for (int i = 0; i < 1; i++) {
                // The dwarf spawner sits two blocks towards +z from the elf spawner.
                placeSpawner(level, writeBox, UndeadRuinsBlueprint.zombieSpawner(room).offset(0, 0, 2),
                        ModEntities.ZOMBIE_DWARF, random);
            }
        }
        // The crypt takes this branch only, so it never gets a ROOM_LOOT chest, even if chestRooms
        // lists it.
        if ("crypt".equals(label)) {
            placeWitherSpawners(level, writeBox, random);
            placeChest(level, writeBox, room, CRYPT_LOOT, UndeadRuinsBlueprint.cryptChest(), random);
        } else if (UndeadRuinsBlueprint.chestRooms().contains(label)) {
            placeChest(level, writeBox, room, ROOM_LOOT, UndeadRuinsBlueprint.roomChest(room), random);
        }
    }

    /**
     * The chamber: a masonry floor with soul sand patches, open air under the
     * ceiling, and a deepslate shell over it and around its wall band. Only the
     * part inside the write box is touched.
     */
    private void carve(WorldGenLevel level, BoundingBox writeBox) {
        long started = System.nanoTime();
        int floorY = -121;
        int groundY = -120;
        int rOuter = 44;
        int carved = 0, lava = 0, water = 0, soulSand = 0;
        // Only walk the part of the footprint that overlaps the write box.
        int r = rOuter;
        // Clip the footprint to this chunk. With origin x=100 and a write box spanning 96..111, dx
        // runs from max(-44,-4)=-4 to min(44,11)=11.
        int dxLo = Math.max(-r, writeBox.minX() - originX), dxHi = Math.min(r, writeBox.maxX() - originX);
        int dzLo = Math.max(-r, writeBox.minZ() - originZ), dzHi = Math.min(r, writeBox.maxZ() - originZ);

        for (int dx = dxLo; dx <= dxHi; dx++) {
            for (int dz = dzLo; dz <= dzHi; dz++) {
                // keep within the L∞ footprint
                if (Math.max(Math.abs(dx), Math.abs(dz)) > 120) continue;
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                int rEff = UndeadRuinsBlueprint.wallRadiusAt(dx, dz);
                // A column inside the wall radius is interior. A column up to 4 blocks beyond it
                // is band. With rEff 30, a distance of 32 is band and a distance of 35 is skipped.
                boolean interior = dist <= rEff;
                boolean band = !interior && dist <= rEff + 4;
                if (!interior && !band) continue;
                int x = originX + dx, z = originZ + dz;
                // the open volume under this column's ceiling; a band column just fills to its top
                int clearCeilY = groundY + UndeadRuinsBlueprint.ceilingHeightAt(dx, dz);
                // interior column: its own ceiling plus the shell; band: solid to the top
                int shellTopY = band ? groundY + 22 + 4
                                     : clearCeilY + 4 - 1;
                // With a ceiling height of 10, clearCeilY is -110. Air fills -120..-111, shell
                // fills -110..-107, and the floor sits at -121.
                int yLo = Math.max(floorY, writeBox.minY());
                int yHi = Math.min(shellTopY, writeBox.maxY());
                for (int y = yLo; y <= yHi; y++) {
                    BlockPos w = new BlockPos(x, y, z);
                    SHELL_VISITS.incrementAndGet();
                    if (!writeBox.isInside(w)) { SHELL_DISCARDED.incrementAndGet(); continue; }
                    // count lava and water being overwritten (diagnostic only)
                    BlockState was = level.getBlockState(w);
                    // This read must happen before the setBlock below, or it would see the block
                    // just placed.
                    if (was.getBlock() == Blocks.LAVA) lava++;
                    else if (level.isWaterAt(w)) water++;
                    BlockState put;
                    // The floor check comes first, so band columns get floor material at -121 too,
                    // not shell.
                    if (y == floorY) {
                        // floor: soul sand patches, masonry everywhere else
                        if (UndeadRuinsBlueprint.soulSandAt(dx, dz)) {
                            put = Blocks.SOUL_SAND.defaultBlockState(); soulSand++;
                        } else {
                            put = UndeadRuinsBlueprint.masonryAt(dx, y, dz);
                        }
                    } else if (band || y >= clearCeilY) {
                        // a solid shell block — every band column, and the top of an interior column
                        put = SHELL;
                    } else {
                        // y > floor, inside the interior: carve the open volume
                        put = AIR;
                    }
                    level.setBlock(w, put, 2);
                    carved++;
                }
            }
        }
        CARVED.addAndGet(carved);
        SOUL_SAND.addAndGet(soulSand);
        LAVA_SEALED.addAndGet(lava);
        WATER_SEALED.addAndGet(water);
        // count the ruin once: from the write box that holds its origin, and only if something was carved
        if (carved > 0 && writeBox.isInside(new BlockPos(originX, groundY, originZ))) {
            UndeadRuinsStructure.PLACED.incrementAndGet();
            LEDGER.add(new PlacedRuin(originX, groundY, originZ));
            if (WorldgenLog.ON) {
                JrhFantasy.LOGGER.info(
                        "JRHRUINS x={} y={} z={} carved={} soul={} lava={} water={} (session total {})",
                        originX, groundY, originZ, carved, soulSand, lava, water, CARVED.get());
            }
        }
    }

    private void placeSpawner(WorldGenLevel level, BoundingBox writeBox, BlockPos local, EntityType<?> type, RandomSource random) {
        BlockPos w = new BlockPos(originX + local.getX(), originY + local.getY(), originZ + local.getZ());
        if (!writeBox.isInside(w)) return;
        level.setBlock(w, Blocks.SPAWNER.defaultBlockState(), 2);
        // Counters rise only when the placed block really carries a spawner block entity.
        if (level.getBlockEntity(w) instanceof SpawnerBlockEntity spawner) {
            countIfLive(spawner);
            spawner.setEntityId(type, random);
            SPAWNERS.incrementAndGet();
        }
    }

    private void placeWitherSpawners(WorldGenLevel level, BoundingBox writeBox, RandomSource random) {
        for (BlockPos local : UndeadRuinsBlueprint.witherSpawners()) {
            BlockPos w = new BlockPos(originX + local.getX(), originY + local.getY(), originZ + local.getZ());
            if (!writeBox.isInside(w)) continue;
            level.setBlock(w, Blocks.SPAWNER.defaultBlockState(), 2);
            if (level.getBlockEntity(w) instanceof SpawnerBlockEntity spawner) {
                countIfLive(spawner);
                spawner.setEntityId(EntityTypes.WITHER_SKELETON, random);
                SPAWNERS.incrementAndGet();
            }
        }
    }

    private void placeChest(WorldGenLevel level, BoundingBox writeBox, UndeadRuinsBlueprint.Room room,
                            ResourceKey<LootTable> table, BlockPos local, RandomSource random) {
        BlockPos w = new BlockPos(originX + local.getX(), originY + local.getY(), originZ + local.getZ());
        if (!writeBox.isInside(w)) return;
        level.setBlock(w, Blocks.CHEST.defaultBlockState(), 2);
        if (level.getBlockEntity(w) instanceof RandomizableContainerBlockEntity chest) {
            countIfLive(chest);
            // Each chest draws its own loot seed from the random passed to this piece.
            chest.setLootTable(table, random.nextLong());
            CHESTS.incrementAndGet();
        }
    }

    /** Counts furnished block entities that already have a level attached. */
    private static void countIfLive(BlockEntity be) {
        if (be.hasLevel()) BE_WITH_LEVEL.incrementAndGet();
    }

    /**
     * Carve one radial cave along {@link UndeadRuinsBlueprint#radialCavePoint}:
     * air inside the tube, lava and water in the rim sealed with the shell block.
     */
    private void cutRadialCave(WorldGenLevel level, BoundingBox writeBox) {
        int i = Integer.parseInt(label.substring(8, label.length() - 2));
        int sections = 0, metOpen = 0, water = 0, lava = 0;
        int dropped = 0, biggestStep = 0, prevY = Integer.MIN_VALUE;
        for (int step = 0; step <= 76; step++) {
            int[] c = UndeadRuinsBlueprint.radialCavePoint(i, step);
            // A skipped step does not update prevY, so biggestStep compares the kept steps on
            // either side of a gap.
            if (!UndeadRuinsBlueprint.withinWriteRadius(c[0], c[1])) { dropped++; continue; }
            // largest vertical move between consecutive kept steps
            if (prevY != Integer.MIN_VALUE) biggestStep = Math.max(biggestStep, Math.abs(c[2] - prevY));
            prevY = c[2];
            int r = UndeadRuinsBlueprint.radialCaveRadius(i, step);
            boolean counted = false;
            // set when the rim meets existing air
            boolean open = false;
            for (int dx = -r - 1; dx <= r + 1; dx++) {
                for (int dz = -r - 1; dz <= r + 1; dz++) {
                    for (int dy = -r - 1; dy <= r + 1; dy++) {
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        // c[1] is the z offset and c[2] is the height.
                        BlockPos q = new BlockPos(originX + c[0] + dx, originY + c[2] + dy, originZ + c[1] + dz);
                        if (!writeBox.isInside(q)) continue;  // never write outside your box
                        // The tube is carved to air. Rim cells change only where they held lava or
                        // water; solid rim blocks are left alone.
                        if (d <= r) {
                            level.setBlock(q, AIR, 2);
                            counted = true;
                        } else if (d <= r + 1.5) {
                            // rim: seal fluids so they cannot pour into the tunnel
                            BlockState was = level.getBlockState(q);
                            if (was.getBlock() == Blocks.LAVA) {
                                lava++;
                                level.setBlock(q, SHELL, 2);
                            } else if (level.isWaterAt(q)) {
                                water++;
                                level.setBlock(q, SHELL, 2);
                            } else if (was.isAir()) {
                                // Air carved by earlier steps of this tunnel, or by the chamber,
                                // also counts as open.
                                open = true;
                            }
                        }
                    }
                }
            }
            // A step counts as a section only if this box received at least one of its tube cells.
            if (counted) { sections++; if (open) metOpen++; }
        }
        // Boxes the tube missed entirely, with nothing dropped, leave no entry.
        if (sections > 0 || dropped > 0) CAVES.add(new CaveSlice(label, sections, metOpen, water, lava, dropped, biggestStep));
    }

    /** Per-piece radial cave diagnostics. */
    public static final List<CaveSlice> CAVES = Collections.synchronizedList(new ArrayList<>());
    public record CaveSlice(String label, int sections, int metOpen, int water, int lava, int dropped, int biggestStep) {}
}
