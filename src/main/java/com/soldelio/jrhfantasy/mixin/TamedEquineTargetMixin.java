/*
 * Applies the TamedEquines.refuse test at two points of Mob: when a target is set, and when
 * canAttack is asked.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.entity.TamedEquines;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mobs neither target nor attack what {@link TamedEquines} refuses.
 */
@Mixin(Mob.class)
public abstract class TamedEquineTargetMixin {

    @ModifyVariable(method = "setTarget",
        at = @At("HEAD"), argsOnly = true)
    private LivingEntity jrhfantasy$noTamedEquine(LivingEntity target) {
        // Rewriting the argument at the head makes setTarget store null in place of a refused
        // target; a null target is passed to refuse unchanged.
        return TamedEquines.refuse((Mob) (Object) this, target) ? null : target;
    }

    @Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noTamedEquineAttack(LivingEntity target,
                                                CallbackInfoReturnable<Boolean> cir) {
        if (TamedEquines.refuse((Mob) (Object) this, target)) {
            // Answering false before vanilla runs makes canAttack report the refused entity as
            // unattackable for this mob.
            cir.setReturnValue(false);
        }
    }
}
