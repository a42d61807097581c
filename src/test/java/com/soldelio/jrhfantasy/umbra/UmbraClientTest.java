/*
 * Checks two client-side pieces of the Umbra. First, the still and flowing acid fluids map to the
 * same unbaked model in the model manager. Second, glowcap caps overhead make client ticks spawn
 * spore particles in the Umbra but not in the overworld. Each spore check rejoins the client in a
 * dimension, and the after-each hook returns it to the overworld.
 */
package com.soldelio.jrhfantasy.umbra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Umbra's client parts: the acid's fluid model and the far world's glowcap spores. */
class UmbraClientTest {

    /** The player (and with it the client) goes back to the overworld, where the other tests expect it. */
    @AfterEach
    void backToTheOverworld() {
        HostFixture.clientJoined(Level.OVERWORLD);
    }

    @Test
    void acidStillAndFlowingShareTheAcidModel() {
        // Only this call's side effects matter; its result is discarded before the client's fluid
        // models are read.
        HostFixture.server();
        Map<Fluid, FluidModel.Unbaked> models = Minecraft.getInstance().getModelManager().fluidModels();
        assertNotNull(models.get(CavernFluids.ACID));
        assertSame(models.get(CavernFluids.ACID), models.get(CavernFluids.FLOWING_ACID));
    }

    /** Under a roof of glowcap caps, client ticks shed spore particles, in the far world only. */
    @Test
    void glowcapsShedSporesInTheFarWorldOnly() {
        assertEquals(0, spores(Level.OVERWORLD));
        assertTrue(spores(GateTravel.UMBRA) > 0);
    }

    private static long spores(ResourceKey<Level> dimension) {
        // Joins the client in the dimension and lays a 29 by 29 roof of cap blocks (offsets -14 to
        // 14) four above the player's feet.
        LocalPlayer player = HostFixture.clientJoined(dimension);
        BlockState cap = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", "glowcap_cap")).defaultBlockState();
        BlockPos at = player.blockPosition();
        for (int dx = -14; dx <= 14; dx++) {
            for (int dz = -14; dz <= 14; dz++) player.level().setBlock(at.offset(dx, 4, dz), cap, 3);
        }
        // Compares the spore counter's growth over 40 posted ticks with the particle engine's
        // growth, so each counted spore must also be a live particle; the growth is returned.
        long before = MushroomParticles.MADE[0];
        int particles = Minecraft.getInstance().particleEngine.count();
        for (int i = 0; i < 40; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        long made = MushroomParticles.MADE[0] - before;
        assertEquals(made, Minecraft.getInstance().particleEngine.count() - particles);
        return made;
    }
}
