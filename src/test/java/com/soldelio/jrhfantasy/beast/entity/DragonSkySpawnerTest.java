/*
 * Puts a player over a dragon cliffs spot in the fantasy level and ticks the whole server until a
 * DragonEntity shows up within the spawner's reach. It then checks that the ground under that
 * dragon is dragon cliffs biome. The loop ends on the first tick that finds a dragon, or after
 * twenty spawner intervals. The finally block discards every dragon found and removes the player
 * even when an assertion fails.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.BiomeSpots;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.worldgen.DragonCliffsFeature;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The sky spawner brings a dragon of the biome's own entries to a player over the dragon cliffs. */
class DragonSkySpawnerTest {

    @Test
    void aDragonComesToAPlayerOverTheDragonCliffs() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        BlockPos spot = BiomeSpots.find(fantasy, DragonCliffsFeature.DRAGON_CLIFFS_BIOME, 2_300_000, 0, 64);
        ServerPlayer player = new ServerPlayer(server, fantasy, "Cragwatcher");
        player.setPos(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        fantasy.addFreshEntity(player);
        List<DragonEntity> dragons = List.of();
        try {
            // The bound scales with the spawner's own interval, giving it twenty intervals' worth
            // of server ticks.
            for (int i = 0; i < 20 * DragonSkySpawner.INTERVAL_TICKS && dragons.isEmpty(); i++) {
                server.tickServer();
                // The search box reaches MAX_RANGE plus eight blocks on each side and 400 blocks
                // up and down, so a dragon spawned at the edge of range or high in the sky is
                // still found.
                dragons = fantasy.getEntitiesOfClass(DragonEntity.class, new AABB(spot).inflate(DragonSkySpawner.MAX_RANGE + 8, 400, DragonSkySpawner.MAX_RANGE + 8));
            }
            // The failure message carries readout() so the spawner's state can be seen when no
            // dragon came.
            assertFalse(dragons.isEmpty(), "no dragon came: " + DragonSkySpawner.readout());
            // surfaceUnder takes the dragon's position down to the ground, so the biome is checked
            // on the terrain below and not in the air where the dragon flies.
            assertTrue(fantasy.getBiome(DragonSkySpawner.surfaceUnder(fantasy, dragons.get(0).blockPosition())).is(DragonCliffsFeature.DRAGON_CLIFFS_BIOME));
        } finally {
            dragons.forEach(DragonEntity::discard);
            fantasy.removeEntity(player);
        }
    }
}
