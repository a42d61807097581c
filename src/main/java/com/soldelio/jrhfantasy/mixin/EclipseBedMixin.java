/*
 * Refuses a server player's attempt to sleep whenever EclipseRules names a bed problem, before
 * vanilla runs any of its own bed checks, and hands that problem back as the result.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.eclipse.EclipseRules;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class EclipseBedMixin {

    @Inject(
        method = "startSleepInBed",
        at = @At("HEAD"),
        cancellable = true
    )
    private void jrhfantasy$noSleepUnderEclipse(AbstractBedBlock bed, BlockState state,
                                                BedRule rule, BlockPos pos,
                                                CallbackInfoReturnable<Either<Player.BedSleepingProblem, Unit>> cir) {
        // Casting through Object lets the mixin act as the ServerPlayer it is merged into; a null
        // answer means the eclipse does not object.
        Player.BedSleepingProblem problem = EclipseRules.bedProblem((ServerPlayer) (Object) this);
        if (problem != null) {
            // Setting the return value cancels startSleepInBed at its head; the left side of the
            // Either carries the failure.
            cir.setReturnValue(Either.left(problem));
        }
    }
}
