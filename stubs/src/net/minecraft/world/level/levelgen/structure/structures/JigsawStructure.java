// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/** Jigsaw structure: offers its start at the start height (projected to the heightmap when asked).
 *  Pool assembly is not rebuilt, so the start carries no pieces. */
public class JigsawStructure extends Structure {
    public static final int DEFAULT_DIMENSION_PADDING = 0;
    public static final boolean DEFAULT_LIQUID_SETTINGS = true;

    private final Holder<StructureTemplatePool> startPool;
    private final int maxDepth;
    private final HeightProvider startHeight;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final MaxDistance maxDistanceFromCenter;

    /**
     * The start jigsaw name, expansion hack, pool aliases, dimension padding and liquid settings
     * are dropped here; in Minecraft they steer the pool assembly.
     */
    public JigsawStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool,
                           Optional<Identifier> startJigsawName, int maxDepth, HeightProvider startHeight,
                           boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap,
                           MaxDistance maxDistanceFromCenter, List<?> poolAliases, int dimensionPadding,
                           boolean liquidSettings) {
        super(settings);
        this.startPool = startPool;
        this.maxDepth = maxDepth;
        this.startHeight = startHeight;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int x = ctx.chunkPos().getMiddleBlockX(), z = ctx.chunkPos().getMiddleBlockZ();
        int y = startHeight.absolute();
        if (projectStartToHeightmap.isPresent())
            y += ctx.chunkGenerator().getBaseHeight(x, z, projectStartToHeightmap.get(), ctx.heightAccessor(), ctx.randomState());
        // Offers a start with an empty builder on every call, whereas Minecraft's jigsaw placement
        // yields no start when its pieces cannot be laid out.
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> {}));
    }

    @Override
    public StructureType<?> type() {
        // Gives a type whose codec is null, not Minecraft's registered jigsaw type.
        return () -> null;
    }

    public record MaxDistance(int horizontal, int vertical) {
        public static final Codec<MaxDistance> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("horizontal").forGetter(MaxDistance::horizontal),
                Codec.INT.fieldOf("vertical").forGetter(MaxDistance::vertical)
        ).apply(i, MaxDistance::new));
    }
}
