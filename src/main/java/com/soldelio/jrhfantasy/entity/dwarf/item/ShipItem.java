package com.soldelio.jrhfantasy.entity.dwarf.item;

import com.soldelio.jrhfantasy.entity.dwarf.vehicle.ShipEntity;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.VehicleBooks;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The dwarven ship: aim at water within reach and use to launch a {@link ShipEntity}
 * onto its surface. Aiming at land or past reach does nothing.
 */
public class ShipItem extends Item {

    private static final double REACH = 6.0;

    public ShipItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Trace including fluids, so aiming at the water hits its surface.
        HitResult hit = player.pick(REACH, 1.0F, true);
        // A miss or an entity hit does nothing and consumes nothing.
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        Vec3 at = hit.getLocation();
        BlockPos blockPos = ((BlockHitResult) hit).getBlockPos();
        // Probe from one cell above the hit down to two below for water, climb to the top of
        // that water column, then use the fluid's surface height. A full source under air
        // reports 8/9; flowing water reports less.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int topOfColumn = Integer.MIN_VALUE;
        // The probe checks from one cell above the hit down to two below (dy = 1, 0, -1, -2), so
        // the first water found is the highest in that window.
        for (int dy = 1; dy >= -2; dy--) {
            cursor.set(blockPos.getX(), blockPos.getY() + dy, blockPos.getZ());
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                topOfColumn = blockPos.getY() + dy;
                break;
            }
        }
        if (topOfColumn == Integer.MIN_VALUE) return InteractionResult.PASS; // never over land
        int y2 = topOfColumn;
        // This climbs up while the cell above is still water, so a hit deep in a column still
        // finds its top.
        while (level.getFluidState(cursor.set(blockPos.getX(), y2 + 1, blockPos.getZ()))
                .is(FluidTags.WATER)) {
            y2++;
        }
        FluidState fluid = level.getFluidState(cursor.set(blockPos.getX(), y2, blockPos.getZ()));
        // For example, a source block at y2 = 62 with air above gives 62 + 8/9, about 62.89.
        double surfaceY = y2 + fluid.getHeight(level, cursor);

        if (!level.isClientSide()) {
            ShipEntity ship = new ShipEntity(ModEntities.DWARVEN_SHIP, level);
            // The horizontal position comes from the hit point and the height from the water
            // surface, so a hit on the riverbed still floats the ship.
            ship.setPos(at.x, surfaceY, at.z);
            ship.setYRot(player.getYRot());
            level.addFreshEntity(ship);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, BlockPos.containing(
                    at.x, surfaceY, at.z));
            // The ship is spawned and the item consumed only on the server, and never in creative
            // mode.
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        // The stat is awarded, and success returned, on both sides, so the client animates the
        // use.
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS;
    }

    /** Grants the ocean ship manual when the ship is crafted. */
    @Override
    public void onCraftedBy(ItemStack stack, Player player) {
        super.onCraftedBy(stack, player);
        // The guide is granted every time a ship is crafted.
        VehicleBooks.grantGuide(player, VehicleBooks.oceanShipManual());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
        adder.accept(Component.literal("Needs water at least 2 deep \u00b7 steer by looking")
                .withStyle(ChatFormatting.GRAY));
    }
}
