package com.soldelio.jrhfantasy.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.soldelio.jrhfantasy.HostFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import com.soldelio.jrhfantasy.worldgen.pyramid.GiantPyramidPiece;
import com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhousePiece;
import com.soldelio.jrhfantasy.worldgen.structure.RareSiteMarkerStructure;
import org.junit.jupiter.api.Test;

/**
 * Every structure type of the mod, decoded by its registered codec from its structure file in the
 * data, finds a place in a level of its biome, lays out its pieces, and the pieces build blocks, a
 * chunk at a time as the game runs them.
 */
class StructureSweepTest {

    /**
     * Structure types resting on what the stand-in or the scratch levels do not have: vanilla's own
     * monument and ocean-ruin generation, jigsaw assembly from template pools, and biomes that list
     * their placed features (a scratch level's one biome lists none).
     */
    private static final Map<String, String> NOT_IN_THE_STAND_IN = Map.of(
            "ocean_floor_monument", "vanilla's ocean monument pieces",
            "surface_tested_ocean_ruin", "vanilla's ocean ruin pieces",
            "deep_water_jigsaw", "jigsaw assembly from template pools",
            "moontouched_city", "jigsaw assembly from template pools",
            "spire_summit_jigsaw", "jigsaw assembly from template pools",
            "rare_site_marker", "the biome's placed features");

    @Test
    void everyRegisteredStructureTypeGeneratesIntoALevel() {
        HostFixture.server();
        Map<String, JsonObject> files = WorldgenData.files("structure");
        List<String> faults = new ArrayList<>();
        int swept = 0;
        for (Identifier id : List.copyOf(BuiltInRegistries.STRUCTURE_TYPE.keySet())) {
            if (!id.getNamespace().equals("jrhfantasy")) continue;
            swept++;
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(id);
            List<JsonObject> jsons = files.values().stream().filter(j -> j.get("type").getAsString().equals(id.toString())).toList();
            if (jsons.isEmpty()) {
                faults.add(id + ": no structure in the data");
                continue;
            }
            String fault = null;
            for (JsonObject json : jsons) {
                try {
                    Structure structure = type.codec().decode(NbtOps.INSTANCE, WorldgenData.nbt(json)).getOrThrow();
                    String biome = json.getAsJsonArray("biomes").get(0).getAsString().replace("#", "");
                    fault = generate(structure, ResourceKey.create(Registries.BIOME, Identifier.parse(biome)));
                } catch (Throwable t) {
                    Throwable why = t.getCause() != null ? t.getCause() : t;
                    fault = "failed: " + why + (why.getStackTrace().length > 0 ? " at " + why.getStackTrace()[0] : "");
                }
                if (fault == null) break;
            }
            if (fault != null && !NOT_IN_THE_STAND_IN.containsKey(id.getPath())) faults.add(id + ": " + fault);
            if (fault == null && NOT_IN_THE_STAND_IN.containsKey(id.getPath())) faults.add(id + ": generates now; take it off the list");
        }
        assertTrue(swept >= 20, "only " + swept + " structure types");
        assertTrue(faults.isEmpty(), faults.size() + " of " + swept + " structure types failed:\n" + String.join("\n", faults));
    }

    @Test
    void theGiantPyramidsShaftOpensIntoItsEntranceCorridor() {
        HostFixture.server();
        FlatWorld land = new FlatWorld(FlatWorld.Kind.LAND, null);
        int cx = 8, baseY = 64, cz = 8, top = baseY + GiantPyramidPiece.ENTRY_Y;
        // The chunk that holds the shaft, as the game post-processes it.
        new GiantPyramidPiece(cx, baseY, cz).postProcess(land, land.structureManager(), land.getChunkSource().getGenerator(),
                RandomSource.create(7L), new BoundingBox(0, land.getMinY(), 0, 15, land.getMaxY(), 15), new ChunkPos(0, 0), new BlockPos(cx, baseY, cz));
        assertEquals(Blocks.LADDER, land.getBlockState(new BlockPos(cx + 1, top, cz)).getBlock(), "no ladder at the shaft's top");
        assertTrue(land.getBlockState(new BlockPos(cx + 1, top + 1, cz)).isAir(), "the ladder ends under a solid block");
        assertTrue(land.getBlockState(new BlockPos(cx, top, cz)).isAir(), "the corridor's floor covers the shaft");
    }

