package com.soldelio.jrhfantasy.entity.elf.block;

import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rune Stone: a glowing obsidian-like block. Three stacked rune stones form a town pillar
 * ({@link TownPillars}): placing one that completes a stack re-centres the nearest town onto the
 * pillar or founds a new one, and breaking one out of a pillar reverts its town.
 */
public class RuneStoneBlock extends Block {

    public RuneStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // Only a new rune stone counts, not a state change of one already standing here.
        if (level instanceof ServerLevel server && !oldState.is(this)) {
            TownPillars.onRuneStonePlaced(server, pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
        TownPillars.onRuneStoneRemoved(level, pos);
    }
}
