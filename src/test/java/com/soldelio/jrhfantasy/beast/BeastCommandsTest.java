/*
 * Runs the beast debug commands through the server's dispatcher in the fantasy level. Each run
 * builds a fresh player at a chosen x, with y 100 and z -9000, and collects output and errors.
 * Spawned creatures are kept in a list and discarded after each test, and the debug flag is
 * switched off. Test columns are hundreds of blocks apart so counts don't mix.
 */
package com.soldelio.jrhfantasy.beast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The beast debug commands, run through the server's dispatcher. */
class BeastCommandsTest {
    /**
     * Instance fields, so the lists start empty for each test method.
     */
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();
    private final List<String> said = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
        // Resetting the static flag keeps debug logging from carrying over into other tests.
        VillagerDebug.enabled = false;
    }

    /** Runs the line as a player standing at (x, 100, -9000) with the given permission level. */
    private int run(String line, double x, int permission) {
        // The player is placed but never added to the level; it only serves as the command's
        // source position.
        ServerPlayer at = new ServerPlayer(HostFixture.server(), level, "Debugger");
        at.snapTo(x, 100, -9000);
        CommandSourceStack source = new CommandSourceStack(HostFixture.server(), level, at, permission)
                .withOutput(c -> said.add(c.getString()), c -> errors.add(c.getString()));
        return HostFixture.server().getCommands().performPrefixedCommand(source, line);
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 100, -9000, 0.0F, 0.0F);
        // Only mobs are finalized, at the current difficulty, as a command spawn would be.
        if (e instanceof net.minecraft.world.entity.Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.COMMAND, null);
        }
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    @Test
    void beastdebugTogglesLoggingForOperatorsOnly() {
        // At permission 0 the command fails with 0 and leaves the flag off; at 4 it succeeds.
        assertEquals(0, run("beastdebug on", -9000, 0));
        assertFalse(VillagerDebug.enabled);
        assertEquals(1, run("beastdebug on", -9000, 4));
        assertTrue(VillagerDebug.enabled);
        // A leading slash is accepted as well.
        assertEquals(1, run("/beastdebug off", -9000, 4));
        assertFalse(VillagerDebug.enabled);
    }

    @Test
    void beasthereCountsTheModsCreaturesWithin64Blocks() {
        // The command's result is the number of creatures found: 0 with none nearby.
        assertEquals(0, run("beasthere", -9100, 4));
        spawn(ModEntities.TROLL, -9090);
        spawn(ModEntities.TROLL, -9080);
        spawn(com.soldelio.jrhfantasy.registry.ModEntities.DEER, -9110);
        // This troll is 200 blocks away, outside the 64-block range. The two trolls and the deer
        // are 10 to 20 away, so the result is 3 and the trolls are listed as a group of two.
        spawn(ModEntities.TROLL, -9300);
        assertEquals(3, run("beasthere", -9100, 4));
        assertTrue(said.getLast().contains("2  troll"), said.getLast());
        assertEquals(List.of(), errors);
    }

    @Test
    void beastwhoAndBeastpathReportOnTheNearestCreature() {
        // With no creature nearby, both commands fail with 0.
        assertEquals(0, run("beastwho", -9500, 4));
        assertEquals(0, run("beastpath", -9500, 4));
        // The tengu, 5 blocks away, is nearer than the merfolk at 20, so it is the one reported.
        spawn(ModEntities.TENGU, -9495);
        spawn(ModEntities.MERFOLK.getFirst(), -9520);
        assertEquals(1, run("beastwho", -9500, 4));
        assertTrue(said.stream().anyMatch(s -> s.contains("role")), String.join("\n", said));
        // A second lookup must succeed too.
        assertEquals(1, run("beastwho", -9500, 4), "a second look compares with the first");
        assertEquals(1, run("beastpath", -9500, 4));
        assertTrue(said.getLast().startsWith("PATHFIND PROBE"), said.getLast());
        assertEquals(List.of(), errors);
    }
}
