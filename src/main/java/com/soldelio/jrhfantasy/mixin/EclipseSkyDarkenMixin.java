/*
 * Raises a level's sky darkness after vanilla computes it, using the eclipse's value on
 * server-side fantasy levels only.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.eclipse.EclipseRules;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public abstract class EclipseSkyDarkenMixin {

    @Shadow
    private int skyDarken;

    @Inject(method = "updateSkyBrightness", at = @At("TAIL"))
    private void jrhfantasy$eclipseDarken(CallbackInfo ci) {
        Level self = (Level) (Object) this;
        // Server-side fantasy levels only; every other level keeps vanilla's value.
        if (!EclipseRules.isServerFantasy(self)) {
            return;
        }
        // Injecting at TAIL means skyDarken already holds vanilla's value, so this keeps the
        // larger of the two: vanilla 4 and eclipse 11 gives 11, while vanilla 11 and eclipse 4
        // keeps 11.
        int darken = EclipseRules.eclipseDarken();
        // Only ever darker than vanilla's own value.
        if (darken > skyDarken) {
            skyDarken = darken;
        }
    }
}
