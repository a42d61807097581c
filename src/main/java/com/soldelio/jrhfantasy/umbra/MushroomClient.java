/*
 * Registers client rendering, skipping steps whose entity types are null: the seat gets a renderer
 * that draws nothing, four mushroom creatures get CavernCreatureClient renderers with a
 * per-creature float, then the particles are installed.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;

import net.minecraft.client.renderer.entity.NoopRenderer;

/**
 * Client-only wiring: the chair seat entity's invisible no-op renderer, the
 * mushroom creature renderers and the mushroom particles.
 */
public final class MushroomClient {
    private MushroomClient() {}

    public static void install() {
        if (Furniture.SEAT == null) return;              // not registered
        EntityRendererRegistry.register(Furniture.SEAT, NoopRenderer::new);
        // A null grazer returns here, skipping all four creature renderers and the particles even
        // though the seat is already registered.
        if (MushroomCreatures.GRAZER == null) return;
        CavernCreatureClient.reg(MushroomCreatures.GRAZER, MushroomCreatureSpecs.GLOWMOSS_GRAZER, 0.6f);
        CavernCreatureClient.reg(MushroomCreatures.MOTH, MushroomCreatureSpecs.GLOW_MOTH, 0.2f);
        CavernCreatureClient.reg(MushroomCreatures.CAPFOLK, MushroomCreatureSpecs.CAPFOLK, 0.4f);
        CavernCreatureClient.reg(MushroomCreatures.WARDEN, MushroomCreatureSpecs.MOSS_WARDEN, 1.0f);
        MushroomParticles.install();
    }
}
