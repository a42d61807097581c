/*
 * Adds a second hit after vanilla's snowball impact. When the struck entity is a fire giant and
 * the snowball is on the server, it deals a fixed 3 damage of the thrown type, sourced from the
 * snowball and its owner. Client-side copies and all other targets are left to vanilla alone.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.entity.giant.FireGiantEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Snowballs deal 3 thrown damage to fire giants. */
@Mixin(Snowball.class)
public abstract class SnowballFireGiantMixin {

    /**
     * TAIL runs after vanilla's own hit handling, so this damage is added on top of it rather than
     * replacing it.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void jrhfantasy$snowballHurtsFireGiant(EntityHitResult result,
                                                   CallbackInfo ci) {
        Snowball self = (Snowball) (Object) this;
        Entity target = result.getEntity();
        if (target instanceof FireGiantEntity
                && self.level() instanceof ServerLevel server) {
            target.hurtServer(server, self.damageSources().thrown(
                    self, self.getOwner()), 3.0F);
        }
    }
}
