/*
 * Builds one goblin hut into the world, one chunk at a time. Each postProcess call is limited by
 * the box it is given, and every write is checked against that box. The placement, rotation and
 * occupant counts come only from the saved center, deck height and hash, so every chunk of the
 * same hut agrees on them. Each call first checks the real blocks under the center. It then stamps
 * the template blocks, clears the template's air cells, drops oak-log posts down to the floor, and
 * sets up spawners and chests. Occupants are spawned only in chunks that wrote a template block.
 * The static counters and LEDGER add up over every hut on every thread.
 */
package com.soldelio.jrhfantasy.worldgen.hut;

import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.soldelio.jrhfantasy.entity.hostile.GoblinEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.Fluids;

/**
 * One built hut, drawn rigidly from {@code RobGoblinHutTemplate} and rotated by the site hash.
 * The template's log posts are extended down until they reach something solid, and the hut
 * is populated with kobolds and goblins.
 *
 * <p>Anchored at template cell {@code [6,0,5]}.
 */
public class GoblinHutPiece extends StructurePiece
{

    /**
     * Offset between the base level and the deck. A water hut's deckY is sea + 2 and a land hut's
     * is ground + 2. world() subtracts 3 and adds RAISE, so template layer 0 lands at deckY - 2,
     * which is sea level or ground level.
     */
    public static final int DECK_ABOVE_SEA = 2;
    public static final int DECK_R = 3;
    public static final int WALL_H = 3;
    /**
     * How far logs drop to find the river/ocean floor.
     */
    public static final int MAX_POST = 12;
    /**
     * Extra lift of the template above the deck base.
     */
    public static final int RAISE = 1;

    /**
     * Counts each postProcess call that wrote at least one template block. A hut spread over
     * several chunks is counted once per such chunk.
     */
    public static final AtomicInteger HUTS = new AtomicInteger();
    /**
     * Blocks written.
     */
    public static final AtomicInteger BLOCKS = new AtomicInteger();
    /**
     * Occupant kobolds spawned.
     */
    public static final AtomicInteger OCCUPANTS = new AtomicInteger();
    /**
     * Occupants that are immune to natural despawn (expected: ALL).
     */
    public static final AtomicInteger OCCUPANTS_PERSISTENT = new AtomicInteger();
    public static final AtomicInteger GOBLIN_OCCUPANTS = new AtomicInteger();
    public static final AtomicInteger WATER_WRITTEN = new AtomicInteger();
    /**
     * Counted once per written template block at layer 3 whose deckY is not above seaY. A land hut
     * goes to DECK_BELOW_SEA_ON_LAND instead.
     */
    public static final AtomicInteger DECK_AT_OR_BELOW_WATER = new AtomicInteger();
    /**
     * Counts posts that took all MAX_POST steps through air or water without reaching a solid
     * block or the edge of the box.
     */
    public static final AtomicInteger POST_FOUND_NO_FLOOR = new AtomicInteger();
    /**
     * Water-hut chunks refused because the center column held no water at sea level.
     * REFUSED_LAND_REAL is the same count for land huts with no solid ground.
     */
    public static final AtomicInteger REFUSED_DRY_REAL = new AtomicInteger();
    public static final AtomicInteger STAIRS = new AtomicInteger();
    public static final AtomicInteger REFUSED_LAND_REAL = new AtomicInteger();
    public static final AtomicInteger DECK_BELOW_SEA_ON_LAND = new AtomicInteger();
    /**
     * Holds one entry per chunk that wrote a hut. postProcess stops adding entries at 4096.
     */
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    /**
     * When true, the sea-level water check is skipped and a water block is placed one block above
     * the deck center.
     */
    public static volatile boolean CONTROL_FORCE_BAD = false;
    private final int cx;
    private final int deckY;
    private final int cz;
    private final int floorY;
    private final int seaY;
    private final long hash;
    /**
     * Selects the ground check instead of the water check, and picks which deck counter and ledger
     * text are used.
     */
    private final boolean dry;

    /**
     * Defaults to a water hut.
     */
    public GoblinHutPiece(int cx, int deckY, int cz, int floorY, int seaY, long hash)
    {
        this(cx, deckY, cz, floorY, seaY, hash, false);
    }

    public GoblinHutPiece(int cx, int deckY, int cz, int floorY, int seaY, long hash, boolean dry)
    {
        // The box depends only on the center and deckY, so it can be rebuilt identically on
        // reload.
        super(ModStructures.GOBLIN_HUT_PIECE, 0, makeBox(cx, deckY, cz));
        this.cx = cx;
        this.deckY = deckY;
        this.cz = cz;
        this.floorY = floorY;
        this.seaY = seaY;
        this.hash = hash;
        this.dry = dry;
    }

