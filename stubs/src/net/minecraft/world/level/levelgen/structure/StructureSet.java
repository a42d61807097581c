// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    /** As the data writes it: the structures (ids with weights) and their placement. */
    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(i, StructureSet::new));

    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
        /**
         * Takes any int as a weight, including zero or negative ones, unlike the game's codec,
         * which accepts only positive weights.
         */
        static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                RegistryOps.holderCodec(Registries.STRUCTURE).fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight)
        ).apply(i, StructureSelectionEntry::new));
    }
}
