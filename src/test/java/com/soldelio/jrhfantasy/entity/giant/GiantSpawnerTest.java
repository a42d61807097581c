/*
 * Finds a spot in the fantasy level's island_snowy biome, lays a snow floor one below it out to
 * the spawner's farthest distance, and adds a test player there. It then calls
 * GiantSpawner.onServerTick directly, up to 2000 times, until a frost giant appears within 96
 * blocks, and checks that the giant stands in the snowy biome. The finally block discards the
 * giants, clears the floor and removes the player.
 */
package com.soldelio.jrhfantasy.entity.giant;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.BiomeSpots;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The roaming giants come to a fantasy player in their own biomes. */
class GiantSpawnerTest {

    @Test
    void aFrostGiantComesToAPlayerOnTheSnowyIsland() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ResourceKey<Biome> snowy = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "island_snowy"));
        BlockPos spot = BiomeSpots.find(fantasy, snowy, 2_200_000, 0, 96);
        // Ground for the giant to stand on, out to the farthest the spawner looks.
        int reach = GiantSpawner.SPAWN_MAX_DISTANCE;
        // A square of side 2 × reach + 1, one block below the spot.
        Iterable<BlockPos> ground = BlockPos.betweenClosed(spot.offset(-reach, -1, -reach), spot.offset(reach, -1, reach));
        // Flag 2 sends the change to clients without neighbour updates.
        ground.forEach(p -> fantasy.setBlock(p, Blocks.SNOW_BLOCK.defaultBlockState(), 2));
        // The player is built directly, then added to both the level and the server's player list.
        ServerPlayer player = new ServerPlayer(server, fantasy, "Climber");
        player.setPos(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        fantasy.addFreshEntity(player);
        server.getPlayers().add(player);
        List<FrostGiantEntity> giants = List.of();
        try {
            while (server.getTickCount() % GiantSpawner.SPAWN_CHECK_INTERVAL_TICKS != 0) server.tickServer();
            // The server's tick handler at a check tick; the spawner passes one check in thirty.
            for (int i = 0; i < 2000 && giants.isEmpty(); i++) {
                // At one passing check in thirty, 2000 calls give about 66 expected passes.
                GiantSpawner.onServerTick(server);
                giants = fantasy.getEntitiesOfClass(FrostGiantEntity.class, new AABB(spot).inflate(96));
            }
            assertFalse(giants.isEmpty(), "no frost giant came");
            assertTrue(fantasy.getBiome(giants.get(0).blockPosition()).is(snowy));
        } finally {
            giants.forEach(FrostGiantEntity::discard);
            // Flag 2 again, putting air back over the whole floor.
            ground.forEach(p -> fantasy.setBlock(p, Blocks.AIR.defaultBlockState(), 2));
            server.getPlayers().remove(player);
            fantasy.removeEntity(player);
        }
    }
}
