/*
 * Runs at the end of the fog renderer's computeFogColor. Only while the client is in the fantasy
 * dimension, it passes the same Vector4f that vanilla just filled to FantasySky.INSTANCE.fogColor,
 * which can then tint the colour.
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.client.FantasySky;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets {@link FantasySky} tint the fog colour in the fantasy dimension. */
@Mixin(FogRenderer.class)
public abstract class FantasyFogMixin {

    @Inject(method = "computeFogColor", at = @At("TAIL"))
    private void jrhfantasy$fantasyFog(Camera camera, float partialTicks, ClientLevel level,
            int renderDistance, float darkenWorldAmount, Vector4f fogColor, CallbackInfo ci) {
        // The dimension test compares resource keys by reference. With no level, or in any other
        // dimension, vanilla's colour stays as it is.
        if (level == null || level.dimension() != JrhFantasy.FANTASY_LEVEL) return;
        FantasySky.INSTANCE.fogColor(fogColor);
    }
}
