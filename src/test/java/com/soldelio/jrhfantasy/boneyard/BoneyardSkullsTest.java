package com.soldelio.jrhfantasy.boneyard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;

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

            Files.writeString(dir.resolve(BoneyardSkulls.FILE_NAME), "enabled=no\n");
            assertFalse(BoneyardSkulls.load(dir).enabled());
        } finally {
            BoneyardSkulls.setSettings(before);
        }
    }
}
