/*
 * Drives the /locate command and the chunk generator's structure search on the fixture server to
 * check what the mod adds to them. inFantasy builds a permission-level-4 command source in the
 * fantasy level, and the command tests read the integer that performPrefixedCommand returns. The
 * feature test records two placements and expects the distance to the nearer one. The biome test
 * expects the search to be queued and finished over later server ticks, watched through the
 * counters and result list on SlicedLocate. The structure test builds a separate OceanLevel with
 * one structure set on the mod's grid placement and plants a start in the first chunk the grid
 * accepts.
 */
package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import java.util.List;

import com.mojang.datafixers.util.Pair;
import com.soldelio.jrhfantasy.worldgen.moontouched.MoontouchedCityPlacement;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.soldelio.jrhfantasy.worldgen.settlement.ElvenTownStructure;
import com.soldelio.jrhfantasy.worldgen.settlement.SettlementPiece;
import com.soldelio.jrhfantasy.worldgen.structure.SlicedLocate;

import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/** /locate as the mod widens it: the feature branch, searches sliced over ticks, structures of the mod's own placements. */
class LocateMixinsTest {
    private static CommandSourceStack inFantasy() {
        MinecraftServer server = HostFixture.server();
        return new CommandSourceStack(server, server.getLevel(JrhFantasy.FANTASY_LEVEL), null, 4);
    }

    @Test
    void locateFeatureFindsTheNearestRecordedPlacement() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        PlacementRecords.record(fantasy, "jrhfantasy:well", 300, 70, 400);
        PlacementRecords.record(fantasy, "jrhfantasy:well", 3000, 70, 4000);
        // Worked: the well at x 300, z 400 is √(300² + 400²) = 500 blocks from the origin, and the
        // one at 3000, 4000 is 5000 blocks away, so the command must return 500.
        server.tickServer();
        // The source stands at the origin: the nearer well is 500 blocks away.
        assertEquals(500, server.getCommands().performPrefixedCommand(inFantasy(), "locate feature jrhfantasy:well"));
    }

    @Test
    void aBiomeSearchInTheFantasyRunsOverTheNextTicks() {
        MinecraftServer server = HostFixture.server();
        // SlicedLocate's counters are static and shared by every test, so the check compares
        // against values taken just before the command.
        int enqueued = SlicedLocate.ENQUEUED.get();
        int completed = SlicedLocate.COMPLETED.get();
        // The command returns 1 at once and is counted as enqueued, while the search itself is
        // still pending.
        assertEquals(1, server.getCommands().performPrefixedCommand(inFantasy(), "locate biome minecraft:plains"));
        assertEquals(enqueued + 1, SlicedLocate.ENQUEUED.get());
        // The server ticks up to 20 times, stopping early once COMPLETED moves.
        for (int t = 0; t < 20 && SlicedLocate.COMPLETED.get() == completed; t++) server.tickServer();
        assertEquals(completed + 1, SlicedLocate.COMPLETED.get());
        // The newest entry in RESULTS belongs to this search.
        String last = SlicedLocate.RESULTS.get(SlicedLocate.RESULTS.size() - 1);
        assertTrue(last.contains("plains"), last);
    }

    @Test
    void aStructureOfTheModsOwnPlacementIsFoundInTheFantasy() {
        OceanLevel level = new OceanLevel();
        MoontouchedCityPlacement grid = new MoontouchedCityPlacement(256);
        Structure town = new ElvenTownStructure(new Structure.StructureSettings(HolderSet.direct(List.of()),
                GenerationStep.Decoration.SURFACE_STRUCTURES));
        Holder<Structure> holder = Holder.direct(town);
        // The structure state gets seed 1 and one set with a single entry of weight 1, whose
        // placement is the mod's grid.
        level.structures = new ChunkGeneratorStructureState(1L, List.of(new Holder.Reference<>(
                ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath(JrhFantasy.MOD_ID, "test_towns")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(holder, 1)), grid))));
        ChunkPos site = null;
        // Scans chunks 0 to 39 on each axis and takes the first one the grid accepts. The test
        // relies on the grid accepting some chunk in this range.
        for (int x = 0; x < 40 && site == null; x++) {
            for (int z = 0; z < 40 && site == null; z++) if (grid.isStructureChunk(level.structures, x, z)) site = new ChunkPos(x, z);
        }
        // The start holds one settlement piece anchored at the chunk's minimum block corner at y
        // 70.
        StructureStart start = new StructureStart(town, site, 0, new PiecesContainer(List.of(
                new SettlementPiece("elven", "hall", site.getMinBlockX(), 70, site.getMinBlockZ(), 70, 12))));
        // The start is stored in its chunk, where the generator's search can find it.
        level.getChunk(site.x(), site.z()).setStartForStructure(town, start);

        // The search runs from the origin with a radius of 100 and does not skip structures
        // already found.
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 100, false);
        assertNotNull(found, "the host's search knows only its own placements");
        // The search must report the center of the start's bounding box.
        assertEquals(start.getBoundingBox().getCenter(), found.getFirst());
    }
}
