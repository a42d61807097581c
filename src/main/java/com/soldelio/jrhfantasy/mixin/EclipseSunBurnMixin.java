/*
 * Skips a mob's sun-burn check while the eclipse keeps its level dark; otherwise vanilla's check
 * decides.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.eclipse.EclipseRules;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class EclipseSunBurnMixin {

    @Inject(method = "isSunBurnTick", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noSunUnderEclipse(CallbackInfoReturnable<Boolean> cir) {
        Mob self = (Mob) (Object) this;
        // No sun burn while the eclipse keeps the level dark.
        if (EclipseRules.eclipseKeepsItDark(self.level())) {
            // Answering false at the head cancels vanilla's daylight test for this call.
            cir.setReturnValue(false);
        }
    }
}
