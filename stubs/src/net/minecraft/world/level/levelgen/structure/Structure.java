// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    /** A structure as the data writes it: its type's id beside the fields that type's codec reads. */
    public static final com.mojang.serialization.Codec<Structure> DIRECT_CODEC = net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_TYPE
            .byNameCodec().dispatch("type", Structure::type, t -> t.codec());

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, factory));
    }

    public HolderSet<Biome> biomes() { return settings.biomes(); }

    public BoundingBox adjustBoundingBox(BoundingBox box) { return box; }

    /** The stub the structure offers, kept only when its position's biome is valid. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext ctx) {
        return findGenerationPoint(ctx).filter(stub -> {
            BlockPos p = stub.position();
            Holder<Biome> b = ctx.biomeResolver().getNoiseBiome(
                    QuartPos.fromBlock(p.getX()), QuartPos.fromBlock(p.getY()), QuartPos.fromBlock(p.getZ()));
            return ctx.validBiome().test(b);
        });
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext ctx);

    /** The structure's start in the context's chunk: its pieces where it finds a valid point, else an empty start. */
    public StructureStart generate(GenerationContext ctx) {
        // Gives a fresh empty start with zero references when no valid point is found, where the
        // game's generate returns its shared invalid start; the game's method also takes the
        // reference count as an argument instead of fixing it at zero.
        return new StructureStart(this, ctx.chunkPos(), 0, findValidGenerationPoint(ctx)
                .map(stub -> stub.getPiecesBuilder().build())
                .orElseGet(() -> new net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer(java.util.List.of())));
    }

    public abstract StructureType<?> type();

    /** Lowest surface height at the four corners of a width x depth area starting at (x, z). */
    protected static int getLowestY(GenerationContext ctx, int x, int z, int width, int depth) {
        // Reads getBaseHeight at each corner, where the game's version reads
        // getFirstOccupiedHeight, which is one less, so results here sit one block higher.
        ChunkGenerator gen = ctx.chunkGenerator();
        int lo = Integer.MAX_VALUE;
        int[][] corners = {{x, z}, {x, z + depth}, {x + width, z}, {x + width, z + depth}};
        for (int[] c : corners)
            lo = Math.min(lo, gen.getBaseHeight(c[0], c[1], Heightmap.Types.WORLD_SURFACE_WG,
                    ctx.heightAccessor(), ctx.randomState()));
        return lo;
    }

    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration step) {
        /**
         * Makes "step" optional with a default of SURFACE_STRUCTURES and reads no spawn overrides
         * or terrain adaptation, where the game's codec requires "step" and "spawn_overrides".
         */
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Biome.LIST_CODEC.fieldOf("biomes").forGetter(StructureSettings::biomes),
                GenerationStep.Decoration.CODEC.optionalFieldOf("step", GenerationStep.Decoration.SURFACE_STRUCTURES)
                        .forGetter(StructureSettings::step)
        ).apply(i, StructureSettings::new));
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator,
                                    BiomeSource biomeSource, Climate.Sampler climateSampler,
                                    BiomeResolver biomeResolver, RandomState randomState,
                                    StructureTemplateManager structureTemplateManager, RandomSource random,
                                    long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator,
                                 BiomeSource biomeSource, Climate.Sampler climateSampler, RandomState randomState,
                                 StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
                                 LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
            // Seeds the random as seed XOR packed chunk position, unlike the game, which seeds a
            // large-feature random from the seed and chunk coordinates, so rolls differ.
            this(registryAccess, chunkGenerator, biomeSource, climateSampler,
                    biomeSource.createResolver(climateSampler), randomState, structureTemplateManager,
                    RandomSource.create(seed ^ chunkPos.toLong()), seed, chunkPos, heightAccessor, validBiome);
        }
    }

    public record GenerationStub(BlockPos position,
                                 Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
            this(position, Either.left(generator));
        }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(c -> {
                StructurePiecesBuilder b = new StructurePiecesBuilder();
                c.accept(b);
                return b;
            }, b -> b);
        }
    }
}
