package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.vehicle.ElvenWagonEntity;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenVehicleBooks;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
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
 * The elven covered wagon: use it on solid land to set a {@link ElvenWagonEntity} down on top of the clicked block,
 * facing the way the player looks. Clicking water does nothing.
 */
public class WagonItem extends Item {

    public WagonItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos ground = context.getClickedPos();
        // Solid land only: a click on water (or a waterlogged block) leaves the item unused.
        if (!level.getFluidState(ground).isEmpty()) return InteractionResult.PASS;
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // The wagon is spawned and the item consumed only on the server; both sides return
        // SUCCESS so the hand swings.
        if (!level.isClientSide()) {
            ElvenWagonEntity wagon = new ElvenWagonEntity(ModEntities.ELVEN_WAGON, level);
            wagon.setPos(ground.getX() + 0.5D, ground.getY() + 1.0D, ground.getZ() + 0.5D);
            if (player != null) wagon.setYRot(player.getYRot());
            level.addFreshEntity(wagon);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, ground.above());
            // Creative players keep the item.
            if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        }
        if (player != null) player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS;
    }

    /** Grants the covered wagon manual when the wagon is crafted. */
    @Override
    public void onCraftedBy(ItemStack stack, Player player) {
        super.onCraftedBy(stack, player);
        ElvenVehicleBooks.grantGuide(player, ElvenVehicleBooks.coveredWagonManual());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.literal("Place on solid land \u00b7 steer by looking")
                .withStyle(ChatFormatting.GRAY));
    }
}
