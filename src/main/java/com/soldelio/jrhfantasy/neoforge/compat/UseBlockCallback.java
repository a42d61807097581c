/*
 * Lets listeners react to a player using a block, and combines their InteractionResults through
 * fire.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>();

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hit);

    /** Returns the first non-PASS result of the listeners, or PASS. */
    static InteractionResult fire(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        for (UseBlockCallback callback : EVENT.listeners()) {
            InteractionResult result = callback.interact(player, level, hand, hit);
            // Example: listeners returning PASS, SUCCESS and FAIL in that order make fire return
            // SUCCESS, and the third listener is never called.
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        // Reached when there are no listeners or every listener passes.
        return InteractionResult.PASS;
    }
}
