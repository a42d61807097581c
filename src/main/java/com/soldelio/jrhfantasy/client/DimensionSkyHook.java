/*
 * Holds one replaceable sky renderer that other code can install. The interface has one call that
 * draws celestial objects into a render pass and returns a boolean, and another that adjusts fog
 * data for a camera.
 */
package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.api.commands.RenderPass;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.texture.TextureAtlas;

public final class DimensionSkyHook {
    private DimensionSkyHook() {
    }

    public interface Renderer {
        boolean celestials(ClientLevel level, RenderPass pass, PoseStack poseStack, float skyDarken, float lightningFade, TextureAtlas particlesAtlas, RenderSystem.AutoStorageIndexBuffer indices);

        void fog(ClientLevel level, Camera camera, FogData fog);
    }

    /**
     * Null until something assigns it; volatile so an installed renderer is visible across
     * threads.
     */
    public static volatile Renderer RENDERER;
}
