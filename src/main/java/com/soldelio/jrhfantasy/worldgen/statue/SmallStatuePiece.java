/*
 * A structure piece with a fixed box around a chosen point stamps the statue template and tallies
 * each placement in static counters shared by every piece. The water flag comes from the
 * constructor or the saved tag, and round-trips through NBT under "jrh_water". postProcess runs
 * once for each chunk the box overlaps. Each call loads the template, places it at the box's min
 * corner clipped to that chunk's write box, and counts only in the corner's chunk. resetCounters
 * clears all shared tallies at once.
 */
package com.soldelio.jrhfantasy.worldgen.statue;

import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places the {@code small_dwarf_statue} template at the piece's bounding-box
 * min corner, either on land or on the ocean floor, and records each placement
 * in counters and a capped ledger.
 */
public class SmallStatuePiece extends StructurePiece {

    public static final Identifier TEMPLATE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "small_dwarf_statue");

    /** Air blocks in the template are not placed (see {@link BlockIgnoreProcessor#STRUCTURE_AND_AIR}). */
    public static final boolean SKIPS_AIR = true;

    // Placement ledger: one entry per placed statue ("x,y,z,land|ocean,h<height>"), capped at LEDGER_CAP.
    public static final AtomicInteger PLACED = new AtomicInteger();
    public static final AtomicInteger PLACED_OCEAN = new AtomicInteger();
    public static final AtomicInteger TEMPLATE_MISSING = new AtomicInteger();
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    /**
     * Once the ledger holds 4000 entries, later placements still raise PLACED but add no entry.
     */
    private static final int LEDGER_CAP = 4000;

    /** Clears the placement ledger and counters. */
    public static void resetCounters() {
        PLACED.set(0);
        PLACED_OCEAN.set(0);
        TEMPLATE_MISSING.set(0);
        LEDGER.clear();
    }

    /**
     * In this code the flag only picks the "ocean" or "land" label and whether PLACED_OCEAN rises;
     * placement itself is the same either way.
     */
    private final boolean water;

    /** The bounding box starts 4 blocks below {@code at} in x and 5 in z and spans 8×12×9 blocks. */
    public SmallStatuePiece(BlockPos at, boolean water) {
        // Example: at = (100, 64, 200) gives x 96..103, y 64..75, z 195..203, all bounds
        // inclusive.
        super(ModStructures.SMALL_STATUE_PIECE, 0,
                new BoundingBox(at.getX() - 4, at.getY(), at.getZ() - 5,
                        at.getX() - 4 + 7, at.getY() + 11, at.getZ() - 5 + 8));
        this.water = water;
    }

    public SmallStatuePiece(CompoundTag tag) {
        super(ModStructures.SMALL_STATUE_PIECE, tag);
        // A tag without the key reads as false, so such a piece counts as land.
        this.water = tag.getBoolean("jrh_water").orElse(false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Must match the key read by the tag constructor, or the water flag is lost when the piece
        // is reloaded.
        tag.putBoolean("jrh_water", water);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        StructureTemplateManager mgr = level.getLevel().getStructureTemplateManager();
        Optional<StructureTemplate> tpl = mgr.get(TEMPLATE);
        if (tpl.isEmpty()) {
            // This runs per overlapped chunk, so one piece with no template can add several
            // counts.
            TEMPLATE_MISSING.incrementAndGet();
            return;
        }
        Vec3i size = tpl.get().getSize();
        BoundingBox box = getBoundingBox();
        BlockPos corner = new BlockPos(box.minX(), box.minY(), box.minZ());
        // The write box clips block writes to the chunk being processed, so the template is built
        // up piece by piece across calls. Template entities are not spawned.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setIgnoreEntities(true)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_AND_AIR)
                .setBoundingBox(writeBox);

        // The corner is passed as both the placement origin and the pivot.
        if (!tpl.get().placeInWorld(level, corner, corner, settings, random, Block.UPDATE_CLIENTS)) {
            // A failed placement is counted in the same counter as a missing template.
            TEMPLATE_MISSING.incrementAndGet();
            return;
        }
        // Count each piece once, in the chunk that holds its min corner.
        if (chunkPos.x() == box.minX() >> 4 && chunkPos.z() == box.minZ() >> 4) {
            // Example: minX 96 >> 4 = 6, so only chunk x 6 counts. A negative minX -3 >> 4 = -1
            // rounds down to the chunk that holds it.
            PLACED.incrementAndGet();
            if (water) PLACED_OCEAN.incrementAndGet();
            if (LEDGER.size() < LEDGER_CAP) {
                // Adding 4 and 5 back recovers the constructor's point, e.g. min (96,64,195) gives
                // "100,64,200,land,h" followed by the template's height.
                LEDGER.add((box.minX() + 4) + "," + box.minY() + "," + (box.minZ() + 5)
                        + "," + (water ? "ocean" : "land") + ",h" + size.getY());
            }
        }
    }
}
