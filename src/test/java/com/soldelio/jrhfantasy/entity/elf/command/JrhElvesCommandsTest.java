/*
 * Runs the /jrhfantasy town and anchor commands through the server's dispatcher against a town
 * made from a pillar on a fresh site. The player stands off the site, so commands that use the
 * player's position can be told apart from the pillar. The first test checks that a source without
 * permission is refused, then adds, uses and removes an anchor and moves the town centre. The
 * second checks that this build has no dev branch, so fillvault fails.
 */
package com.soldelio.jrhfantasy.entity.elf.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** /jrhfantasy town and anchor commands, run through the server's dispatcher as the player. */
class JrhElvesCommandsTest {

    @Test
    void townAndAnchorCommandsChangeTheNearestTown() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        BlockPos site = Sites.fresh(level, 4).above();
        TownRecord town = TownPillars.adoptPillar(TownRegistry.get(level), site);
        // The player's feet are 7 blocks east and 3 north of the site, so a centre set from the
        // player's position is distinct from the pillar.
        BlockPos feet = site.offset(7, 0, -3);
        player.snapTo(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, 0.0F, 0.0F);

        // Without gamemaster rights the command is refused and the town stays.
        CommandSourceStack plain = new CommandSourceStack(HostFixture.server(), level, player, 0);
        // A source at permission level 0 gets a result of 0, and the town centre must be
        // untouched.
        assertEquals(0, HostFixture.server().getCommands().performPrefixedCommand(plain, "jrhfantasy town center"));
        assertEquals(site, town.center());

        // HostFixture.command runs as the fixture player; each successful command here returns 1.
        assertEquals(1, HostFixture.command("jrhfantasy town info"));
        assertEquals(1, HostFixture.command("jrhfantasy anchor add market"));
        assertEquals(feet, town.anchor("market"));
        assertEquals(1, HostFixture.command("jrhfantasy town center"));
        assertEquals(feet, town.center());
        assertEquals(1, HostFixture.command("jrhfantasy anchor remove market"));
        assertNull(town.anchor("market"));
        // Removing the same anchor a second time finds nothing and returns 0.
        assertEquals(0, HostFixture.command("jrhfantasy anchor remove market"), "an unknown anchor name changes nothing");
    }

    /** The dev branch (fillvault) is attached only in a "-dev" build; this build is not one. */
    @Test
    void fillvaultOnlyWithDevTools() {
        assertFalse(DevTools.DEV_TOOLS);
        var root = HostFixture.server().getCommandDispatcher().getRoot().getChild("jrhfantasy");
        // getChild returns null when no literal of that name is attached under the root.
        assertNull(root.getChild("dev"));
        // With no dev node registered, the whole command fails and the dispatcher result is 0.
        assertEquals(0, HostFixture.command("jrhfantasy dev fillvault 2"));
    }
}
