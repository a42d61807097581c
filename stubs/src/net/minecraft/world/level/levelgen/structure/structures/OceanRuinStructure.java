// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** Ocean ruin: offers a start on the ocean floor at the chunk's middle. The ruin pieces are not rebuilt. */
public class OceanRuinStructure extends Structure {
    public final Type biomeTemp;
    public final float largeProbability;
    public final float clusterProbability;

    public OceanRuinStructure(StructureSettings settings, Type biomeTemp, float largeProbability, float clusterProbability) {
        super(settings);
        this.biomeTemp = biomeTemp;
        this.largeProbability = largeProbability;
        this.clusterProbability = clusterProbability;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int x = ctx.chunkPos().getMiddleBlockX(), z = ctx.chunkPos().getMiddleBlockZ();
        int y = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
        // The builder gets no ruin pieces, unlike Minecraft, which adds the warm or cold ruin
        // templates here.
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> {}));
    }

    @Override
    public StructureType<?> type() {
        return () -> null;
    }

    public enum Type {
        WARM("warm"),
        COLD("cold");

        public static final Codec<Type> CODEC = Codec.STRING.xmap(Type::byName, Type::getName);

        private final String name;

        Type(String name) { this.name = name; }

        public String getName() { return name; }

        /**
         * Any name but "warm" gives COLD, whereas Minecraft's codec rejects an unknown name.
         */
        public static Type byName(String name) { return "warm".equals(name) ? WARM : COLD; }
    }
}
