/*
 * Hooks the sound engine's volume calculation. For music and ambient sources only, it multiplies
 * the volume vanilla returned by the factor from FantasySky.hush().
 */
package com.soldelio.jrhfantasy.mixin.client;

import com.soldelio.jrhfantasy.client.FantasySky;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Scales ambient and music volume by {@link FantasySky#hush()}. */
@Mixin(SoundEngine.class)
public abstract class FantasyHushMixin {

    @Inject(method = "calculateVolume(FLnet/minecraft/sounds/SoundSource;)F", at = @At("RETURN"), cancellable = true)
    private void jrhfantasy$hush(float baseVolume, SoundSource source, CallbackInfoReturnable<Float> cir) {
        if (source != SoundSource.MUSIC && source != SoundSource.AMBIENT) return;
        float h = FantasySky.hush();
        // A factor of 1 or more leaves the result as computed. For example, a result of 0.8 with h
        // = 0.5 becomes 0.4.
        if (h < 1f) cir.setReturnValue(cir.getReturnValueF() * h);
    }
}
