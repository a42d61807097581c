/*
 * Tests, in the overworld, how the nightmare shares its fire immunity with its rider, and the
 * horses' natural spawn rules. Each test instance has one player, who is added to the server's
 * player list before the test and removed after it, together with any mount left. The ride helper
 * spawns a horse at the player's position and seats the player on it. The spawn test changes the
 * day time, the blocks around one position and the seeded random, and restores the day time in a
 * finally block.
 */
package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The nightmare shares its fire immunity with its rider (JrhFantasy's damage and tick hooks); the horses' surface spawn rules. */
class NightmareTest {
    private final ServerLevel level = HostFixture.overworld();
    private final ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "NightRider");
    /**
     * The last mount made by ride, so that logOut can discard it.
     */
    private AbstractHorse mount;

    /** The rider is one of the server's players, as a logged-in player is. */
    @BeforeEach
    void logIn() {
        // Far from the spawn test's position at 4000, 4000.
        player.snapTo(-4000, 100, -4000);
        // logOut removes the player from this list again, so the list does not keep it between
        // tests.
        HostFixture.server().getPlayers().add(player);
    }

    @AfterEach
    void logOut() {
        player.stopRiding();
        HostFixture.server().getPlayers().remove(player);
        if (mount != null) mount.discard();
    }

    private void ride(EntityType<? extends AbstractHorse> type) {
        mount = type.create(level, EntitySpawnReason.COMMAND);
        mount.snapTo(player.getX(), player.getY(), player.getZ(), 0.0F, 0.0F);
        level.addFreshEntity(mount);
        assertTrue(player.startRiding(mount));
    }

    @Test
    void fireDamageToANightmareRiderIsRefused() {
        ride(ModEntities.NIGHTMARE);
        float full = player.getHealth();
        // Fire damage is refused and leaves health unchanged.
        assertFalse(player.hurtServer(level, level.damageSources().onFire(), 4.0F));
        assertEquals(full, player.getHealth());
        // Other damage still lands while riding: health drops by 4.
        assertTrue(player.hurtServer(level, level.damageSources().generic(), 4.0F));
        assertEquals(full - 4.0F, player.getHealth());

        player.stopRiding();
        // Once off the nightmare, fire damage lands, for 8 in total.
        assertTrue(player.hurtServer(level, level.damageSources().onFire(), 4.0F));
        assertEquals(full - 8.0F, player.getHealth());
    }

    @Test
    void aBurningNightmareRiderIsPutOutOnTheServerTick() {
        ride(ModEntities.NIGHTMARE);
        player.setRemainingFireTicks(100);
        // A single server tick is enough to put the rider out.
        HostFixture.server().tickServer();
        assertEquals(0, player.getRemainingFireTicks());

        player.stopRiding();
        // The old nightmare is discarded here, because the next ride replaces the field that
        // logOut uses.
        mount.discard();
        ride(ModEntities.PEGASUS);
        player.setRemainingFireTicks(100);
        HostFixture.server().tickServer();
        assertTrue(player.getRemainingFireTicks() > 0, "only a nightmare puts its rider out");
    }

    @Test
    void horsesSpawnOnOpenGroundAndNightmaresOnlyAtNight() {
        BlockPos pos = new BlockPos(4000, 90, 4000);
        // Stone under the spawn position gives it a floor.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        long time = level.getDayTime();
        // Seeded random, so the rule checks repeat from run to run.
        RandomSource random = RandomSource.create(1L);
        EntitySpawnReason natural = EntitySpawnReason.NATURAL;
        try {
            // 14000 is night in the day cycle and 6000 is midday.
            level.setDayTime(14000L);
            assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.NIGHTMARE, level, natural, pos, random));
            assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.PEGASUS, level, natural, pos, random));
            level.setDayTime(6000L);
            assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.NIGHTMARE, level, natural, pos, random), "by day");
            assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.UNICORN, level, natural, pos, random));
            // A block three above the position acts as a roof.
            level.setBlock(pos.above(3), Blocks.STONE.defaultBlockState(), 3);
            assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.UNICORN, level, natural, pos, random), "under a roof");
            level.setBlock(pos.above(3), Blocks.AIR.defaultBlockState(), 3);
            // The roof comes off first, then water replaces the floor, so only one condition
            // differs.
            level.setBlock(pos.below(), Blocks.WATER.defaultBlockState(), 3);
            assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.PEGASUS, level, natural, pos, random), "on water");
        } finally {
            // The level's day time is restored, even after a failed check.
            level.setDayTime(time);
        }
    }
}
