package com.soldelio.jrhfantasy.neoforge.mixin.client;

import com.soldelio.jrhfantasy.neoforge.compat.UseBlockCallback;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.prediction.PredictiveAction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fires {@link UseBlockCallback} client-side at the head of {@link MultiPlayerGameMode#useItemOn}. Any
 * result other than PASS cancels vanilla's handling and is returned instead.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {

    /**
     * This is vanilla's own prediction helper, so the packet gets a sequence number the same way
     * vanilla's does.
     */
    @Shadow
    protected abstract void startPrediction(ClientLevel level, PredictiveAction action);

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$useBlock(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir) {
        // Spectators skip the callback entirely, and vanilla's handling runs unchanged for them.
        if (player.isSpectator()) {
            return; // spectators never interact
        }
        InteractionResult r = UseBlockCallback.fire(player, player.level(), hand, hit);
        // PASS leaves the injection without cancelling, so vanilla's useItemOn proceeds as usual.
        if (r == InteractionResult.PASS) {
            return;
        }
        // A consumed action still sends the use packet to the server under client prediction.
        if (r.consumesAction()) {
            // The cast through Object is needed because player.level() is typed Level; on this
            // client-side path it is the ClientLevel.
            startPrediction((ClientLevel) (Object) player.level(),
                    seq -> new ServerboundUseItemOnPacket(hand, hit, seq));
        }
        // Setting the return value cancels vanilla's handling. A result that is not PASS and does
        // not consume the action is returned without sending any packet.
        cir.setReturnValue(r);
    }
}