    @Test
    void aFarmhouseWallStandsOnTheGroundAllRound() {
        HostFixture.server();
        FlatWorld land = new FlatWorld(FlatWorld.Kind.LAND, null);
        int floor = FlatWorld.GROUND_TOP + 1;
        // Hash 0: a 5 by 5 room, so the walls stand 3 out from the middle.
        FarmhousePiece house = new FarmhousePiece(8, floor, 8, 0L);
        house.postProcess(land, land.structureManager(), land.getChunkSource().getGenerator(), RandomSource.create(7L),
                house.getBoundingBox(), new ChunkPos(0, 0), new BlockPos(8, floor, 8));
        for (int i = -3; i <= 3; i++) {
            for (BlockPos under : new BlockPos[] {new BlockPos(8 + i, floor, 5), new BlockPos(8 + i, floor, 11),
                    new BlockPos(5, floor, 8 + i), new BlockPos(11, floor, 8 + i)}) {
                assertFalse(land.getBlockState(under).isAir(), "air under the wall at " + under);
            }
        }
    }

    /** Chunks to try: a spread of 64 first, then every chunk of a square 2048 blocks wide, for rare sites. */
    private static List<ChunkPos> chunks() {
        List<ChunkPos> out = new ArrayList<>();
        for (int i = 0; i < 64; i++) out.add(new ChunkPos((i % 8) * 7 - 24, (i / 8) * 7 - 24));
        for (int x = -64; x < 64; x++) {
            for (int z = -64; z < 64; z++) out.add(new ChunkPos(x, z));
        }
        return out;
    }

    /**
     * Null when the structure started in a level of its biome (land, then ocean) and its pieces built
     * blocks there, a chunk's share at a time as the game post-processes them (a marker structure's
     * piece marks a site and builds nothing by design); else why not.
     */
    private static String generate(Structure structure, ResourceKey<Biome> biome) {
        String why = "found no place";
        // Land a few blocks above the sea, as the surface structures want it; shore land with ponds; the ocean.
        List<Supplier<FlatWorld>> grounds = List.of(() -> new FlatWorld(FlatWorld.Kind.LAND, biome).top(72),
                () -> new FlatWorld(FlatWorld.Kind.LAND, biome).ponds(), () -> new FlatWorld(FlatWorld.Kind.OCEAN, biome));
        for (Supplier<FlatWorld> ground : grounds) {
            FlatWorld level = ground.get();
            ChunkGenerator gen = level.getChunkSource().getGenerator();
            RandomState rs = level.getChunkSource().randomState();
            int starts = 0;
            for (ChunkPos chunk : chunks()) {
                Structure.GenerationContext ctx = new Structure.GenerationContext(level.registryAccess(), gen, gen.getBiomeSource(),
                        rs.sampler(), rs, level.getStructureTemplateManager(), level.getSeed(), chunk, level, b -> true);
                Optional<Structure.GenerationStub> stub = structure.findValidGenerationPoint(ctx);
                if (stub.isEmpty()) continue;
                List<StructurePiece> pieces = stub.get().getPiecesBuilder().build().pieces();
                if (!pieces.isEmpty() && pieces.stream().allMatch(p -> p instanceof RareSiteMarkerStructure.Piece)) return null;
                if (pieces.isEmpty()) {
                    why = "laid out no pieces";
                } else {
                    RandomSource random = RandomSource.create(7L);
                    for (StructurePiece piece : pieces) {
                        BoundingBox box = piece.getBoundingBox();
                        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
                            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                                BoundingBox part = new BoundingBox(cx << 4, level.getMinY(), cz << 4, (cx << 4) + 15, level.getMaxY(), (cz << 4) + 15);
                                piece.postProcess(level, level.structureManager(), gen, random, part, new ChunkPos(cx, cz), stub.get().position());
                                if (level.stored() > 0) return null;
                            }
                        }
                    }
                    why = pieces.size() + " pieces built nothing";
                }
                if (++starts >= 8) break;
            }
        }
        return why;
    }
}