    /**
     * Reads the keys written by addAdditionalSaveData, which must stay in step with it. A missing
     * key falls back to deck 65, floor 60, sea 63, hash 0, or a water hut.
     */
    public GoblinHutPiece(CompoundTag tag)
    {
        super(ModStructures.GOBLIN_HUT_PIECE, tag);
        this.cx = tag.getIntOr("jrh_x", 0);
        this.deckY = tag.getIntOr("jrh_deck", 65);
        this.cz = tag.getIntOr("jrh_z", 0);
        this.floorY = tag.getIntOr("jrh_floor", 60);
        this.seaY = tag.getIntOr("jrh_sea", 63);
        this.hash = tag.getLongOr("jrh_hash", 0L);
        this.dry = tag.getBooleanOr("jrh_dry", false);
    }

    /**
     * With HALF_BOX 7 and deckY 65, the box spans x and z from -7 to +7 around the center and y
     * from 49 to 77. Template layer 0 is at 63, and a full 12-block post reaches down to 51.
     */
    private static BoundingBox makeBox(int x, int deckY, int z)
    {
        // post wells reach 12 below floorY = deckY-3
        return new BoundingBox(x - HALF_BOX, deckY - 3 - MAX_POST - 1, z - HALF_BOX,
                x + HALF_BOX, deckY - 3 + 15, z + HALF_BOX);
    }

