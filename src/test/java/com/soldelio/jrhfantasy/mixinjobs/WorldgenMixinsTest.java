/*
 * Tests three worldgen changes the mod makes, each through the host's own entry points. One builds
 * placement state from two structure sets to show that an inn gives way to an elven town. One
 * decorates an OceanLevel chunk that has a settlement pad and standing water. One regenerates a
 * stored ocean monument. All of them share a fixed seed, so every structure chunk they compute is
 * the same on each run.
 */
package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.worldgen.settlement.ElvenTownStructure;
import com.soldelio.jrhfantasy.worldgen.settlement.SettlementPiece;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;

/** Structure placement, decoration and reload as the mod's mixins change them. */
class WorldgenMixinsTest {
    /**
     * A fixed seed, so the town and inn chunks computed below are the same on every run.
     */
    private static final long SEED = 42L;

    private static Holder<StructureSet> set(String path, RandomSpreadStructurePlacement placement) {
        // Each set has no structures, only a placement, which is all that the chunk checks below
        // read.
        return new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("jrhfantasy", path)),
                new StructureSet(List.of(), placement));
    }

    @Test
    void anInnYieldsItsChunkToANearbyElvenTown() {
        HostFixture.server();
        // Inns have spacing 4, separation 1 and salt 11; towns have spacing 200, separation 10 and
        // salt 22, so a town region covers many inn regions.
        RandomSpreadStructurePlacement inns = new RandomSpreadStructurePlacement(4, 1, 11);
        RandomSpreadStructurePlacement towns = new RandomSpreadStructurePlacement(200, 10, 22);
        // The town's chunk in the region around chunk 0,0, and then the inn's chunk in the region
        // holding that town chunk, which puts the two close together.
        ChunkPos town = towns.getPotentialStructureChunk(SEED, 0, 0);
        ChunkPos inn = inns.getPotentialStructureChunk(SEED, town.x(), town.z());

        ChunkGeneratorStructureState innsOnly = new ChunkGeneratorStructureState(SEED, List.of(set("inns", inns)));
        // Placed on its own, the inn does get its chunk.
        assertTrue(inns.isStructureChunk(innsOnly, inn.x(), inn.z()));
        ChunkGeneratorStructureState both = new ChunkGeneratorStructureState(SEED, List.of(set("inns", inns), set("elven_towns", towns)));
        assertTrue(towns.isStructureChunk(both, town.x(), town.z()), "the larger set keeps its chunk");
        // Once the town set is added, the inn loses the same chunk.
        assertFalse(inns.isStructureChunk(both, inn.x(), inn.z()));
    }

    @Test
    void decoratingAChunkSweepsStandingWaterOffASettlementPad() {
        OceanLevel level = new OceanLevel();
        ChunkPos at = new ChunkPos(4, 4);
        int padY = 90;
        // The puddle is at the chunk's middle column at the pad's height, with stone under it so
        // the water stands on something.
        BlockPos puddle = new BlockPos(at.getMiddleBlockX(), padY, at.getMiddleBlockZ());
        level.setBlock(puddle.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(puddle, Blocks.WATER.defaultBlockState(), 3);
        Structure town = new ElvenTownStructure(new Structure.StructureSettings(HolderSet.direct(List.of()),
                GenerationStep.Decoration.SURFACE_STRUCTURES));
        // The pad starts at the chunk's minimum corner at padY with size 16, so it covers the
        // puddle's column.
        SettlementPiece pad = new SettlementPiece("elven", "__pad__", at.getMinBlockX(), padY, at.getMinBlockZ(), padY, 16);
        LevelChunk chunk = level.getChunk(at.x(), at.z());
        // Gives the chunk a town start holding only the pad, which is what decoration reads when
        // it looks for structures in the chunk.
        chunk.setStartForStructure(town, new StructureStart(town, at, 0, new PiecesContainer(List.of(pad))));
        level.getChunkSource().getGenerator().applyBiomeDecoration(level, chunk, level.structureManager());
        // After decoration the water at the pad height is gone and only air remains.
        assertTrue(level.getBlockState(puddle).isAir());
    }

    @Test
    void aReloadedMonumentKeepsItsStoredHeight() {
        HostFixture.server();
        ChunkPos at = new ChunkPos(10, -4);
        PiecesContainer stored = new PiecesContainer(List.of(
                new OceanMonumentPieces.MonumentBuilding(at.getMiddleBlockX() - 29, -30, at.getMiddleBlockZ() - 29)));
        PiecesContainer reloaded = OceanMonumentStructure.regeneratePiecesAfterLoad(at, SEED, stored);
        // After regeneration the lowest y stays at -30, and the next line requires the whole
        // bounding box to match the stored one.
        assertEquals(-30, reloaded.pieces().get(0).getBoundingBox().minY());
        assertEquals(stored.pieces().get(0).getBoundingBox(), reloaded.pieces().get(0).getBoundingBox());
    }
}
