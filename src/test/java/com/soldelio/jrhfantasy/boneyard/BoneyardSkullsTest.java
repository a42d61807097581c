/*
 * Tests the Boneyard skull settings file and where skulls are rolled. Starting the fixture server
 * writes default settings into the config directory. load reads a directory's file, clamps bad
 * values and also makes the result the current settings. For that reason each test saves
 * settings() first and restores it with setSettings in finally.
 */
package com.soldelio.jrhfantasy.boneyard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.soldelio.jrhfantasy.BiomeSpots;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Boneyard skull's settings file, read at server start, and where no skull is ever rolled. */
class BoneyardSkullsTest {

    @Test
    void settingsAreWrittenAtStartReadBackClampedAndNoSkullComesOutsideTheBoneyard(@TempDir Path dir) throws Exception {
        HostFixture.server();
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve(BoneyardSkulls.FILE_NAME)),
                "the server start wrote the defaults");
        BoneyardSkulls.Settings before = BoneyardSkulls.settings();
        try {
            // One rule per line: a mixed-case TRUE reads as true, check_seconds 0 is raised to 1,
            // 250 percent is capped at 100, a non-number falls back to the default, and a value
            // beyond int range is capped at 64.
            Files.writeString(dir.resolve(BoneyardSkulls.FILE_NAME), """
                    enabled=TRUE
                    check_seconds=0
                    night_chance_percent=250
                    double_eclipse_chance_percent=lots
                    max_near_player=99999999999
                    """);
            BoneyardSkulls.Settings s = BoneyardSkulls.load(dir);
            assertEquals(new BoneyardSkulls.Settings(true, 1, 100, BoneyardSkulls.Settings.DEFAULTS.doubleEclipseChance(), 64), s);
            assertEquals(s, BoneyardSkulls.settings());

            // Even at a sure chance, the overworld (and any biome but the Boneyard) rolls nothing.
            assertEquals(0, BoneyardSkulls.chanceAt(HostFixture.overworld(), HostFixture.player()));

            // Only enabled is written here, and the word no reads as disabled.
            Files.writeString(dir.resolve(BoneyardSkulls.FILE_NAME), "enabled=no\n");
            assertFalse(BoneyardSkulls.load(dir).enabled());
        } finally {
            BoneyardSkulls.setSettings(before);
        }
    }

    @Test
    void aSkullIsRolledAtNightForAPlayerInTheBoneyard() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        BlockPos spot = BiomeSpots.find(fantasy, BoneyardSkulls.BONEYARD, -2_100_000, 0, BoneyardSkulls.MAX_DISTANCE);
        // The spot comes from a biome search in the fantasy level; a 65-by-65 bone-block floor is
        // laid one block below it, with flag 2, which sends the change to clients without
        // neighbour updates.
        BlockPos.betweenClosed(spot.offset(-32, -1, -32), spot.offset(32, -1, 32)).forEach(p -> fantasy.setBlock(p, Blocks.BONE_BLOCK.defaultBlockState(), 2));
        ServerPlayer player = new ServerPlayer(server, fantasy, "Gravewalker");
        player.setPos(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        fantasy.addFreshEntity(player);
        BoneyardSkulls.Settings before = BoneyardSkulls.settings();
        // Day time is saved and put back in finally, along with the settings, any skulls, the
        // extra player and the floor.
        long time = fantasy.getDayTime();
        List<BoneyardSkullEntity> skulls = List.of();
        try {
            // A roll every second, each a sure one at night.
            BoneyardSkulls.setSettings(new BoneyardSkulls.Settings(true, 1, 100, 100, 3));
            // 18000 is midnight in the day cycle.
            fantasy.setDayTime(18000);
            // Up to 200 ticks, about ten seconds, looking for skulls within 40 blocks of the spot
            // after each tick.
            for (int i = 0; i < 200 && skulls.isEmpty(); i++) {
                server.tickServer();
                skulls = fantasy.getEntitiesOfClass(BoneyardSkullEntity.class, new AABB(spot).inflate(40));
            }
            assertFalse(skulls.isEmpty(), "no skull came");
            // The skull must stand in the Boneyard biome, not just near the player.
            assertTrue(fantasy.getBiome(skulls.get(0).blockPosition()).is(BoneyardSkulls.BONEYARD));
        } finally {
            BoneyardSkulls.setSettings(before);
            fantasy.setDayTime(time);
            skulls.forEach(BoneyardSkullEntity::discard);
            fantasy.removeEntity(player);
            BlockPos.betweenClosed(spot.offset(-32, -1, -32), spot.offset(32, -1, 32)).forEach(p -> fantasy.setBlock(p, Blocks.AIR.defaultBlockState(), 2));
        }
    }
}
