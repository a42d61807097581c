// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pools;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

/**
 * A template pool, which structures hold by reference. Jigsaw assembly is not rebuilt, so of the
 * data only the fallback pool's id is kept.
 */
public record StructureTemplatePool(Identifier fallback) {
    /** A pool by id: the data's pool when read with the registries, else a holder of that key. */
    public static final Codec<Holder<StructureTemplatePool>> CODEC = RegistryOps.holderCodec(Registries.TEMPLATE_POOL);

    /** A pool as the data writes it: its fallback pool's id (its elements are not read). */
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("fallback").forGetter(StructureTemplatePool::fallback)
    ).apply(i, StructureTemplatePool::new));
}
