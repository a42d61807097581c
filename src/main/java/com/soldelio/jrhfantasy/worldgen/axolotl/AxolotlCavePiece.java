package com.soldelio.jrhfantasy.worldgen.axolotl;

import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Template-driven piece for the axolotl cave. Loads
 * {@code jrhfantasy:oxycave}. The corner origin (cx-4, floor, cz-4) puts
 * the chunk centre (cx, cz) at the template's (+4, +4).
 */
public class AxolotlCavePiece extends TemplateStructurePiece {
    public static final Identifier TEMPLATE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "oxycave");

    public static final int HALF = 4;
    /** Footprint: 9 wide (X), 4 tall (Y), 9 deep (Z). */
    public static final int SIZE_X = 9, SIZE_Y = 4, SIZE_Z = 9;

    /** Count of newly constructed pieces, reported by {@link #placedReadout}. */
    public static final AtomicInteger PLACED = new AtomicInteger();

    /**
     * Builds a fresh settings object on each call. Entities saved in the template are placed, not
     * skipped.
     */
    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings()
                .setIgnoreEntities(false);
    }

    public AxolotlCavePiece(final StructureTemplateManager mgr, final BlockPos sw) {
        super(ModStructures.AXOLOTL_CAVE_PIECE, 0, mgr, TEMPLATE, TEMPLATE.toString(), settings(), sw);
        // Only this constructor counts, so pieces reloaded from saved data are not included. The
        // count is static and lasts for the whole run.
        PLACED.incrementAndGet();
    }

    public AxolotlCavePiece(final StructureTemplateManager mgr, final CompoundTag tag) {
        // Rebuilds the same place settings as a new piece, so loaded and fresh pieces place alike.
        // The template id passed in is ignored.
        super(ModStructures.AXOLOTL_CAVE_PIECE, tag, mgr, resource -> settings());
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext ctx, final CompoundTag tag) {
        // Writes nothing beyond the superclass data. Place settings are rebuilt on load rather
        // than saved.
        super.addAdditionalSaveData(ctx, tag);
    }

    @Override
    protected void handleDataMarker(final String marker, final BlockPos pos,
                                    final ServerLevelAccessor level, final RandomSource random, final BoundingBox box) {
        // No data markers are handled.
    }

    /** Diagnostic: per-run PLACED count + template path. */
    public static String placedReadout() {
        return "[jrhfantasy] AXOLOTL CAVE placed=" + PLACED.get() + " from " + TEMPLATE;
    }
}
