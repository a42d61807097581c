/*
 * Declares the AFTER event, whose void listeners each receive the level, player, position, block
 * state and block entity for a broken block.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state,
                             BlockEntity blockEntity);
    }
    public static final Event<After> AFTER = new Event<>();
}
