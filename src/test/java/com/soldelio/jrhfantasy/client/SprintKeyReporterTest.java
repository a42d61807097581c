/*
 * Checks that the client's sprint key state reaches the server player, and that an open screen
 * makes it read as released. The key is pressed on its bound code through InputConstants, and a
 * server tick carries the change across. The finally block releases the key, clears the screen and
 * ticks once more, so the server-side flag is not left held for later tests.
 */
package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.SprintKeyState;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The client tells the server its sprint key, the flying horses' dive input, as it changes. */
class SprintKeyReporterTest {

    @Test
    void sprintKeyHeldOnTheClientReachesTheServer() {
        HostFixture.clientJoined(Level.OVERWORLD);
        ServerPlayer player = HostFixture.player();
        // Read from the options, so the test presses whatever code sprint is bound to.
        int key = Minecraft.getInstance().options.keySprint.getKey().getValue();
        try {
            InputConstants.setKeyDown(key, true);
            HostFixture.server().tickServer();
            assertTrue(SprintKeyState.isHeld(player));
            // An open screen reads as not held.
            Minecraft.getInstance().gui.setScreen(new net.minecraft.client.gui.screens.Screen(
                    net.minecraft.network.chat.Component.literal("menu")) { });
            HostFixture.server().tickServer();
            assertFalse(SprintKeyState.isHeld(player));
        } finally {
            InputConstants.setKeyDown(key, false);
            Minecraft.getInstance().gui.setScreen(null);
            HostFixture.server().tickServer();
        }
    }
}
