// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pools;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** A template pool, named by id; structures hold it by reference. */
public record StructureTemplatePool(Identifier id) {
    public static final Codec<Holder<StructureTemplatePool>> CODEC =
            Codec.STRING.xmap(Identifier::parse, Identifier::toString).xmap(id -> Holder.direct(new StructureTemplatePool(id)), h -> h.value().id());
}
