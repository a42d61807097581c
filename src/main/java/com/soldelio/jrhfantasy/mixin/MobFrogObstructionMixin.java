/*
 * Takes over the spawn obstruction check for a frog that stands in water at its block position
 * inside a Fantasy ocean. The decision rests solely on level.isUnobstructed, and each pass
 * increments a shared FantasyOceans counter. Other mobs and positions, and any exception, keep the
 * vanilla check.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A frog standing in water inside a Fantasy ocean passes the spawn
 * obstruction check whenever the level reports it unobstructed.
 */
@Mixin(Mob.class)
public abstract class MobFrogObstructionMixin {

    @Inject(method = "checkSpawnObstruction", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$frogInOcean(LevelReader level, CallbackInfoReturnable<Boolean> cir) {
        try {
            Mob self = (Mob) (Object) this;
            // The type test comes first because it is cheap and excludes every non-frog mob before
            // any level lookup.
            if (self.getType() != EntityTypes.FROG) return;
            if (!level.getFluidState(self.blockPosition()).is(FluidTags.WATER)) return;
            if (!FantasyOceans.inFantasyOcean(level, self.blockPosition())) return;
            boolean ok = level.isUnobstructed(self);
            if (ok) FantasyOceans.FROG_OBSTRUCTION_ALLOWED.incrementAndGet();
            // False is returned as well, so an obstructed frog is refused here without consulting
            // vanilla.
            cir.setReturnValue(ok);
        } catch (Throwable ignored) {
        }
    }
}
