// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * A server level's chunks and its generator. The generator is a noise generator over the level's
 * height and sea level with the biome source of the level's dimension (one plains biome when the
 * dimension names none); it places the registered structure sets that hold a structure of one of
 * those biomes.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        BiomeSource biomes = level.biomeSource;
        if (biomes == null) {
            // No biome source in the level's dimension: the whole level is one featureless plains biome.
            Holder<Biome> plains = new Holder.Reference<>(ResourceKey.create(Registries.BIOME,
                    Identifier.withDefaultNamespace("plains")), new Biome(new BiomeGenerationSettings(List.of())));
            biomes = new MultiNoiseBiomeSource(new Climate.ParameterList<>(List.of(Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 0, 0), plains))));
        }
        NoiseGeneratorSettings settings = new NoiseGeneratorSettings(
                new NoiseSettings(level.getMinY(), level.getHeight()), Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(), level.getSeaLevel());
        this.generator = new NoiseBasedChunkGenerator(biomes, Holder.direct(settings));
        this.randomState = new RandomState(level.getSeed());
        Set<Holder<Biome>> possible = biomes.possibleBiomes();
        List<Holder<StructureSet>> sets = new ArrayList<>();
        level.registryAccess().lookup(Registries.STRUCTURE_SET).ifPresent(r -> r.listElements()
                .filter(set -> set.value().structures().stream().anyMatch(e -> e.structure().value().biomes().stream().anyMatch(possible::contains)))
                .forEach(sets::add));
        this.generatorState = new ChunkGeneratorStructureState(level.getSeed(), sets);
    }

    public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() { return randomState; }

    public ChunkGeneratorStructureState getGeneratorState() { return generatorState; }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return level.getChunk(chunkX, chunkZ); }

    /** The level's chunk storage. */
    public final ChunkMap chunkMap = new ChunkMap();
    private final java.util.Map<net.minecraft.world.level.ChunkPos, java.util.List<TicketType>> tickets = new java.util.HashMap<>();

    /** Keeps the chunk (and the ring of {@code radius} around it) loaded for the ticket's reason. */
    public void addTicketWithRadius(TicketType type, net.minecraft.world.level.ChunkPos pos, int radius) {
        tickets.computeIfAbsent(pos, p -> new ArrayList<>()).add(type);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) level.getChunk(pos.x() + dx, pos.z() + dz);
        }
    }

    public void removeTicketWithRadius(TicketType type, net.minecraft.world.level.ChunkPos pos, int radius) {
        List<TicketType> held = tickets.get(pos);
        if (held != null) {
            held.remove(type);
            if (held.isEmpty()) tickets.remove(pos);
        }
    }

    /** Every chunk of the stand-in is present. */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    /** The census of the last natural-spawn pass; the stand-in runs no natural spawning, so there is none. */
    public net.minecraft.world.level.NaturalSpawner.SpawnState getLastSpawnState() {
        return null;
    }
}
