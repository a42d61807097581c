/*
 * Checks the rules the worldgen code keeps: graves stay off volcano footprints, volcano summit
 * arithmetic, and painted cones that match the predicted heights on land and under the sea. It
 * also checks that placements are recorded and answered by /locate feature, that biome and
 * structure searches in the fantasy level are queued and finished over server ticks, that wild
 * corn needs water nearby, and that new fantasy chunks get a bedrock floor. The volcano, corn and
 * cone tests build FlatWorld levels in memory. The others use HostFixture's server and its fantasy
 * level, reading static counters and store sizes before acting and asserting only on the change.
 */
package com.soldelio.jrhfantasy.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.worldgen.feature.GraveFeature;
import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;
import com.soldelio.jrhfantasy.worldgen.feature.WildCornFeature;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.soldelio.jrhfantasy.worldgen.structure.SlicedLocate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import org.junit.jupiter.api.Test;

/** The rules the worldgen jobs rest on: volcano sites and cones, records and /locate feature, wild corn, the world floor. */
class WorldgenRulesTest {

    @Test
    void graveAndOtherSurfaceFeaturesKeepClearOfVolcanoSites() {
        // A point within this many blocks of a site centre counts as near it; the grave margin
        // widens the bare cone footprint.
        long reach = VolcanoFeature.footprintReach() + GraveFeature.VOLCANO_MARGIN;
        int grid = VolcanoFeature.gridSize();
        int checked = 0;
        // Tries the diagonal cells (0,0), (1,-1), (2,-2)... for at most 40 cells, and stops once
        // three lone sites have been checked.
        for (int cell = 0; cell < 40 && checked < 3; cell++) {
            long site = VolcanoFeature.nominalSite(cell, -cell);
            int x = VolcanoFeature.siteX(site), z = VolcanoFeature.siteZ(site);
            // nearVolcanoSite must be true at the centre and at exactly reach blocks east, and
            // false one block further.
            assertTrue(GraveFeature.nearVolcanoSite(x, z), "a volcano site's own centre is clear");
            assertTrue(GraveFeature.nearVolcanoSite(x + (int) reach, z), "the footprint's edge is clear");
            // Just past the edge, unless another cell's site reaches there.
            boolean alone = true;
            // Looks at the 24 neighbouring cells; if any neighbour's site is within reach + 1 of
            // the probe point (x + reach + 1, z), that neighbour could make the probe near, so the
            // cell is skipped.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    long other = VolcanoFeature.nominalSite(cell + dx, -cell + dz);
                    // Long arithmetic keeps the squared distances from overflowing.
                    long ox = VolcanoFeature.siteX(other) - (x + reach + 1), oz = VolcanoFeature.siteZ(other) - z;
                    if (ox * ox + oz * oz <= (reach + 1) * (reach + 1)) alone = false;
                }
            }
            if (!alone) continue;
            assertFalse(GraveFeature.nearVolcanoSite(x + (int) reach + 1, z), "past the footprint at grid " + grid);
            checked++;
        }
        // Fails only if every tried cell had a neighbour site too close to test cleanly.
        assertTrue(checked > 0, "no lone volcano site to test against");
    }

    @Test
    void volcanoSummitRulesAndThePaintedConeMatchThePrediction() {
        // effectiveSummit(packed, base) in three cases: a tall request over base 100 capped at
        // 285, a low request raised to base plus MIN_CONE_RISE, and a base of 320 held at
        // HARD_SUMMIT_CAP.
        assertEquals(285, VolcanoFeature.effectiveSummit(300, 100), "the summit cap");
        assertEquals(150 + VolcanoFeature.MIN_CONE_RISE, VolcanoFeature.effectiveSummit(200, 150), "the least rise");
        assertEquals(VolcanoFeature.HARD_SUMMIT_CAP, VolcanoFeature.effectiveSummit(200, 320), "the hard cap");

        FlatWorld land = new FlatWorld(FlatWorld.Kind.LAND, VolcanoFeature.VOLCANO_BIOME);
        ChunkGenerator gen = land.getChunkSource().getGenerator();
        RandomState rs = land.getChunkSource().randomState();
        // Every column is the volcano biome, so a site must be found for block (0, 0); a value of
        // 0L would mean none.
        long site = VolcanoFeature.siteFor(gen.getBiomeSource(), FantasyClimate.sampler(rs), 0, 0);
        assertNotEquals(0L, site, "no volcano site in an all-volcano world");
        int sx = VolcanoFeature.siteXOf(site), sz = VolcanoFeature.siteZOf(site);
        int base = VolcanoFeature.siteBaseOf(gen, land, rs, site);
        // The painter's summit must equal the rule applied to the site's packed summit and its
        // measured base.
        int summit = VolcanoFeature.painterSummit(site, base);
        assertEquals(VolcanoFeature.effectiveSummit(VolcanoFeature.sitePackedSummit(site), base), summit);
        int ground = FlatWorld.GROUND_TOP;
        // One block past the base radius the prediction falls back to the flat ground top.
        assertEquals(ground, VolcanoFeature.predictedTopAt(gen, land, rs, site, sx + VolcanoFeature.baseRadius() + 1, sz));
        // At the site centre the predicted top is the crater's lava surface for that summit.
        assertEquals(VolcanoFeature.lavaSurfaceY(summit), VolcanoFeature.predictedTopAt(gen, land, rs, site, sx, sz),
                "the crater's lava");

        // Paint the flank's chunk and read its columns back.
        int fx = sx + VolcanoFeature.baseRadius() / 2;
        // & ~15 rounds down to the chunk corner (fx = 37 gives 32), so place paints the single
        // chunk holding the mid-flank column.
        new VolcanoFeature().place(land, gen, RandomSource.create(1L), new BlockPos(fx & ~15, 64, sz & ~15));
        // Samples offsets 0, 5, 10 and 15 across that chunk along the site's z row.
        for (int x = fx & ~15; x < (fx & ~15) + 16; x += 5) {
            int predicted = VolcanoFeature.predictedTopAt(gen, land, rs, site, x, sz);
            assertTrue(predicted > ground && predicted < summit, "the flank at " + x + " is " + predicted);
            // WORLD_SURFACE height is one above the top block, hence the -1 before comparing with
            // the prediction.
            assertEquals(predicted, land.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, sz) - 1,
                    "the painted cone at x " + x);
        }
    }

    @Test
    void aVolcanoUnderTheSeaLeavesTheWaterOverItsFoot() {
        // The sea is filled from OCEAN_FLOOR up past GROUND_TOP, so the cone's foot lies under
        // water.
        FlatWorld sea = new FlatWorld(FlatWorld.Kind.OCEAN, VolcanoFeature.VOLCANO_BIOME);
        ChunkGenerator gen = sea.getChunkSource().getGenerator();
        long site = VolcanoFeature.siteFor(gen.getBiomeSource(), FantasyClimate.sampler(sea.getChunkSource().randomState()), 0, 0);
        // Exactly baseRadius from the centre: the foot of the cone.
        int fx = VolcanoFeature.siteXOf(site) + VolcanoFeature.baseRadius(), sz = VolcanoFeature.siteZOf(site);
        new VolcanoFeature().place(sea, gen, RandomSource.create(1L), new BlockPos(fx & ~15, 64, sz & ~15));
        // Every block from just above the ocean floor up to GROUND_TOP, in each column of the
        // chunk along z = sz, must be water or cone; air means painting cut a hole in the sea.
        for (int x = fx & ~15; x < (fx & ~15) + 16; x++)
            for (int y = FlatWorld.OCEAN_FLOOR + 1; y <= FlatWorld.GROUND_TOP; y++)
                assertFalse(sea.getBlockState(new BlockPos(x, y, sz)).isAir(), "air in the sea at x " + x + ", y " + y);
    }

    @Test
    void placementsAreRecordedInFantasyAndFoundByLocateFeature() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerPlayer finder = new ServerPlayer(server, fantasy, "Finder");
        finder.setPos(600000.5, 80, 600000.5);
        // Placements queued by earlier tests are stored on the next tick: store them before counting.
        server.tickServer();
        int before = PlacementRecords.store(fantasy).size();
        // Two distinct graves, a third in the same column as the second at another height, and one
        // in the overworld; only the first two may add to the fantasy store.
        PlacementRecords.record(fantasy, "jrhfantasy:grave", 600100, 70, 600000);
        PlacementRecords.record(fantasy, "jrhfantasy:grave", 600030, 70, 600040);
        PlacementRecords.record(fantasy, "jrhfantasy:grave", 600030, 99, 600040);
        PlacementRecords.record(HostFixture.overworld(), "jrhfantasy:grave", 600003, 70, 600004);
        server.tickServer();
        assertEquals(before + 2, PlacementRecords.store(fantasy).size(), "the column duplicate or the overworld grave was kept");

        CommandSourceStack inFantasy = new CommandSourceStack(server, fantasy, finder, 4);
        // From (600000.5, 600000.5) the grave at (600030, 600040) lies 30 and 40 blocks off, 50
        // away; the one at (600100, 600000) is 100 away. The command's result is that distance.
        assertEquals(50, server.getCommands().performPrefixedCommand(inFantasy, "locate feature jrhfantasy:grave"),
                "the nearest grave is 50 blocks away");
        // An unknown feature answers 0, as does the same search run from the overworld below.
        assertEquals(0, server.getCommands().performPrefixedCommand(inFantasy, "locate feature jrhfantasy:no_such_feature"));
        ServerPlayer home = new ServerPlayer(server, HostFixture.overworld(), "Homebody");
        home.setPos(600000.5, 80, 600000.5);
        CommandSourceStack inOverworld = new CommandSourceStack(server, HostFixture.overworld(), home, 4);
        assertEquals(0, server.getCommands().performPrefixedCommand(inOverworld, "locate feature jrhfantasy:grave"),
                "/locate feature answered outside the fantasy level");
    }

    @Test
    void locateBiomeInFantasyIsSearchedOverTicksAndRunsAtOnceElsewhere() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerPlayer seeker = new ServerPlayer(server, fantasy, "Seeker");
        seeker.setPos(610000.5, 80, 610000.5);
        // The counters are static and shared across tests, so only their change is checked.
        int queued = SlicedLocate.ENQUEUED.get(), done = SlicedLocate.COMPLETED.get();
        // The command returns 1 at once, while the search itself is queued.
        assertEquals(1, server.getCommands().performPrefixedCommand(new CommandSourceStack(server, fantasy, seeker, 4),
                "locate biome jrhfantasy:dragon_cliffs"));
        assertEquals(queued + 1, SlicedLocate.ENQUEUED.get(), "the fantasy search was not queued");
        assertEquals(done, SlicedLocate.COMPLETED.get(), "the search ran inside the command");
        // Ticks the server up to 20 times, stopping as soon as the completed count moves.
        for (int i = 0; i < 20 && SlicedLocate.COMPLETED.get() == done; i++) server.tickServer();
        assertEquals(done + 1, SlicedLocate.COMPLETED.get(), "the queued search never finished");
        String outcome = SlicedLocate.RESULTS.get(SlicedLocate.RESULTS.size() - 1);
        assertTrue(outcome.contains("FOUND "), outcome);
        // Reads the text between "FOUND " and " | total" as "x,y,z".
        String[] at = outcome.substring(outcome.indexOf("FOUND ") + 6, outcome.indexOf(" | total")).split(",");
        BlockPos found = new BlockPos(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
        assertTrue(fantasy.getBiome(found).is(DragonCliffsFeature.DRAGON_CLIFFS_BIOME), "the level's biome at " + found);

        ServerPlayer home = new ServerPlayer(server, HostFixture.overworld(), "Stayer");
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, HostFixture.overworld(), home, 4),
                "locate biome minecraft:plains");
        // An overworld search runs inside the command, so the queued count stays where the fantasy
        // search left it.
        assertEquals(queued + 1, SlicedLocate.ENQUEUED.get(), "an overworld search was queued");
    }

    @Test
    void locateStructureInFantasyAnswersFromTheInnsStructureSet() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        Structure inn = server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.parse("jrhfantasy:inn"));
        RandomSpreadStructurePlacement inns = (RandomSpreadStructurePlacement) server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET)
                .getValue(Identifier.parse("jrhfantasy:inns")).placement();
        // The first cell of the inns' grid east of x 2500000 whose inn chunk lies in a biome the inn takes.
        ChunkPos site = null;
        // Steps east one grid spacing at a time from chunk 2_500_000 >> 4 = 156250 along z 0,
        // until a cell's chunk middle at y 72 has a biome in the inn's list; the loop has no other
        // bound.
        for (int cell = 0; site == null; cell++) {
            ChunkPos p = inns.getPotentialStructureChunk(fantasy.getSeed(), (2_500_000 >> 4) + cell * inns.spacing(), 0);
            if (inn.biomes().contains(fantasy.getBiome(new BlockPos(p.getMiddleBlockX(), 72, p.getMiddleBlockZ())))) site = p;
        }
        // Dry ground where the inn judges the site: its middle and eight points around it.
        for (int dx = -14; dx <= 14; dx += 14) {
            // dx and dz run over -14, 0 and 14: nine grass blocks at y 71.
            for (int dz = -14; dz <= 14; dz += 14) fantasy.setBlock(new BlockPos(site.getMiddleBlockX() + dx, 71, site.getMiddleBlockZ() + dz), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
        }
        ServerPlayer traveller = new ServerPlayer(server, fantasy, "Traveller");
        // 40 blocks east of the site's middle, so the search has to reach one cell's chunk.
        traveller.setPos(site.getMiddleBlockX() + 40.5, 80, site.getMiddleBlockZ() + 0.5);
        int done = SlicedLocate.COMPLETED.get();
        assertEquals(1, server.getCommands().performPrefixedCommand(new CommandSourceStack(server, fantasy, traveller, 4),
                "locate structure jrhfantasy:inn"));
        for (int i = 0; i < 20 && SlicedLocate.COMPLETED.get() == done; i++) server.tickServer();
        String outcome = SlicedLocate.RESULTS.get(SlicedLocate.RESULTS.size() - 1);
        // The answer names the chunk's minimum corner at y 0.
        assertTrue(outcome.contains("FOUND " + site.getMinBlockX() + ",0," + site.getMinBlockZ()), outcome);
    }

    @Test
    void wildCornGrowsRipeOnGroundNearWaterOnly() {
        FlatWorld dry = new FlatWorld(FlatWorld.Kind.LAND, null);
        FlatWorld wet = new FlatWorld(FlatWorld.Kind.LAND, null);
        // Steps east one chunk at a time along z 0, starting at chunk 1, until siteInChunk returns
        // a nonzero site.
        int chunkX = 0;
        long site = 0L;
        while (site == 0L) site = SurfaceSites.siteInChunk(WildCornFeature.GRID, ++chunkX * 16, 0);
        int sx = GridSites.centerX(site), sz = GridSites.centerZ(site);
        // Only the wet level gets this water, set into the ground layer a few blocks off the site
        // centre.
        wet.setBlock(new BlockPos(sx + 4, FlatWorld.GROUND_TOP, sz + 3), Blocks.WATER.defaultBlockState(), 2);

        WildCornFeature corn = new WildCornFeature();
        // Without water place reports false and leaves no corn.
        assertFalse(corn.place(dry, dry.getChunkSource().getGenerator(), RandomSource.create(3L), new BlockPos(chunkX * 16, 64, 0)));
        assertEquals(0, cornIn(dry, chunkX).size(), "corn grew with no water near");
        assertTrue(corn.place(wet, wet.getChunkSource().getGenerator(), RandomSource.create(3L), new BlockPos(chunkX * 16, 64, 0)));
        List<BlockPos> stalks = cornIn(wet, chunkX);
        // At least one stalk stands within 2 blocks of the site centre on both axes.
        assertTrue(stalks.stream().anyMatch(p -> Math.abs(p.getX() - sx) <= 2 && Math.abs(p.getZ() - sz) <= 2), "no corn at the site");
        for (BlockPos p : stalks) {
            // Age 7 is the crop's ripe age.
            assertEquals(7, wet.getBlockState(p).getValue(CropBlock.AGE), "unripe corn at " + p);
            assertTrue(wet.getBlockState(p.below()).is(Blocks.GRASS_BLOCK), "corn not on the ground at " + p);
        }
    }

    /**
     * Scans the chunk's 16 by 16 columns on the layer just above the ground top; z runs 0..15
     * because every corn chunk sits at chunk z 0.
     */
    private static List<BlockPos> cornIn(FlatWorld level, int chunkX) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = 0; z < 16; z++) {
                BlockPos p = new BlockPos(x, FlatWorld.GROUND_TOP + 1, z);
                if (level.getBlockState(p).is(ModBlocks.CORN)) out.add(p);
            }
        }
        return out;
    }

    @Test
    void aNewFantasyChunkGetsTheBedrockFloor() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        // Chunk 700 is loaded with the flag true and chunk 701 with false; only the first must
        // receive the floor.
        fantasy.loadChunk(700, 700, true);
        fantasy.loadChunk(701, 700, false);
        for (int[] c : new int[][] {{0, 0}, {7, 9}, {15, 15}}) {
            int x = 700 * 16 + c[0], z = 700 * 16 + c[1];
            // Each y from BEDROCK_FLOOR_BOTTOM_Y to BEDROCK_FLOOR_TOP_Y inclusive must be bedrock,
            // at a corner, an inner column and the far corner.
            for (int y = JrhFantasy.BEDROCK_FLOOR_BOTTOM_Y; y <= JrhFantasy.BEDROCK_FLOOR_TOP_Y; y++) {
                assertTrue(fantasy.getBlockState(new BlockPos(x, y, z)).is(Blocks.BEDROCK), "no bedrock at " + x + " " + y + " " + z);
            }
            BlockState barrier = fantasy.getBlockState(new BlockPos(x, JrhFantasy.BARRIER_TOP_Y, z));
            assertTrue(barrier.is(Blocks.STONE), "the barrier band is " + barrier);
            // Nothing is placed below the floor.
            assertTrue(fantasy.getBlockState(new BlockPos(x, JrhFantasy.BEDROCK_FLOOR_BOTTOM_Y - 1, z)).isAir());
            // The same column one chunk east, in chunk 701, must still be air at the floor's top.
            assertTrue(fantasy.getBlockState(new BlockPos(x + 16, JrhFantasy.BEDROCK_FLOOR_TOP_Y, z)).isAir(),
                    "a chunk read back from disk was stamped");
        }
    }
}
