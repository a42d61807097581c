/*
 * Checks the sky arithmetic of FantasyMoons and FantasyGlow against fixed game times, then
 * FantasyCompat's drop helper in the live overworld. Each time is built as a day number times DAY
 * plus a tick within that day. The first two tests need no world. The third asks HostFixture for
 * the running server and adds a real player.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.LongStream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The two moons (phases, eclipses, tints), the night glow, and dropping a stack at a player's feet. */
class FantasySkyRulesTest {
    /**
     * Every tick value below is written against this constant rather than a literal, so the times
     * still name the same days if the day length changes.
     */
    private static final long DAY = FantasyMoons.DAY_TICKS;

    @Test
    void eclipsesFallOnNewMoonsAtTheirNodes() {
        assertEquals(4, FantasyMoons.bluePhaseIndex(1));
        assertEquals(4, FantasyMoons.greenPhaseIndex(5));
        assertEquals(0, FantasyMoons.greenPhaseIndex(1), "green's phase 0 spans two of its nine days");
        // Blue eclipses recur every 16 days from day 9, and green ones every 18 days from day 5.
        assertEquals(List.of(9L, 25L, 41L, 57L), LongStream.range(0, 60).filter(FantasyMoons::blueEclipseDay).boxed().toList());
        assertEquals(List.of(5L, 23L, 41L, 59L), LongStream.range(0, 60).filter(FantasyMoons::greenEclipseDay).boxed().toList());
        // The two cycles meet on day 41 and again 144 days later (the least common multiple of 16
        // and 18), giving 185.
        assertEquals(List.of(41L, 185L), LongStream.range(0, 300).filter(FantasyMoons::doubleEclipseDay).boxed().toList());
        // A time before zero must land on day -1, so the day is floored; plain integer division of
        // -1 by DAY would give 0.
        assertEquals(-1, FantasyMoons.dayFromDayTime(-1));

        // Darkness ramps over the daytime half of an eclipse day only.
        assertEquals(1f, FantasyMoons.eclipseDarkness(9 * DAY + 6000), 1e-6);
        // Darkness is half at tick 3000 and full at 6000. Tick 13000 falls outside the daytime
        // half, and day 10 is not an eclipse day.
        assertEquals(0.5f, FantasyMoons.eclipseDarkness(9 * DAY + 3000), 1e-6);
        assertEquals(0f, FantasyMoons.eclipseDarkness(9 * DAY + 13000), 1e-6);
        assertEquals(0f, FantasyMoons.eclipseDarkness(10 * DAY + 6000), 1e-6);
        assertEquals(0f, FantasyMoons.blueOrbitOffset(9 * DAY + 6000), 1e-6);

        // Off an eclipse the tint is neutral white. On day 41 both tints apply and are averaged
        // channel by channel below.
        assertArrayEquals(new float[] {1f, 1f, 1f}, FantasyMoons.eclipseTint(10 * DAY + 6000), 1e-6f);
        assertArrayEquals(FantasyMoons.BLUE_ECLIPSE_TINT, FantasyMoons.eclipseTint(9 * DAY + 3000), 1e-6f);
        assertArrayEquals(FantasyMoons.GREEN_ECLIPSE_TINT, FantasyMoons.eclipseTint(5 * DAY + 9000), 1e-6f);
        float[] both = FantasyMoons.eclipseTint(41 * DAY + 6000);
        for (int i = 0; i < 3; i++) {
            assertEquals((FantasyMoons.BLUE_ECLIPSE_TINT[i] + FantasyMoons.GREEN_ECLIPSE_TINT[i]) / 2, both[i], 1e-6f);
        }
    }

    @Test
    void theNightGlowLeansToTheFullerMoonAndVanishesWhenTheyMatch() {
        // The night factor goes 0 at 6000, 0.5 at 12750, 1 at 18000 and back to 0.5 at 23250,
        // which is 5250 ticks on either side of 18000.
        assertEquals(0f, FantasyGlow.nightFactor(6000), 1e-6);
        assertEquals(0.5f, FantasyGlow.nightFactor(12750), 1e-6);
        assertEquals(1f, FantasyGlow.nightFactor(18000), 1e-6);
        assertEquals(0.5f, FantasyGlow.nightFactor(23250), 1e-6);
        assertEquals(0.5f, FantasyGlow.fullness(6), 1e-6);

        // Day 1: blue new, green full. Day 5: the other way round. Day 3: both half full.
        assertEquals(FantasyGlow.MAX_BLEND, FantasyGlow.strength(DAY + 18000), 1e-6);
        assertSame(FantasyGlow.GREEN_GLOW, FantasyGlow.dominantGlow(DAY + 18000));
        assertEquals(FantasyGlow.MAX_BLEND, FantasyGlow.strength(5 * DAY + 18000), 1e-6);
        assertSame(FantasyGlow.BLUE_GLOW, FantasyGlow.dominantGlow(5 * DAY + 18000));
        assertEquals(0f, FantasyGlow.strength(3 * DAY + 18000), 1e-6);
        assertEquals(0f, FantasyGlow.strength(DAY + 6000), 1e-6, "no glow by day");

        FantasyGlow.Debug d = FantasyGlow.computeDebug(5 * DAY + 18000);
        assertEquals("blue", d.dominant());
        // The debug blue channel is white blended toward BLUE_GLOW by MAX_BLEND: (1 - MAX_BLEND) +
        // BLUE_GLOW[2] * MAX_BLEND.
        assertEquals(1 - FantasyGlow.MAX_BLEND + FantasyGlow.BLUE_GLOW[2] * FantasyGlow.MAX_BLEND, d.tintB(), 1e-6);
        assertEquals("none(equal)", FantasyGlow.computeDebug(3 * DAY + 18000).dominant());
    }

    @Test
    void dropAtFeetPutsTheStackInTheWorldButNotAnEmptyOne() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Dropper");
        // The player stands at a remote spot, and the search box is its block grown by 3 each way,
        // so only this test's drops are found.
        player.snapTo(-52000.5, 90, 47000.5, 0F, 0F);
        level.addFreshEntity(player);
        AABB around = new AABB(player.blockPosition()).inflate(3);
        try {
            FantasyCompat.dropAtFeet(player, ItemStack.EMPTY);
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, around).isEmpty());
            // Three apples must arrive as a single ItemEntity that holds all three.
            FantasyCompat.dropAtFeet(player, new ItemStack(Items.APPLE, 3));
            List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, around);
            assertEquals(1, dropped.size());
            assertTrue(dropped.get(0).getItem().is(Items.APPLE));
            assertEquals(3, dropped.get(0).getItem().getCount());
            assertFalse(FantasyCompat.blocksMotion(net.minecraft.world.level.block.Blocks.COBWEB.defaultBlockState()));
            // Drops and the player are discarded so the shared overworld is left as it was found.
            dropped.forEach(ItemEntity::discard);
        } finally {
            player.discard();
        }
    }
}
