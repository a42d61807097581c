/*
 * Runs after vanilla's setupFog has built its FogData and passes that data, with the level and
 * camera, to the renderer registered in DimensionSkyHook.RENDERER so that renderer can adjust the
 * fog for its dimension.
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.client.DimensionSkyHook;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands the fog set up by vanilla to the active {@link DimensionSkyHook.Renderer}, if any.
 */
@Mixin(FogRenderer.class)
public abstract class DimensionFogMixin {

    @Inject(method = "setupFog", at = @At("RETURN"))
    private void jrhfantasy$dimensionFog(Camera camera, int chunkRange, DeltaTracker deltaTracker, float skyDarken, ClientLevel level, CallbackInfoReturnable<FogData> cir) {
        DimensionSkyHook.Renderer r = DimensionSkyHook.RENDERER;
        // Nothing happens when no renderer is registered, there is no client level, or vanilla
        // returned no fog data, so the renderer's fog call always gets a non-null FogData.
        if (r == null || level == null || cir.getReturnValue() == null) return;
        r.fog(level, camera, cir.getReturnValue());
    }
}
