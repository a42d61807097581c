package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sky flint: used on a block's face it sets Green Flame in the open cell beyond, as flint and
 * steel lights fire, and is used up. The flame tries the Growing Obsidian frame it stands in.
 */
public class SkyFlintItem extends Item {

	public SkyFlintItem(Properties settings) {
		super(settings);
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		Level level = ctx.getLevel();
		BlockPos pos = ctx.getClickedPos().relative(ctx.getClickedFace());
		BlockState flame = ModBlocks.GREEN_FLAME.defaultBlockState();
		// Only an open cell with a sturdy floor takes the flame.
		if (!level.getBlockState(pos).isAir() || !flame.canSurvive(level, pos)) {
			return InteractionResult.FAIL;
		}
		// The client returns SUCCESS without touching the level, so the server alone sets the flame.
		if (!level.isClientSide()) {
			level.setBlock(pos, flame, Block.UPDATE_ALL_IMMEDIATE);
			Player player = ctx.getPlayer();
			// Only a player with instabuild keeps the flint.
			if (player == null || !player.getAbilities().instabuild) {
				ctx.getItemInHand().shrink(1);
			}
		}
		return InteractionResult.SUCCESS;
	}
}
