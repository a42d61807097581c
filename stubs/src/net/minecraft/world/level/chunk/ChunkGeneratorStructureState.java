// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** The level seed and the structure sets a generator places. */
public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    /**
     * Unlike the host, which builds this from the structure set registry and keeps only sets with
     * a structure that can occur in the generator's biomes, this stub keeps whatever list it is
     * given.
     */
    public ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.levelSeed = levelSeed;
        this.possibleStructureSets = List.copyOf(possibleStructureSets);
    }

    public long getLevelSeed() { return levelSeed; }

    public List<Holder<StructureSet>> possibleStructureSets() { return possibleStructureSets; }

    /** The placements of every set that lists the structure. */
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        List<StructurePlacement> out = new ArrayList<>();
        for (Holder<StructureSet> set : possibleStructureSets)
            for (StructureSet.StructureSelectionEntry e : set.value().structures())
                if (e.structure().equals(structure)) { out.add(set.value().placement()); break; }
        return out;
    }

    /** Whether the set places a start within range chunks of (chunkX, chunkZ). */
    public boolean hasStructureChunkInRange(Holder<StructureSet> set, int chunkX, int chunkZ, int range) {
        StructurePlacement placement = set.value().placement();
        for (int x = chunkX - range; x <= chunkX + range; x++)
            for (int z = chunkZ - range; z <= chunkZ + range; z++) {
                if (placement instanceof RandomSpreadStructurePlacement rs) {
                    var p = rs.getPotentialStructureChunk(levelSeed, x, z);
                    if (p.x() != x || p.z() != z) continue;
                }
                if (placement.isStructureChunk(this, x, z)) return true;
            }
        return false;
    }
}
