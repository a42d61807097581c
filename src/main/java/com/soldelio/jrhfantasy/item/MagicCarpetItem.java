/*
 * Item whose use-on handler runs its work only on the server. There it builds a MagicCarpetEntity
 * one block above the block over the clicked face, turns it to the player's yaw, adds it to the
 * level, emits a placement game event and may shrink the held stack. The client side does none of
 * this and still answers SUCCESS. The tooltip adds one fixed grey hint line.
 */
package com.soldelio.jrhfantasy.item;

import com.soldelio.jrhfantasy.entity.hostile.MagicCarpetEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Right-click the top of a block to spawn a {@link MagicCarpetEntity}; the player can then get on it
 * and steer it by looking. The item is consumed on use unless the player can instabuild.
 */
public class MagicCarpetItem extends Item {
    /** Vertical offset above the block over the clicked face. */
    private static final double HOVER_HEIGHT = 1.0;

    public MagicCarpetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Clicks on a side face or the underside return PASS, so the item does nothing there and
        // other interactions can proceed.
        if (ctx.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        Level level = ctx.getLevel();
        BlockPos placePos = ctx.getClickedPos().above();
        Player player = ctx.getPlayer();
        if (!level.isClientSide()) {
            MagicCarpetEntity carpet = new MagicCarpetEntity(ModEntities.MAGIC_CARPET, level);
            // Adding 0.5 to x and z centres the carpet on the block. If the clicked block is at
            // y=64, placePos is 65 and the carpet is placed at y=66.0.
            carpet.setPos(placePos.getX() + 0.5, placePos.getY() + HOVER_HEIGHT, placePos.getZ() + 0.5);
            // A null player gives yaw 0, and the body rotation is set to the same value as the
            // head yaw.
            float yaw = player != null ? player.getYRot() : 0.0F;
            carpet.setYRot(yaw);
            carpet.setYBodyRot(yaw);
            level.addFreshEntity(carpet);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, placePos);
            // A null player also consumes one item, since there are no abilities to check.
            if (player == null || !player.getAbilities().instabuild) {
                ctx.getItemInHand().shrink(1);
            }
        }
        // Both sides report SUCCESS for an upward click, so the client does not treat the use as
        // unhandled while the server spawns the carpet.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<net.minecraft.network.chat.Component> adder, TooltipFlag flag) {
        adder.accept(net.minecraft.network.chat.Component.literal("Right-click the ground to deploy · ride and steer by looking")
                .withStyle(net.minecraft.ChatFormatting.GRAY));
    }
}