    /**
     * Evaluates to 12 / 2 + 1 = 7, so the box is 15 blocks wide on x and z.
     */
    static final int HALF_BOX = Math.max(12, 11) / 2 + 1;

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag)
    {
        tag.putInt("jrh_x", cx);
        tag.putInt("jrh_deck", deckY);
        tag.putInt("jrh_z", cz);
        tag.putInt("jrh_floor", floorY);
        tag.putInt("jrh_sea", seaY);
        tag.putLong("jrh_hash", hash);
        tag.putBoolean("jrh_dry", dry);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager mgr, ChunkGenerator gen,
                            RandomSource rand, BoundingBox box, ChunkPos chunk, BlockPos pivot)
    {
        // Last check against the real blocks before anything is written.
        if (dry)
        {
            // a land hut needs a solid, non-fluid block under its center
            BlockPos ground = new BlockPos(cx, deckY - DECK_ABOVE_SEA - 1, cz);
            // The check only runs in the chunk whose box holds the center column. Other chunks of
            // the same hut skip it and build regardless.
            if (box.isInside(ground))
            {
                BlockState gs = level.getBlockState(ground);
                // Air or any fluid under the center counts as no ground.
                if (gs.isAir() || !gs.getFluidState().isEmpty())
                {
                    REFUSED_LAND_REAL.incrementAndGet();
                    return;
                }
            }
        }
        else if (box.isInside(new BlockPos(cx, seaY, cz)))
        {
            // a water hut needs real water at sea level under its center
            BlockState atSea = level.getBlockState(new BlockPos(cx, seaY, cz));
            // Only water counts here. A fluid-free block at sea level refuses this chunk's part of
            // the hut.
            if (!CONTROL_FORCE_BAD && !atSea.getFluidState().is(Fluids.WATER))
            {
                REFUSED_DRY_REAL.incrementAndGet();
                return;
            }
        }
        boolean wrote = false;
        Rotation rot = rotation();
        BlockState[] palette = resolvedPalette();
        // BLOCKS is a flat array in groups of four: x, y, z and a palette index.
        for (int i = 0; i < RobGoblinHutTemplate.BLOCKS.length; i += 4)
        {
            BlockPos p = world(RobGoblinHutTemplate.BLOCKS[i], RobGoblinHutTemplate.BLOCKS[i + 1],
                    RobGoblinHutTemplate.BLOCKS[i + 2], rot);
            if (box.isInside(p))
            {
                // Rotating the state turns facing properties such as stair direction to match the
                // rotated layout.
                put(level, box, p, palette[RobGoblinHutTemplate.BLOCKS[i + 3]].rotate(rot));
                wrote = true;
                // Template layer 3 is treated as the deck when checking whether the deck sits at
                // or below sea level.
                if (RobGoblinHutTemplate.BLOCKS[i + 1] == 3 && deckY <= seaY)
                {
                    (dry ? DECK_BELOW_SEA_ON_LAND : DECK_AT_OR_BELOW_WATER).incrementAndGet();
                }
            }
        }
        // clear the template's air cells above the floor
        for (int i = 0; i < RobGoblinHutTemplate.AIR_ABOVE_FLOOR.length; i += 3)
        {
            BlockPos p = world(RobGoblinHutTemplate.AIR_ABOVE_FLOOR[i],
                    RobGoblinHutTemplate.AIR_ABOVE_FLOOR[i + 1],
                    RobGoblinHutTemplate.AIR_ABOVE_FLOOR[i + 2], rot);
            // Only cells that are not already air are rewritten. These go straight to setBlock,
            // bypassing put, so they are not counted in BLOCKS.
            if (box.isInside(p) && !level.getBlockState(p).isAir())
            {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        // extend each bottom-layer log down through air and water until something solid
        BlockState postStyle = Blocks.OAK_LOG.defaultBlockState();
        for (int i = 0; i < RobGoblinHutTemplate.BLOCKS.length; i += 4)
        {
            // Posts start only under layer-0 cells whose palette name is oak_log.
            if (RobGoblinHutTemplate.BLOCKS[i + 1] == 0
                    && "minecraft:oak_log".equals(RobGoblinHutTemplate.NAME[RobGoblinHutTemplate.BLOCKS[i + 3]]))
            {
                BlockPos top = world(RobGoblinHutTemplate.BLOCKS[i],
                        0, RobGoblinHutTemplate.BLOCKS[i + 2], rot);
                boolean grounded = false;
                // Places at most MAX_POST logs, from one block below layer 0 downward.
                for (int y = 1; y <= MAX_POST; y++)
                {
                    BlockPos p = top.below(y);
                    // If the post's column belongs to another chunk, the first step already leaves
                    // the box. The loop stops there and leaves that column to the chunk whose box
                    // contains it.
                    if (!box.isInside(p))
                    {
                        grounded = true;
                        break; // chunk boundary: stop, never write outside the box
                    }
                    BlockState s = level.getBlockState(p);
                    // Source and flowing water are both replaced by log. Any other block ends the
                    // post.
                    if (s.isAir() || s.getFluidState().getType().isSame(Fluids.WATER))
                    {
                        put(level, box, p, postStyle);
                    }
                    else
                    {
                        grounded = true;
                        break; // hit the river/ocean floor
                    }
                }
                if (!grounded)
                {
                    POST_FOUND_NO_FLOOR.incrementAndGet();
                }
            }
        }
        // set the template's spawners to goblins and fill its chests with quartz
        for (int[] s : RobGoblinHutTemplate.GOBLIN_SPAWNERS)
        {
            BlockPos p = world(s[0], s[1], s[2], rot);
            // Only acts where the template block pass left a spawner block entity.
            if (box.isInside(p) && level.getBlockEntity(p) instanceof SpawnerBlockEntity spawner)
            {
                spawner.setEntityId(ModEntities.GOBLIN, rand);
                SPAWNERS_SET.incrementAndGet();
            }
        }
        for (int[] chest : RobGoblinHutTemplate.QUARTZ_CHESTS)
        {
            BlockPos p = world(chest[0], chest[1], chest[2], rot);
            if (box.isInside(p) && level.getBlockEntity(p) instanceof ChestBlockEntity be)
            {
                // chest[3] is the number of slots to fill with one quartz each, capped at the
                // chest's size.
                for (int slot = 0; slot < chest[3] && slot < be.getContainerSize(); slot++)
                {
                    be.setItem(slot, new ItemStack(Items.QUARTZ));
                }
                CHESTS_FILLED.incrementAndGet();
            }
        }
        if (CONTROL_FORCE_BAD)
        {
            BlockPos bad = new BlockPos(cx, deckY + 1, cz);
            if (box.isInside(bad))
            {
                level.setBlock(bad, Blocks.WATER.defaultBlockState(), 2);
                WATER_WRITTEN.incrementAndGet();
            }
        }
        // Population depends on this chunk having written a template block. populate still checks
        // each spot against the box, so each occupant is spawned only by the chunk that contains
        // its spot.
        if (wrote)
        {
            HUTS.incrementAndGet();
            if (LEDGER.size() < 4096)
            {
                // Entry format is "x,deck,z,dry,ground=G" or "x,deck,z,water,sea=S". Land ground
                // is recovered as deckY - 2.
                LEDGER.add(cx + "," + deckY + "," + cz + (dry ? ",dry,ground=" + (deckY - DECK_ABOVE_SEA) : ",water,sea=" + seaY));
            }
            populate(level, box);
        }
    }

    public static final AtomicInteger SPAWNERS_SET = new AtomicInteger();
    public static final AtomicInteger CHESTS_FILLED = new AtomicInteger();

    /**
     * Rotation taken from the site hash, so every chunk of the piece agrees on it.
     */
    Rotation rotation()
    {
        // Bits 5 and 6 of the hash pick the rotation. For example, (hash >>> 5) mod 4 = 2 gives
        // CLOCKWISE_180.
        return Rotation.values()[Math.floorMod(hash >>> 5, 4)];
    }

    /**
     * Template cell -> world, rotated about the struct's anchor.
     */
    private static final BlockPos PIVOT = new BlockPos(6, 0, 5);

    /**
     * Rotates about PIVOT, so cell (6, y, 5) always maps to (cx, deckY - 2 + y, cz). With deck 65,
     * cell (6, 0, 5) lands at (cx, 63, cz). Height is never rotated.
     */
    BlockPos world(int x, int y, int z, Rotation rot)
    {
        BlockPos r = StructureTemplate.transform(new BlockPos(x, y, z), Mirror.NONE, rot, PIVOT);
        return new BlockPos(cx - PIVOT.getX() + r.getX(),
                deckY - DECK_ABOVE_SEA - 1 + RAISE + y,
                cz - PIVOT.getZ() + r.getZ());
    }

    /**
     * Filled lazily and shared by all pieces. Concurrent first calls may each build one, but all
     * builds come out the same.
     */
    private static volatile BlockState[] PALETTE;

    /**
     * Each palette entry starts from its block's default state. PROPS[i] holds name/value pairs,
     * and a pair is ignored when the block lacks that property or the value does not parse.
     */
    static BlockState[] resolvedPalette()
    {
        BlockState[] p = PALETTE;
        if (p != null) return p;
        p = new BlockState[RobGoblinHutTemplate.NAME.length];
        for (int i = 0; i < p.length; i++)
        {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(RobGoblinHutTemplate.NAME[i]));
            BlockState s = block.defaultBlockState();
            String[] props = RobGoblinHutTemplate.PROPS[i];
            for (int k = 0; k + 1 < props.length; k += 2)
            {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Property prop = block.getStateDefinition().getProperty(props[k]);
                if (prop != null)
                {
                    Optional v = prop.getValue(props[k + 1]);
                    if (v.isPresent()) s = (BlockState) s.setValue(prop, (Comparable) v.get());
                }
            }
            p[i] = s;
        }
        return PALETTE = p;
    }

    /**
     * The box check is repeated here, so callers cannot write outside the chunk. Each write also
     * updates the block, stair and water counters.
     */
    private void put(WorldGenLevel level, BoundingBox box, BlockPos p, BlockState s)
    {
        if (!box.isInside(p)) return;
        level.setBlock(p, s, 2);
        BLOCKS.incrementAndGet();
        if (s.getBlock() instanceof StairBlock) STAIRS.incrementAndGet();
        if (s.getFluidState().is(Fluids.WATER)) WATER_WRITTEN.incrementAndGet();
    }

    private void populate(WorldGenLevel level, BoundingBox box)
    {
        // Bit 17 of the hash picks 2 or 3 kobolds, taken from the first three OCCUPANT_SPOTS.
        int kobolds = 2 + Math.floorMod(hash >>> 17, 2); // 2-3
        Rotation rot = rotation();
        int[][] occ = RobGoblinHutTemplate.OCCUPANT_SPOTS;
        for (int i = 0; i < kobolds; i++)
        {
            BlockPos p = world(occ[i][0], occ[i][1], occ[i][2], rot);
            if (box.isInside(p))
            {
                KoboldEntity kobold = com.soldelio.jrhfantasy.beast.registry.ModEntities.KOBOLD_GREEN
                        .create(level.getLevel(), EntitySpawnReason.STRUCTURE);
                if (kobold != null)
                {
                    // The +0.5 offsets center the entity on the block. Rotation angles are left at
                    // 0.
                    kobold.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0f, 0f);
                    kobold.setPersistenceRequired();
                    level.addFreshEntity(kobold);
                    OCCUPANTS.incrementAndGet();
                    // Counts only kobolds that report persistence after setPersistenceRequired.
                    // For comparison, OCCUPANTS counts every kobold added.
                    if (kobold.isPersistenceRequired()) OCCUPANTS_PERSISTENT.incrementAndGet();
                }
            }
        }

        // 1-2 goblins
        int goblins = 1 + Math.floorMod(hash >>> 23, 2);
        // Bit 23 picks 1 or 2 goblins, placed on spots 3 and 4. OCCUPANT_SPOTS therefore needs at
        // least five entries.
        for (int i = 0; i < goblins; i++)
        {
            int[] s = occ[3 + i];
            BlockPos p = world(s[0], s[1], s[2], rot);
            if (box.isInside(p))
            {
                GoblinEntity gob = ModEntities.GOBLIN
                        .create(level.getLevel(), EntitySpawnReason.STRUCTURE);
                if (gob != null)
                {
                    gob.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0f, 0f);
                    gob.setPersistenceRequired();
                    level.addFreshEntity(gob);
                    GOBLIN_OCCUPANTS.incrementAndGet();
                }
            }
        }
    }
}
