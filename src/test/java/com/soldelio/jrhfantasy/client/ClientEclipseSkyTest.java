package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.api.commands.RenderPass;
import com.soldelio.jrhfantasy.FantasyGlow;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.eclipse.EclipseSettings;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The client's eclipse clock, fed by the server's sync payload and the client tick, and the sky
 * hooks that read it in the Fantasy: warning tone, celestials, fog colour, the flash layer, the hush,
 * the darkening.
 */
class ClientEclipseSkyTest {
    private static final EclipseSettings ON = EclipseSettings.DEFAULTS.withEnabled(true);

    /** The server sends the clock at run time t; the client receives it through its registered handler. */
    private static void sync(long runTicks) {
        ServerPlayNetworking.send(HostFixture.player(), new EclipseClock.SyncPayload(true, runTicks, ON.dayTicks(),
                ON.doubleEvery(), ON.singleTicks(), ON.doubleTicks(), ON.warningTicks(), ON.offsetTicks()));
    }

    /** The player (and with it the client) goes back to the overworld, where the other tests expect it. */
    @AfterEach
    void backToTheOverworld() {
        HostFixture.clientJoined(Level.OVERWORLD);
    }

    private static GuiLayer layer(String path) {
        return Minecraft.getInstance().gui.layer(Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    @Test
    void syncedEclipseDrivesTheSkyHooksUntilDisconnect() {
        HostFixture.clientJoined(JrhFantasy.FANTASY_LEVEL);
        EclipseSchedule.Eclipse first = EclipseSchedule.eclipse(0, ON);

        // A minute before it, in the warning: the client tick starts the warning tone.
        sync(first.start() - 1200);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        FantasySky.Tone tone = FantasySky.Tone.playing;
        assertTrue(tone != null && !tone.isStopped());

        // Three ticks into totality: the flash is at its peak.
        sync(first.start() + 3);
        assertTrue(ClientEclipse.active());
        assertEquals(first.kind().state(), ClientEclipse.state());
        GuiGraphicsExtractor flash = new GuiGraphicsExtractor(427, 240);
        layer("eclipse_flash").render(flash, DeltaTracker.ZERO);
        assertEquals(1, flash.operations());

        // Mid-eclipse: fully darkened, fog washed toward the eclipse colour, music hushed.
        sync(first.mid());
        assertEquals(1f, ClientEclipse.darkness(0), 0.01f);
        Vector4f fog = new Vector4f(0.5f, 0.5f, 0.5f, 1f);
        FantasySky.INSTANCE.fogColor(fog);
        assertNotEquals(new Vector4f(0.5f, 0.5f, 0.5f, 1f), fog);
        assertEquals(1f, fog.w);
        assertTrue(FantasySky.hush() < 1f);

        // Each client tick in a level advances the synced clock.
        long before = ClientEclipse.runTicks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(before + 1, ClientEclipse.runTicks());

        // Leaving the server ends it: the hooks fall back.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(ClientEclipse.active());
        assertEquals(1f, FantasySky.hush());
        Vector4f plain = new Vector4f(0.5f, 0.5f, 0.5f, 1f);
        FantasySky.INSTANCE.fogColor(plain);
        assertEquals(new Vector4f(0.5f, 0.5f, 0.5f, 1f), plain);
        Minecraft.getInstance().getSoundManager().tick();
        assertTrue(tone.isStopped());
        GuiGraphicsExtractor none = new GuiGraphicsExtractor(427, 240);
        layer("eclipse_flash").render(none, DeltaTracker.ZERO);
        assertEquals(0, none.operations());
    }

    /** Between two client ticks the moons orbit on with the frame's partial tick, so they do not step at each tick. */
    @Test
    void moonsOrbitOnBetweenTicks() {
        HostFixture.clientJoined(JrhFantasy.FANTASY_LEVEL);
        sync(EclipseSchedule.eclipse(1, ON).start() - ON.warningTicks() - 600);
        float start = FantasySky.visual(0, 0f).blueOffset();
        float lastFrame = FantasySky.visual(0, 0.99f).blueOffset();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        float next = FantasySky.visual(0, 0f).blueOffset();
        assertNotEquals(start, next);
        assertEquals(next, lastFrame, 0.05f * Math.abs(next - start));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /**
     * The lightmap's sky colour in the Fantasy: a little brighter by day; at night, pulled toward the
     * fuller moon's glow on nights when the moons differ, left as it is when they don't.
     */
    @Test
    void nightGlowTintsTheSkyLight() {
        Vector3f grey = new Vector3f(0.5f, 0.5f, 0.5f);
        assertEquals(new Vector3f(0.56f, 0.56f, 0.56f).x, FantasyNightGlow.apply(grey, 6000L).x(), 1e-5f);
        boolean glowed = false, plain = false;
        for (long night = 18000L; night < 40 * 24000L && !(glowed && plain); night += 24000L) {
            Vector3fc lit = FantasyNightGlow.apply(grey, night);
            if (FantasyGlow.strength(night) > 0.01f) {
                float[] glow = FantasyGlow.dominantGlow(night);
                assertTrue((lit.z() - 0.5f) * (glow[2] - 0.5f) > 0 && (lit.y() - 0.5f) * (glow[1] - 0.5f) > 0, "night " + night);
                glowed = true;
            } else if (FantasyGlow.strength(night) == 0f) {
                assertEquals(grey, lit);
                plain = true;
            }
        }
        assertTrue(glowed && plain);
    }

    /** In the Fantasy, the host's sky draws the Fantasy's celestials with the sprites its atlas found, leaving the pose stack as it was. */
    @Test
    void fantasySkyDrawsItsCelestials() {
        HostFixture.clientJoined(JrhFantasy.FANTASY_LEVEL);
        RenderPass pass = new RenderPass();
        PoseStack pose = new PoseStack();
        new SkyRenderer().renderSunMoonAndStars(pass, pose, 0.25f, 0.25f, 0.25f, new MoonPhase(), 1f, 1f);
        assertTrue(pass.drawCalls() > 0);
        assertTrue(pose.isEmpty());
    }
}
