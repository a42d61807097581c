/*
 * Builds a kobold fort around a stored centre column and base height. Generation first levels a
 * pad: it clears natural blocks above, lays a grass top and fills holes below with dirt. It then
 * stamps the structure template on the pad and spawns persistent kobold guards at fixed offsets.
 * Every write is clipped to the write box passed to postProcess, so a fort that spans several
 * chunks is built across several calls. The static atomic counters tally outcomes for all forts
 * together.
 */
package com.soldelio.jrhfantasy.worldgen.fort;

import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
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
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * A kobold fort (jrhfantasy:kobold_fort_v2) centred on (cx, cz), placed on a levelled
 * grass/dirt pad and garrisoned with up to 6 kobold guards.
 */
public class KoboldFortTemplatePiece extends StructurePiece {
    public static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath("jrhfantasy", "kobold_fort_v2");
    public static final int SX = 21, SY = 13, SZ = 25;    // template size at yaw 0
    /**
     * Integer division gives HALF_X = 10 and HALF_Z = 12. The box then spans cx-10..cx+10 (21
     * columns) and cz-12..cz+12 (25 columns), which matches SX and SZ exactly because both sizes
     * are odd.
     */
    public static final int HALF_X = SX / 2, HALF_Z = SZ / 2; // pivot at the center
    public static final int PAD_DEPTH = 5;

    // 6 kobold positions, [x,z] is an offset relative to the template corner.
    public static final int[][] GARRISON_AT = {{5, 5}, {14, 5}, {14, 8}, {4, 15}, {10, 19}, {17, 20}};

    /**
     * These are shared by every instance, and being atomic means increments made by concurrent
     * postProcess calls are not lost.
     */
    public static final AtomicInteger PLACED = new AtomicInteger();
    public static final AtomicInteger TEMPLATE_MISSING = new AtomicInteger();
    public static final AtomicInteger PAD_FILLED = new AtomicInteger();
    public static final AtomicInteger PAD_CLEARED = new AtomicInteger();
    public static final AtomicInteger GARRISON_KOBOLDS = new AtomicInteger();
    public static final AtomicInteger GARRISON_REFUSED = new AtomicInteger();

    /**
     * baseY is the grass top of the pad, and the template starts one block above it.
     */
    private final int cx, baseY, cz;

    public KoboldFortTemplatePiece(int cx, int baseY, int cz) {
        super(ModStructures.KOBOLD_FORT_TEMPLATE_PIECE, 0, makeBox(cx, baseY, cz));
        this.cx = cx;
        this.baseY = baseY;
        this.cz = cz;
    }

    @SuppressWarnings("this-escape")
    public KoboldFortTemplatePiece(CompoundTag tag) {
        // The superclass reads the bounding box from the tag. Missing keys fall back to 0, 64 and
        // 0.
        super(ModStructures.KOBOLD_FORT_TEMPLATE_PIECE, tag);
        this.cx = tag.getIntOr("cx", 0);
        this.baseY = tag.getIntOr("by", 64);
        this.cz = tag.getIntOr("cz", 0);
    }

    /** Pad (PAD_DEPTH) + template (SY) box at +/-HALF, baseY-PAD_DEPTH..baseY+SY. */
    static BoundingBox makeBox(int cx, int baseY, int cz) {
        // For example, cx=100, baseY=70, cz=-20 gives x 90..110, y 65..83 and z -32..-8.
        return new BoundingBox(cx - HALF_X, baseY - PAD_DEPTH, cz - HALF_Z,
                cx + HALF_X, baseY + SY, cz + HALF_Z);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("cx", this.cx);
        tag.putInt("by", this.baseY);
        tag.putInt("cz", this.cz);
    }

