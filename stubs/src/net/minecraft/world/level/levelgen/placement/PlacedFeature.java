// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.placement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/** A feature as a biome runs it, once per chunk from the chunk's corner. */
public record PlacedFeature(Holder<Feature<?>> feature) {
    /** Placement modifiers are not run here, so only an empty list of them reads. */
    private static final Codec<List<Object>> NO_PLACEMENT = Codec.of(new Codec.Enc<>() {
        public <T> DataResult<T> encode(List<Object> list, DynamicOps<T> ops) { return DataResult.success(ops.emptyList()); }
    }, new Codec.Dec<>() {
        public <T> DataResult<List<Object>> decode(DynamicOps<T> ops, T in) {
            return ops.getList(in).flatMap(l -> l.isEmpty() ? DataResult.success(List.of())
                    : DataResult.error(() -> "placement modifiers are not run by the stand-in: " + in));
        }
    });

    /** A placed feature as the data writes it: its configured feature's id and its placement. */
    public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryOps.holderCodec(Registries.FEATURE).fieldOf("feature").forGetter(PlacedFeature::feature),
            NO_PLACEMENT.fieldOf("placement").forGetter(p -> List.of())
    ).apply(i, (feature, placement) -> new PlacedFeature(feature)));

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.value().place(level, generator, random, origin);
    }
}
