/*
 * Places a flayer, a goblin, a zombie and a second flayer at fixed offsets from the player, then
 * ticks only the first flayer by hand. After one charm interval, the goblin and the zombie must
 * target the player and the second flayer must not be charmed. After the goblin is moved 60 blocks
 * away and a full charm duration passes, the goblin must be released while the zombie still
 * targets the player. The finally block discards all four so that later tests on the shared server
 * don't meet them.
 */
package com.soldelio.jrhfantasy.entity.flayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The mind flayer charms the mobs around it onto the nearest player for 30 seconds, never its own kind. */
class MindFlayerEntityTest {

    @Test
    void nearbyMobsAreTurnedOnTheNearestPlayerUntilTheCharmRunsOut() {
        ServerPlayer player = HostFixture.player();
        Vec3 p = player.position();
        // The goblin and zombie stand 3 along x and 2 to either side of the flayer; the second
        // flayer stands 4 along x.
        MindFlayerEntity flayer = Mobs.put(ModEntities.MIND_FLAYER, p.add(6, 0, 0));
        Mob goblin = Mobs.put(ModEntities.GOBLIN, p.add(9, 0, 2));
        Mob zombie = Mobs.put(EntityTypes.ZOMBIE, p.add(9, 0, -2));
        MindFlayerEntity other = Mobs.put(ModEntities.MIND_FLAYER, p.add(10, 0, 0));
        try {
            // Only the flayer is ticked, not the level, for exactly one charm interval.
            for (int t = 0; t < MindFlayerEntity.CHARM_INTERVAL_TICKS; t++) flayer.tick();
            assertSame(player, goblin.getTarget());
            assertSame(player, zombie.getTarget());
            assertTrue(flayer.isCharming(zombie));
            assertFalse(flayer.isCharming(other), "flayers never charm each other");

            // The goblin wanders off: once its 30 s are up it is let go; the zombie nearby is charmed anew.
            goblin.snapTo(p.x + 60, p.y, p.z, 0F, 0F);
            // Runs the duration plus one ticks, one past the charm's length.
            for (int t = 0; t <= MindFlayerEntity.CHARM_DURATION_TICKS; t++) flayer.tick();
            // A null target means the goblin was let go.
            assertNull(goblin.getTarget());
            assertFalse(flayer.isCharming(goblin));
            assertSame(player, zombie.getTarget());
        } finally {
            flayer.discard();
            goblin.discard();
            zombie.discard();
            other.discard();
        }
    }
}