    /**
     * Blocks the pad may cut away: replaceable plants, logs, leaves and natural ground.
     * Air and fluids are left alone.
     */
    static boolean clearable(BlockState s) {
        // Air and fluids are rejected first because canBeReplaced would otherwise accept them.
        if (s.isAir() || !s.getFluidState().isEmpty()) return false;
        return s.canBeReplaced()
                || s.is(BlockTags.LOGS) || s.is(BlockTags.LEAVES)
                || s.is(BlockTags.DIRT)
                || s.is(BlockTags.BASE_STONE_OVERWORLD)
                || s.is(BlockTags.SAND)
                || s.is(Blocks.GRAVEL) || s.is(Blocks.SNOW_BLOCK) || s.is(Blocks.SNOW)
                || s.is(Blocks.CLAY) || s.is(BlockTags.FLOWERS)
                || s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.MOSS_CARPET);
    }

    static boolean fillable(BlockState s) {
        // Accepts holes in the pad, meaning air, any fluid or replaceable blocks, and leaves solid
        // ground as it is.
        return s.isAir() || !s.getFluidState().isEmpty() || s.canBeReplaced();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pivot) {
        // 1) Pad.
        for (int x = cx - HALF_X; x <= cx + HALF_X; x++) {
            for (int z = cz - HALF_Z; z <= cz + HALF_Z; z++) {
                // Clears the whole height band the template will occupy, from baseY+1 to baseY+SY.
                for (int y = baseY + 1; y <= baseY + SY; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (writeBox.isInside(p) && clearable(level.getBlockState(p))) {
                        // Flag 2 sends the change to clients without neighbour block updates.
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                        PAD_CLEARED.incrementAndGet();
                    }
                }
                BlockPos top = new BlockPos(x, baseY, z);
                if (writeBox.isInside(top)) {
                    BlockState t = level.getBlockState(top);
                    // Turns the top layer to grass when it is empty, fluid, dirt or any clearable
                    // block, including stone and sand.
                    if (fillable(t) || t.is(BlockTags.DIRT) || clearable(t)) {
                        level.setBlock(top, Blocks.GRASS_BLOCK.defaultBlockState(), 2);
                        PAD_FILLED.incrementAndGet();
                    }
                }
                // Below the top only holes are filled, down to PAD_DEPTH, so the pad rests on
                // existing solid ground.
                for (int d = 1; d <= PAD_DEPTH; d++) {
                    BlockPos p = top.below(d);
                    if (writeBox.isInside(p) && fillable(level.getBlockState(p))) {
                        level.setBlock(p, Blocks.DIRT.defaultBlockState(), 2);
                        PAD_FILLED.incrementAndGet();
                    }
                }
            }
        }

        // 2) The fort itself.
        StructureTemplateManager mgr = level.getLevel().getStructureTemplateManager();
        Optional<StructureTemplate> tpl = mgr.get(TEMPLATE);
        // On failure the pad stays but nothing else is placed.
        if (tpl.isEmpty()) { TEMPLATE_MISSING.incrementAndGet(); return; }
        // Puts the template's lowest layer directly on the grass top.
        BlockPos corner = new BlockPos(cx - HALF_X, baseY + 1, cz - HALF_Z);
        // Template air and structure blocks are not written, and the bounding box confines the
        // placement to this call's write box.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setIgnoreEntities(true)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_AND_AIR)
                .setBoundingBox(writeBox);
        boolean ok = tpl.get().placeInWorld(level, corner, corner, settings, random, 2);
        // A failed placement is counted in the same counter as a missing template.
        if (!ok) { TEMPLATE_MISSING.incrementAndGet(); return; }

        // 3) Garrison: up to 6 kobold guards on free, solid-floored spots.
        for (int[] g : GARRISON_AT) {
            // Spots sit at the template's bottom layer, baseY+1.
            BlockPos at = corner.offset(g[0], 0, g[1]);
            // Each spot is handled only by the call whose write box contains it.
            if (!writeBox.isInside(at)) continue;
            BlockPos below = at.below();
            // A guard needs a block below with a sturdy top face and two air blocks for its body.
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                    || !level.getBlockState(at).isAir() || !level.getBlockState(at.above()).isAir()) {
                GARRISON_REFUSED.incrementAndGet();
                continue;
            }
            KoboldEntity kobold = ModEntities.KOBOLD_BLUE.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (kobold != null) {
                // Centres the guard in the block, facing yaw 0 with pitch 0.
                kobold.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0f, 0f);
                // Keeps guards from despawning.
                kobold.setPersistenceRequired();
                level.addFreshEntity(kobold);
                GARRISON_KOBOLDS.incrementAndGet();
            }
        }
        // Counts each fort once, in the call whose write box holds the centre column at baseY+1.
        if (writeBox.isInside(new BlockPos(cx, baseY + 1, cz))) PLACED.incrementAndGet();
    }

    public int cx() { return cx; }
    public int baseY() { return baseY; }
    public int cz() { return cz; }

    /**
     * This is the unrotated size, since placement applies no rotation.
     */
    public static Vec3i size() { return new Vec3i(SX, SY, SZ); }
}
