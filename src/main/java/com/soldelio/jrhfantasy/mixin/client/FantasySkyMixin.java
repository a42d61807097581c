/*
 * Runs at the head of SkyRenderer.renderSunMoonAndStars and decides who draws the sun, moon and
 * stars. In the fantasy dimension vanilla's drawing is cancelled and FantasySky draws instead. In
 * any other dimension, a renderer registered in DimensionSkyHook may draw, and vanilla is
 * cancelled only when it reports that it did. Both paths reuse the sky renderer's own index buffer
 * and celestial atlas through the shadowed fields.
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.client.DimensionSkyHook;
import com.soldelio.jrhfantasy.client.FantasySky;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.api.commands.RenderPass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.MoonPhase;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the sky celestials for The Fantasy with {@link FantasySky}'s own. */
@Mixin(SkyRenderer.class)
public abstract class FantasySkyMixin {

    /**
     * Shadowed vanilla fields, handed on so the custom drawing uses the same quad index buffer and
     * celestial texture atlas as vanilla.
     */
    @Shadow @Final private RenderSystem.AutoStorageIndexBuffer quadIndices;
    @Shadow @Final private TextureAtlas celestialsAtlas;

    @Inject(method = "renderSunMoonAndStars", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$fantasyCelestials(RenderPass renderPass, PoseStack poseStack,
            float sunAngle, float moonAngle, float starAngle,
            MoonPhase moonPhase, float rainBrightness, float starBrightness, CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level, vanilla drawing goes ahead unchanged.
        if (level == null) return;

        // Other dimensions: a registered renderer may draw its own celestials instead of vanilla's.
        if (level.dimension() != JrhFantasy.FANTASY_LEVEL) {
            DimensionSkyHook.Renderer r = DimensionSkyHook.RENDERER;
            // A true result cancels vanilla. A false result, or no registered renderer, lets
            // vanilla draw its own celestials.
            if (r != null && r.celestials(level, renderPass, poseStack, starAngle, rainBrightness,
                    celestialsAtlas, quadIndices)) {
                ci.cancel();
            }
            return;
        }

        // Cancelling here means vanilla never draws celestials in this dimension. The moon angle
        // and moon phase are not passed on to FantasySky.
        ci.cancel();
        FantasySky.INSTANCE.celestials(renderPass, poseStack, sunAngle, starAngle,
                rainBrightness, starBrightness, celestialsAtlas, quadIndices);
    }
}
