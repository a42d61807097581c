/*
 * Seeds a natural dwarf settlement directly in the fantasy level, checks that its deed office and
 * each plot's buildings stand, then ticks the server past one exploration check interval. The
 * seeded flag is read three times: before seeding, after the direct seedAt call and after the
 * ticks. It must stay unset each time, so neither the direct call nor the server's tick with the
 * switch off latches it.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.Sites;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** The natural dwarven settlement: seeding a site raises its buildings; with the seeding switch off the server seeds and latches nothing. */
class SeedNaturalOutpostTest {

    @Test
    void seededSettlementStandsAndTheServerSeedsNothingWithTheSwitchOff() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        NaturalOutpostState flag = NaturalOutpostState.get(fantasy);
        assertFalse(flag.isSeeded(), "the server start seeded nothing");

        BlockPos centre = Sites.fresh(fantasy, 30);
        SeedNaturalOutpost.seedAt(fantasy, centre);
        assertTrue(StructureFootprints.anyWithin(fantasy, centre, 16, "deed_office"));
        for (SeedNaturalOutpost.Plot plot : SeedNaturalOutpost.PLOTS) {
            BlockPos origin = centre.offset(plot.dx(), 1, plot.dz());
            // Only the first non-air placement of each plot's plan is checked, at its offset from
            // the plot origin one block above the centre, as a quick sign that the plot was
            // raised.
            BlockPlacement first = plot.build().get().stream().filter(p -> !p.state().isAir()).findFirst().orElseThrow();
            assertEquals(first.state().getBlock(), fantasy.getBlockState(origin.offset(first.pos())).getBlock(), plot.deedId());
        }
        assertFalse(flag.isSeeded());

        // The loop uses <=, so it runs the interval plus one ticks, and at least one full check
        // interval elapses.
        for (int t = 0; t <= SeedNaturalOutpost.EXPLORATION_CHECK_INTERVAL_TICKS; t++) {
            HostFixture.server().tickServer();
        }
        assertFalse(flag.isSeeded(), "the seeding switch is off, so the server's tick latched nothing");
    }
}
