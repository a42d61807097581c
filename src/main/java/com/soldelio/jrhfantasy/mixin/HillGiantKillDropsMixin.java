package com.soldelio.jrhfantasy.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No loot or XP for anything killed by a giant. A fire giant that
 *  drowns drops nothing either. */
@Mixin(LivingEntity.class)
public abstract class HillGiantKillDropsMixin {

    /**
     * Cancelling at HEAD skips all death loot for the entity that died.
     */
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noLootOnSuppressedDeath(ServerLevel level,
                                                    DamageSource source,
                                                    CallbackInfo ci) {
        if (jrhfantasy$suppressDrops(source)) ci.cancel();
    }

    @Inject(method = "dropExperience", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noXpOnSuppressedDeath(ServerLevel level,
                                                  Entity attacker,
                                                  CallbackInfo ci) {
        // dropExperience gets the last *attacker*, not the full damage
        // source — read the source from the entity instead so fire-giant
        // drowning is covered as well.
        DamageSource last = ((LivingEntity) (Object) this)
                .getLastDamageSource();
        // XP is cancelled when either the attacker passed in is a giant or the last damage source
        // meets the loot rule. This keeps XP in line with loot when no attacker is given.
        if (attacker instanceof com.soldelio.jrhfantasy.entity.giant.AbstractGiantEntity
                || jrhfantasy$suppressDrops(last)) {
            ci.cancel();
        }
    }

    private boolean jrhfantasy$suppressDrops(DamageSource source) {
        // With no recorded source, drops go ahead.
        if (source == null) return false;
        if (source.getEntity() instanceof
                com.soldelio.jrhfantasy.entity.giant.AbstractGiantEntity) {
            return true;
        }
        // Drowning only stops drops for the fire giant itself. Any other entity that drowns drops
        // normally.
        return (Object) this instanceof
                com.soldelio.jrhfantasy.entity.giant.FireGiantEntity
                && source.is(net.minecraft.world.damagesource
                .DamageTypes.DROWN);
    }
}
