/*
 * Runs each time the lightmap state extractor finishes, while the client level is the fantasy
 * dimension, and replaces the state's sky light colour. FantasyNightGlow.apply derives a glow from
 * vanilla's colour and the level's clock time. ClientEclipse then supplies a darkness amount and a
 * per-channel tint for that same time, and these are blended over the glow before it is written
 * back.
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.FantasyGlow;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.client.ClientEclipse;
import com.soldelio.jrhfantasy.client.FantasyNightGlow;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Night-glow for the fantasy dimension: after the lightmap state is extracted, its
 * {@code skyLightColor} is replaced by {@link FantasyNightGlow}'s glow, darkened by an active eclipse.
 */
@Mixin(LightmapRenderStateExtractor.class)
public abstract class FantasyLightmapMixin {

    @Inject(method = "extract", at = @At("TAIL"))
    private void jrhfantasy$moonGlow(LightmapRenderState state, float partialTicks, CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || level.dimension() != JrhFantasy.FANTASY_LEVEL) return;
        // The flag lives on FantasyGlow and stays set after the first pass, so the confirmation is
        // logged once and not on every extract.
        if (!FantasyGlow.LIGHTMAP_MIXIN_RAN) {
            FantasyGlow.LIGHTMAP_MIXIN_RAN = true;
            LoggerFactory.getLogger("jrhfantasy-client").info(
                    "FantasyLightmapMixin active: night-glow applying in jrhfantasy:fantasy.");
        }
        // One clock reading drives the glow, the darkness and the tint, so all three describe the
        // same moment.
        long dayTime = level.getDefaultClockTime();
        Vector3fc glow = FantasyNightGlow.apply(state.skyLightColor, dayTime);
        // Eclipse darkening is applied over the glow.
        float darkness = ClientEclipse.darkness(dayTime);
        // With no darkness the glow vector is stored directly and no new vector is allocated.
        if (darkness <= 0f) {
            state.skyLightColor = glow;
        } else {
            float[] tint = ClientEclipse.tint(dayTime);
            // Each channel is scaled by a blend between 1 and its tint, weighted by darkness. With
            // darkness 0.5 and tint 0.2 the factor is 1 - 0.5 + 0.5 * 0.2 = 0.6, and at darkness 1
            // the factor equals the tint.
            state.skyLightColor = new Vector3f(
                    glow.x() * (1f - darkness + darkness * tint[0]),
                    glow.y() * (1f - darkness + darkness * tint[1]),
                    glow.z() * (1f - darkness + darkness * tint[2]));
        }
    }
}
