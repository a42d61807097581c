package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops anything killed by a warrior dwarf from dropping loot or XP orbs.
 */
@Mixin(LivingEntity.class)
public abstract class WarriorKillNoLootMixin {

    /**
     * Runs before any loot is rolled. Cancelling here skips the whole death-loot pass, not single
     * drops.
     */
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noLootFromWarriorKills(ServerLevel level, DamageSource source, CallbackInfo ci) {
        // The killer comes from the damage source. A null entity fails the instanceof check, so
        // vanilla loot drops as usual.
        if (source.getEntity() instanceof WarriorDwarfEntity) {
            // Cancel the whole death-loot pass so a warrior kill yields nothing.
            ci.cancel();
        }
    }

    /**
     * XP has its own drop path, so it needs a separate cancel.
     */
    @Inject(method = "dropExperience", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$noXpFromWarriorKills(ServerLevel level, Entity attacker, CallbackInfo ci) {
        if (attacker instanceof WarriorDwarfEntity) {
            ci.cancel();
        }
    }
}
