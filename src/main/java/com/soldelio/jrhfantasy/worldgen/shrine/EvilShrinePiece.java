package com.soldelio.jrhfantasy.worldgen.shrine;

import com.soldelio.jrhfantasy.beast.entity.HarpyEntity;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A small dark shrine: a blackstone floor on a filled pad, low walls with an open front,
 * a central altar, four soul-fire braziers, two lanterns, corner stones and two harpies.
 * Soul fire is the only fire it places.
 */
public class EvilShrinePiece extends StructurePiece {

    /**
     * HALF 3 makes a 7×7 shell (-3..3). The box adds 2 more on each side for the corner stones at
     * HALF + 2 = 5.
     */
    public static final int HALF = 3;
    public static final int HEIGHT = 5;
    public static final int FREE_FLOOR_CELLS = 12;

    /** How far below the floor air gets filled, so the floor never floats. */
    public static final int PAD_DEPTH = 4;

    private static final BlockState FLOOR  = Blocks.BLACKSTONE.defaultBlockState();
    private static final BlockState WALL   = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
    /** The cap course on top of the walls. */
    private static final BlockState LOWWALL = Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
    private static final BlockState ALTAR  = Blocks.RED_NETHER_BRICKS.defaultBlockState();
    private static final BlockState EMBER  = Blocks.NETHERRACK.defaultBlockState();
    private static final BlockState SOIL   = Blocks.SOUL_SOIL.defaultBlockState();
    private static final BlockState FOCUS  = Blocks.CRYING_OBSIDIAN.defaultBlockState();
    /** The shrine's one fire: soul fire placed on soul soil. */
    private static final BlockState FLAME  = Blocks.SOUL_FIRE.defaultBlockState();
    /** The two lanterns on the back wall corners. */
    private static final BlockState LAMP   = Blocks.SOUL_LANTERN.defaultBlockState();
    /** The corner stones. */
    private static final BlockState STONE  = Blocks.BLACKSTONE.defaultBlockState();

    public static final AtomicInteger BUILT = new AtomicInteger();
    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger();

    private static boolean REPORTED = false;

    public EvilShrinePiece(int cx, int floorY, int cz) {
        // The box spans floorY - PAD_DEPTH to floorY + HEIGHT. postProcess recovers floorY as minY
        // + PAD_DEPTH, so these must change together.
        super(ModStructures.EVIL_SHRINE_PIECE, 0, new BoundingBox(
                cx - HALF - 2, floorY - PAD_DEPTH, cz - HALF - 2,
                cx + HALF + 2, floorY + HEIGHT, cz + HALF + 2));
        // Reports once per class load, on the first piece built.
        boolean first;
        synchronized (EvilShrinePiece.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            if (DevEnv.get("SHRINETRACE") != null) DevLog.println(EvilShrinePiece.fireReadout());
        }
    }

