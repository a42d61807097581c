/*
 * Runs one ordered scenario. The fantasy level's seeded flag must be false after server start.
 * Founding a town in the overworld must fail and place nothing, while founding one in the fantasy
 * level must succeed with a town record, a rune pillar and a deed office. Neither founding nor a
 * run of server ticks may set the flag.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** Natural elven towns: founded only in the fantasy realm; with the seeding switch off the server seeds and latches nothing. */
class SeedNaturalTownTest {

    @Test
    void townIsFoundedInTheRealmAndTheServerSeedsNothingWithTheSwitchOff() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        NaturalTownState flag = NaturalTownState.get(fantasy);
        assertFalse(flag.isSeeded(), "the server start seeded nothing");

        BlockPos overworldCenter = Sites.fresh(HostFixture.overworld(), 70);
        assertFalse(SeedNaturalTown.foundTownAt(HostFixture.overworld(), overworldCenter, SeedNaturalTown.PLOTS, null));
        // Sites.built with 60 confirms that no blocks were written either.
        assertFalse(Sites.built(HostFixture.overworld(), overworldCenter, 60), "no town outside the fantasy realm");

        BlockPos center = Sites.fresh(fantasy, 70);
        assertTrue(SeedNaturalTown.foundTownAt(fantasy, center, SeedNaturalTown.PLOTS, null));
        TownRecord town = TownRegistry.get(fantasy).townNear(center);
        assertNotNull(town);
        BlockPos pillar = town.pillarPos();
        assertNotNull(pillar, "the town stands on its rune pillar");
        assertTrue(TownPillars.isPillar(fantasy, pillar));
        // The block right above the centre is a rune stone.
        assertEquals(ModBlocks.RUNE_STONE, fantasy.getBlockState(center.above()).getBlock());
        assertNotNull(town.anchor("deed_office"), "the deed office joined the town");
        // Founding a town by hand leaves the flag unset.
        assertFalse(flag.isSeeded());

        // Runs the interval plus one ticks, so the run spans a full exploration check interval
        // whatever tick the server is on.
        for (int t = 0; t <= SeedNaturalTown.EXPLORATION_CHECK_INTERVAL_TICKS; t++) {
            HostFixture.server().tickServer();
        }
        assertFalse(flag.isSeeded(), "the seeding switch is off, so the server's tick latched nothing");
    }
}
