package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.entity.CarpetDismount;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class PlayerRideTickMixin {

    /**
     * Only the wantsToStopRiding call inside rideTick is wrapped; other ways of leaving a vehicle
     * are untouched.
     */
    @WrapOperation(
        method = "rideTick",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Player;wantsToStopRiding()Z")
    )
    private boolean jrhfantasy$carpetDismountControl(Player riding, Operation<Boolean> original) {
        if (CarpetDismount.isCarpet(riding.getVehicle())) {
            // On a carpet the dismount fires only when the client's last input holds shift and
            // sprint together; players that are not server players never dismount here.
            if (riding instanceof ServerPlayer serverPlayer) {
                Input input = serverPlayer.getLastClientInput();
                // Both keys must be held in the same last input the client sent.
                return input.shift() && input.sprint();
            }
            return false;
        }
        // Non-carpet vehicles keep vanilla's dismount test.
        return original.call(riding);
    }
}
