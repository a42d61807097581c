package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.SprintKeyState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** The client tells the server its sprint key, on join and whenever it changes. */
class SprintKeyReporterTest {

    @Test
    void sprintKeyIsSentWhenItChanges() {
        HostFixture.clientJoined(Level.OVERWORLD);
        int key = Minecraft.getInstance().options.keySprint.getKey().getValue();
        List<CustomPacketPayload> sent = new ArrayList<>();
        Consumer<CustomPacketPayload> server = ClientPacketDistributor.toServer;
        ClientPacketDistributor.toServer = p -> {
            sent.add(p);
            server.accept(p);
        };
        try {
            tick();
            tick();
            assertEquals(List.of(new SprintKeyState.Payload(false)), sent, "the state at join, once");
            InputConstants.setKeyDown(key, true);
            tick();
            tick();
            assertEquals(2, sent.size());
            assertTrue(SprintKeyState.isHeld(HostFixture.player()));
            // An open screen reads as not held.
            Minecraft.getInstance().gui.setScreen(new net.minecraft.client.gui.screens.Screen(
                    net.minecraft.network.chat.Component.literal("menu")) { });
            tick();
            assertFalse(SprintKeyState.isHeld(HostFixture.player()));
            assertEquals(3, sent.size());
        } finally {
            InputConstants.setKeyDown(key, false);
            Minecraft.getInstance().gui.setScreen(null);
            ClientPacketDistributor.toServer = server;
        }
    }

    private static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
