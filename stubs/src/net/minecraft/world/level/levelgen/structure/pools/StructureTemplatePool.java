// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pools;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.random.Weighted;

/**
 * A template pool: its weighted elements (single templates, by location) and the pool to fall back
 * on. Structures hold it by reference; jigsaw assembly is not rebuilt, so the elements are only kept.
 */
public record StructureTemplatePool(Identifier fallback, List<Weighted<Identifier>> elements) {
    private static final String SINGLE = "minecraft:single_pool_element";

    /** A pool by id: the data's pool when read with the registries, else a holder of that key. */
    public static final Codec<Holder<StructureTemplatePool>> CODEC = RegistryOps.holderCodec(Registries.TEMPLATE_POOL);

    /** One element as the data writes it; single templates are the only element type read here. */
    private static final Codec<Identifier> ELEMENT = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.validate(t -> t.equals(SINGLE) ? DataResult.success(t) : DataResult.error(() -> "pool element type " + t + " is not read here"))
                    .fieldOf("element_type").forGetter(l -> SINGLE),
            Identifier.CODEC.fieldOf("location").forGetter(l -> l)
    ).apply(i, (type, location) -> location));

    private static final Codec<Weighted<Identifier>> WEIGHTED_ELEMENT = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("weight").forGetter(Weighted::weight),
            ELEMENT.fieldOf("element").forGetter(Weighted::value)
    ).apply(i, (weight, element) -> new Weighted<>(element, weight)));

    /** A pool as the data writes it: its fallback pool's id and its elements. */
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("fallback").forGetter(StructureTemplatePool::fallback),
            WEIGHTED_ELEMENT.listOf().fieldOf("elements").forGetter(StructureTemplatePool::elements)
    ).apply(i, StructureTemplatePool::new));
}
