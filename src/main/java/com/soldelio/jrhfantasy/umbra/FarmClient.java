/*
 * Registers client renderers for the three farm creatures and the light bolt; install() does
 * nothing while FarmCreatures.GLOOMFLOWER is null.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/** Client renderers for the farm creatures and the light bolt. */
public final class FarmClient {
    private FarmClient() {}

    public static void install() {
        if (FarmCreatures.GLOOMFLOWER == null) return;
        CavernCreatureClient.reg(FarmCreatures.GLOOMFLOWER, FarmCreatureSpecs.GLOOMFLOWER, 0.5F);
        CavernCreatureClient.reg(FarmCreatures.MAW_TULIP, FarmCreatureSpecs.MAW_TULIP, 0.7F);
        CavernCreatureClient.reg(FarmCreatures.SPOREBLOAT, FarmCreatureSpecs.SPOREBLOAT, 0.3F);
        // Draws the bolt as its item at 0.9 scale, always full-bright.
        EntityRendererRegistry.register(FarmCreatures.LIGHT_BOLT,
                ctx -> new ThrownItemRenderer<LightBolt>(ctx, 0.9F, true));
    }
}
