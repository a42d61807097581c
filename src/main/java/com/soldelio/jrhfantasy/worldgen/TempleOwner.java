/*
 * Decides whether the temple structure, minor or mega, really generates centred on a given site by
 * replaying the game's own structure placement for that site's lattice chunk. templeHere caches
 * each answer per world seed, site and tier. decide finds which of the 3x3 cells around the site
 * paints it and takes that cell's lattice centre. It then asks the structure set's placement
 * whether the centre's chunk is a structure chunk, and runs the structure's generation-point
 * search with a fresh context. The answer is true only when the resulting pieces' bounding-box
 * centre lies within one block of the site.
 */
package com.soldelio.jrhfantasy.worldgen;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public final class TempleOwner {
    private TempleOwner() {}

    /**
     * The seed is part of the key so answers from one world are not reused for another, and the
     * tier is part so the same site value can be asked about as minor and as mega separately.
     */
    private record Key(long seed, long site, boolean mega) {}

    /** Ownership decisions per seed, site and tier. */
    private static final ConcurrentHashMap<Key, Boolean> CACHE = new ConcurrentHashMap<>();

    static final ResourceKey<Structure> MINOR = ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_temple"));
    static final ResourceKey<Structure> MEGA = ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_temple_mega"));
    static final ResourceKey<StructureSet> MINOR_SET = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_temple"));
    static final ResourceKey<StructureSet> MEGA_SET = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("jrhfantasy", "tengu_temples_mega"));

    /** Does the temple structure generate centred on {@code site}? */
    public static boolean templeHere(final WorldGenLevel level, final ChunkGenerator gen, final long site, final boolean mega) {
        // False results are stored as well, so decide runs at most once per key while the entry
        // stays in the map.
        return CACHE.computeIfAbsent(new Key(level.getSeed(), site, mega), k -> decide(level, gen, site, mega));
    }

    private static boolean decide(final WorldGenLevel level, final ChunkGenerator gen, final long site, final boolean mega) {
        final ServerLevel server = level.getLevel();
        final RandomState rs = server.getChunkSource().randomState();
        final BiomeSource bs = gen.getBiomeSource();
        final Climate.Sampler sampler = FantasyClimate.sampler(rs);
        // The tier picks the lattice spacing: 240 blocks for mega sites, 52 for minor ones.
        final int grid = mega ? SpireSummit.MEGA_GRID : SpireSummit.GRID;
        final int sx = GridSites.centerX(site);
        final int sz = GridSites.centerZ(site);

        // Find the cell whose painted site this is among the 3x3 around it, and take that cell's
        // lattice centre.
        long lattice = 0L;
        // The lattice == 0L guard in both loop conditions stops the scan at the first cell whose
        // active centre equals the site, with 0 as the sentinel for no match. Minor cells go
        // through SpireSites.activeCenter, so a site over standing water never matches and the
        // answer is false.
        for (int dcx = -1; dcx <= 1 && lattice == 0L; dcx++)
            for (int dcz = -1; dcz <= 1 && lattice == 0L; dcz++) {
                final int cellX = Math.floorDiv(sx, grid) + dcx;
                final int cellZ = Math.floorDiv(sz, grid) + dcz;
                final long painter = mega
                        ? GridSites.activeCenter(bs, sampler, MegaSpiresFeature.MEGA_SPIRES_BIOME, grid, cellX, cellZ)
                        : SpireSites.activeCenter(bs, sampler, gen, level, rs, grid, cellX, cellZ);
                if (painter == site) {
                    // The chunk tested below is the one holding this cell's lattice centre, which
                    // need not coincide with the painted site.
                    lattice = GridSites.activeCenterAny(grid, cellX, cellZ);
                }
            }
        if (lattice == 0L) return false;

        final ChunkPos chunk = new ChunkPos(GridSites.centerX(lattice) >> 4, GridSites.centerZ(lattice) >> 4);
        final RegistryAccess access = level.registryAccess();
        final Structure structure = access.lookupOrThrow(Registries.STRUCTURE)
                .getValue(mega ? MEGA : MINOR);
        final StructureSet set = access.lookupOrThrow(Registries.STRUCTURE_SET)
                .getValue(mega ? MEGA_SET : MINOR_SET);
        // An absent structure or structure set gives false instead of an exception.
        if (structure == null || set == null) return false;

        // The set's placement must select this chunk.
        if (!set.placement().isStructureChunk(server.getChunkSource().getGeneratorState(), chunk.x(), chunk.z()))
            return false;

        final Structure.GenerationContext ctx = new Structure.GenerationContext(
                access, gen, bs, FantasyClimate.sampler(rs),
                rs, server.getServer().getStructureTemplateManager(),
                level.getSeed(), chunk, level,
                // Only the structure's own biomes are valid.
                structure.biomes()::contains);

        final Optional<Structure.GenerationStub> stub = structure.findValidGenerationPoint(ctx);
        if (stub.isEmpty()) return false;
        final StructurePiecesBuilder pieces = stub.get().getPiecesBuilder();
        if (pieces.isEmpty()) return false;

        // For example, pieces spanning x 100..134 give originX 117, so a site at x 116..118 passes
        // on that axis; a generation point two or more blocks off on either axis is not counted as
        // centred here.
        final BoundingBox bb = pieces.build().calculateBoundingBox();
        final int originX = (bb.minX() + bb.maxX()) / 2;
        final int originZ = (bb.minZ() + bb.maxZ()) / 2;
        return Math.abs(originX - sx) <= 1 && Math.abs(originZ - sz) <= 1;
    }
}