    /**
     * Nothing extra is saved: the whole layout is derived from the bounding box, so a reloaded
     * piece rebuilds the same shape.
     */
    public EvilShrinePiece(CompoundTag tag) {
        super(ModStructures.EVIL_SHRINE_PIECE, tag);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {}

    /** What kind of fire the shrine uses, for the dev log. */
    public static String fireReadout() {
        return "[jrhfantasy] EVIL SHRINE FIRE | source " + FLAME.getBlock().getClass().getSimpleName() +
                " on " + SOIL.getBlock().getClass().getSimpleName() +
                " | Blocks.FIRE placed 0 | lava placed 0 | palette " +
                "blackstone/polished_blackstone_bricks/deepslate_brick_wall/red_nether_bricks/netherrack/soul_soil/crying_obsidian/soul_lantern";
    }

    private void put(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState s) {
        BlockPos p = new BlockPos(x, y, z);
        // Writes outside the box being generated are dropped, so each postProcess call writes only
        // its slice. Flag 2 sends the change to clients without neighbour updates.
        if (!box.isInside(p)) return;
        level.setBlock(p, s, 2);
        BLOCKS_WRITTEN.incrementAndGet();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos originPos) {
        BoundingBox bb = this.getBoundingBox();
        // The box is symmetric about cx, so the midpoint is cx exactly, e.g. (95 + 105) / 2 = 100.
        int cx = (bb.minX() + bb.maxX()) / 2;
        int cz = (bb.minZ() + bb.maxZ()) / 2;
        int floorY = bb.minY() + PAD_DEPTH;                                    // top of the pad = the shell's floor

        // Floor, the pad under it (air only) and a cleared space above it.
        for (int dx = -HALF; dx <= HALF; dx++) for (int dz = -HALF; dz <= HALF; dz++) {
            put(level, box, cx + dx, floorY, cz + dz, FLOOR);
            // Only air is filled, so existing terrain is never replaced. A gap deeper than
            // PAD_DEPTH stays open below the fill.
            for (int d = 1; d <= PAD_DEPTH; d++) {  // fill air below so the floor meets the ground
                BlockPos under = new BlockPos(cx + dx, floorY - d, cz + dz);
                if (box.isInside(under) && level.getBlockState(under).isAir()) {
                    level.setBlock(under, FLOOR, 2);
                    BLOCKS_WRITTEN.incrementAndGet();
                }
            }
            // Clears up to floorY + HEIGHT, the top of the bounding box.
            for (int y = 1; y <= HEIGHT; y++) {                            // clear the column up to floorY+HEIGHT
                BlockPos at = new BlockPos(cx + dx, floorY + y, cz + dz);
                if (box.isInside(at) && !level.getBlockState(at).isAir())
                    level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        // Walls: two courses of brick capped with a deepslate brick wall.
        for (int dx = -HALF; dx <= HALF; dx++) for (int dz = -HALF; dz <= HALF; dz++) {
            boolean edge = Math.abs(dx) == HALF || Math.abs(dz) == HALF;
            if (!edge) continue;
            // Leaves a three-block opening (dx -1..1) on the -z side.
            if (dz == -HALF && Math.abs(dx) <= 1) continue;        // the entrance
            put(level, box, cx + dx, floorY + 1, cz + dz, WALL);
            put(level, box, cx + dx, floorY + 2, cz + dz, WALL);
            put(level, box, cx + dx, floorY + 3, cz + dz, LOWWALL);
        }
        // The altar, with crying obsidian on top.
        put(level, box, cx, floorY + 1, cz, ALTAR);
        put(level, box, cx, floorY + 2, cz, FOCUS);
        // Four braziers: soul fire on soul soil.
        int[][] braziers = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int[] b : braziers) {
            // This runs after the floor loop, so soul soil replaces the floor at the four brazier
            // cells.
            put(level, box, cx + b[0], floorY    , cz + b[1], SOIL);
            put(level, box, cx + b[0], floorY + 1, cz + b[1], FLAME);
        }
        // Netherrack under the altar.
        put(level, box, cx, floorY, cz, EMBER);
        // Lanterns on the back corners of the wall cap.
        put(level, box, cx - HALF, floorY + HEIGHT - 1, cz + HALF, LAMP);
        put(level, box, cx + HALF, floorY + HEIGHT - 1, cz + HALF, LAMP);
        // Two-tall blackstone stones outside each corner.
        int r = HALF + 2;
        int[][] corners = {{-r, -r}, {r, -r}, {-r, r}, {r, r}};
        for (int[] k : corners) {
            put(level, box, cx + k[0], floorY, cz + k[1], STONE);
            put(level, box, cx + k[0], floorY + 1, cz + k[1], STONE);
        }
        // Runs after all blocks are placed, so the sturdy-face check sees the finished floor.
        harpies(level, box, cx, floorY, cz);
        BUILT.incrementAndGet();
    }

    /** Harpies spawned by shrines. */
    public static final AtomicInteger HARPIES = new AtomicInteger();
    /** Spawned harpies that report persistence required. */
    public static final AtomicInteger HARPIES_PERSISTENT = new AtomicInteger();
    /** Harpy spots skipped because the block below had no sturdy top face. */
    public static final AtomicInteger HARPIES_REFUSED = new AtomicInteger();

    /** Harpy spawn offsets from the shrine centre. */
    public static final int[][] HARPY_AT = {{-2, 2}, {2, 2}};

    /** Spawns a persistent harpy on each spot whose block below has a sturdy top face. */
    private void harpies(WorldGenLevel level, BoundingBox box, int cx, int floorY, int cz) {
        for (int[] h : HARPY_AT) {
            BlockPos at = new BlockPos(cx + h[0], floorY + 1, cz + h[1]);
            // Only the call whose box contains the spot spawns there, so each harpy spawns once
            // even though postProcess runs per box.
            if (!box.isInside(at)) continue;
            BlockPos under = at.below();
            if (!level.getBlockState(under).isFaceSturdy(level, under, Direction.UP)) {
                HARPIES_REFUSED.incrementAndGet();
                continue;
            }
            HarpyEntity harpy = ModEntities.HARPY.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // When create returns null, the spot is skipped and nothing is counted.
            if (harpy != null) {
                harpy.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0f, 0f);
                // Marked persistent so the harpy is not despawned.
                harpy.setPersistenceRequired();
                level.addFreshEntity(harpy);
                HARPIES.incrementAndGet();
                if (harpy.isPersistenceRequired()) HARPIES_PERSISTENT.incrementAndGet();
            }
        }
    }
}
