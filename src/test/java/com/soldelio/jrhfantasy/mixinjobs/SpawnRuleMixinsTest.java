/*
 * Tests host spawn rules that the mod changes, by calling the host's static checks directly. Each
 * check runs either on a fresh OceanLevel, whose sand-and-water columns each test builds itself,
 * or on the shared overworld and fantasy levels from HostFixture. Anything a test adds to a shared
 * level (water blocks, a town footprint) is removed in a finally block, so later tests see those
 * levels as they were. The checks have no entity and get null for the type wherever the rule under
 * test accepts it.
 */
package com.soldelio.jrhfantasy.mixinjobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/** The host spawn rules the mod's mixins widen (deep fantasy water, frogs at sea) or narrow (settlements). */
class SpawnRuleMixinsTest {
    /**
     * Seeded, so every run hands the rules the same sequence of draws; all three tests share it.
     */
    private static final RandomSource RANDOM = RandomSource.create(1L);
    private static final EntitySpawnReason NATURAL = EntitySpawnReason.NATURAL;

    @Test
    void deepFantasyWaterTakesWaterCreaturesFishAndAxolotls() {
        OceanLevel ocean = new OceanLevel();
        // With the column's floor at 10, sand sits at y 10 and water fills y 11 up to sea level,
        // so y 20 is water ten blocks above the floor.
        BlockPos deep = new BlockPos(8, 20, 8);
        ocean.column(deep, 10);
        // Far below the surface band, yet in the fantasy ocean: all three rules let it through.
        assertTrue(AgeableWaterCreature.checkSurfaceAgeableWaterCreatureSpawnRules(null, ocean, NATURAL, deep, RANDOM));
        assertTrue(WaterAnimal.checkSurfaceWaterAnimalSpawnRules(null, ocean, NATURAL, deep, RANDOM));
        // The axolotl rule usually wants clay below; sand is there instead, so this passes only
        // because of the floor band the message names.
        assertTrue(Axolotl.checkAxolotlSpawnRules(null, ocean, NATURAL, deep, RANDOM), "no clay, but within the floor band");
        // Above the axolotl band (50 over the floor at 11) the host's rule decides, and there is no clay.
        BlockPos high = new BlockPos(40, 62, 40);
        // Sand at y 2 and water from y 3 up, so the position checked next, high.below(2) at y 60,
        // lies 58 blocks above the sand.
        ocean.column(high, 2);
        assertFalse(Axolotl.checkAxolotlSpawnRules(null, ocean, NATURAL, high.below(2), RANDOM));

        // The same deep water in the overworld keeps the host's surface band.
        ServerLevel overworld = HostFixture.overworld();
        // Three water blocks at y 19 to 21 surround this spot, so it is real water, and the false
        // result comes from depth alone.
        BlockPos at = new BlockPos(-900, 20, -900);
        for (int y = 19; y <= 21; y++) overworld.setBlock(at.atY(y), Blocks.WATER.defaultBlockState(), 3);
        try {
            assertFalse(WaterAnimal.checkSurfaceWaterAnimalSpawnRules(null, overworld, NATURAL, at, RANDOM));
        } finally {
            // Sets the three blocks back to air even when the assertion fails, so the shared
            // overworld keeps no water here.
            for (int y = 19; y <= 21; y++) overworld.setBlock(at.atY(y), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void frogsSpawnInLitShallowFantasySeaOverSandAndAreNotObstructedByIt() {
        // Gives FROG a ground placement using the host's frog rule, so isSpawnPositionOk below has
        // a placement to check.
        SpawnPlacements.register(EntityTypes.FROG, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Frog::checkFrogSpawnRules);
        OceanLevel ocean = new OceanLevel();
        BlockPos shallow = new BlockPos(8, ocean.getSeaLevel(), 8);
        // The floor sits one below sea level, so sand is at sea level minus 1 and the only water
        // is the single block at sea level where the frog stands.
        ocean.column(shallow, ocean.getSeaLevel() - 1);

        assertTrue(SpawnPlacements.isSpawnPositionOk(EntityTypes.FROG, ocean, shallow), "in water over a sturdy sand floor");
        Frog frog = EntityTypes.FROG.create(ocean, NATURAL);
        // x and z of 8.5 put the frog in the middle of the watered column, at the water's own
        // height.
        frog.setPos(8.5, shallow.getY(), 8.5);
        assertTrue(frog.checkSpawnObstruction(ocean), "the water is no obstruction at sea");
        // On a lit sand floor of the fantasy ocean (the host's frogs want grass or mud), not in the dark.
        BlockPos shore = new BlockPos(20, ocean.getSeaLevel() + 1, 20);
        // Sand under the shore block, and air at the shore block itself, one above sea level with
        // open sky above it.
        ocean.setBlock(shore.below(), Blocks.SAND.defaultBlockState(), 3);
        assertTrue(Frog.checkFrogSpawnRules(EntityTypes.FROG, ocean, NATURAL, shore, RANDOM));
        // Stone three blocks up cuts off the sky over the shore, and only that change turns the
        // same rule false.
        ocean.setBlock(shore.above(3), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Frog.checkFrogSpawnRules(EntityTypes.FROG, ocean, NATURAL, shore, RANDOM), "too dark under a roof");
    }

    @Test
    void noMonsterSpawnsNaturallyInAFantasySettlement() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        // out is 200 blocks east of in, well outside the footprint added below.
        BlockPos in = new BlockPos(5000, 70, 5000);
        BlockPos out = in.offset(200, 0, 0);
        TownRegistry towns = TownRegistry.get(fantasy);
        // The footprint covers an 11 by 11 area from in minus 5 to in plus 5 on x and z.
        towns.addFootprint("test", in.offset(-5, 0, -5), in.offset(5, 0, 5));
        try {
            assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.ZOMBIE, fantasy, NATURAL, in, RANDOM));
            assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.ZOMBIE, fantasy, NATURAL, out, RANDOM));
            // A spawner inside the footprint is still allowed; only NATURAL spawns are held back
            // there.
            assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.ZOMBIE, fantasy, EntitySpawnReason.SPAWNER, in, RANDOM));
        } finally {
            // Removes the footprint by its label from the fantasy level's shared registry, even
            // when an assertion has failed.
            towns.footprints().removeIf(f -> f.label().equals("test"));
        }
    }
}
