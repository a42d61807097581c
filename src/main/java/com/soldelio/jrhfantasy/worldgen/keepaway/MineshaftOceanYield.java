package com.soldelio.jrhfantasy.worldgen.keepaway;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Makes jrhfantasy structures yield to the ocean sets. Candidate chunks of those sets within
 * REACH blocks of the stub's bounds are checked by running the sets' own structures there; the
 * stub is refused if one of them would generate and its adjusted bounding box overlaps the stub.
 */
public final class MineshaftOceanYield {
    private MineshaftOceanYield() {}

    /** Search reach around the stub's bounds, in blocks, on each side. */
    public static final int REACH = 96;

    // ocean structure sets this yields to
    private static final List<ResourceKey<StructureSet>> OCEAN_SETS = List.of(
            key("ocean_monuments"), key("lizardman_fort"), key("merfolk_village"));

    private static ResourceKey<StructureSet> key(String path) {
        return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /** Diagnostic tallies. */
    public static volatile int tests = 0;
    public static volatile int refusals = 0;

    /**
     * Returns false for structures outside the jrhfantasy namespace or without a registry key.
     */
    public static boolean refuse(Structure self, Structure.GenerationContext ctx, Structure.GenerationStub stub) {
        Registry<Structure> structures = ctx.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Identifier me = structures.getKey(self);
        if (me == null || !"jrhfantasy".equals(me.getNamespace())) return false;
        BoundingBox mine = stub.getPiecesBuilder().getBoundingBox();
        synchronized (MineshaftOceanYield.class) { tests++; }
        Registry<StructureSet> setReg = ctx.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        for (ResourceKey<StructureSet> k : OCEAN_SETS) {
            var holder = setReg.get(k).orElse(null);
            // Missing sets, and sets that are not placed by random spread, are skipped.
            if (holder == null || !(holder.value().placement() instanceof RandomSpreadStructurePlacement p)) continue;
            int spacing = p.spacing();
            // Blocks are shifted to chunks, and the arithmetic shift floors negatives. The chunks
            // are then divided into grid cells. For example, minX -100 gives -196 >> 4 = -13, and
            // floorDiv(-13, 32) = -1.
            int c0x = Math.floorDiv((mine.minX() - REACH) >> 4, spacing), c1x = Math.floorDiv((mine.maxX() + REACH) >> 4, spacing);
            int c0z = Math.floorDiv((mine.minZ() - REACH) >> 4, spacing), c1z = Math.floorDiv((mine.maxZ() + REACH) >> 4, spacing);
            for (int cx = c0x; cx <= c1x; cx++) {
                for (int cz = c0z; cz <= c1z; cz++) {
                    ChunkPos c = p.getPotentialStructureChunk(ctx.seed(), cx * spacing, cz * spacing);
                    // The candidate is measured from its chunk's centre block.
                    int bx = (c.x() << 4) + 8, bz = (c.z() << 4) + 8;
                    // A square test on each axis against the stub bounds widened by REACH.
                    if (bx + REACH < mine.minX() || bx - REACH > mine.maxX()) continue;
                    if (bz + REACH < mine.minZ() || bz - REACH > mine.maxZ()) continue;
                    // within reach: check whether one of the set's structures really generates here and overlaps
                    boolean valid = false;
                    for (var sel : holder.value().structures()) {
                        Structure structure = sel.structure().value();
                        // The context is built for the candidate chunk, with a biome predicate
                        // that accepts the structure's own biomes.
                        var theirCtx = new Structure.GenerationContext(ctx.registryAccess(), ctx.chunkGenerator(),
                                ctx.biomeSource(), ctx.climateSampler(), ctx.randomState(), ctx.structureTemplateManager(),
                                ctx.seed(), c, ctx.heightAccessor(), structure.biomes()::contains);
                        // Every structure in the set runs its full placement search for every
                        // candidate in reach, so this can be costly.
                        var theirs = structure.findValidGenerationPoint(theirCtx);
                        // compare against their adjusted bounding box
                        if (theirs.isPresent() && structure.adjustBoundingBox(theirs.get().getPiecesBuilder().getBoundingBox()).intersects(mine)) { valid = true; break; }
                    }
                    if (valid) { synchronized (MineshaftOceanYield.class) { refusals++; } return true; }
                }
            }
        }
        return false;
    }
}
