package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.vehicle.ElvenShipEntity;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenVehicleBooks;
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
 * Elven ship: look at water and right-click to launch it there.
 */
public class ShipItem extends Item {
    /**
     * Length in blocks of the look ray used to find water.
     */
    private static final double REACH = 6.0;

    public ShipItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluids are included so the ray stops on the water surface instead of passing through to
        // the bed below.
        HitResult hit = player.pick(REACH, 1.0F, true);
        // A miss or an entity hit leaves the item to its normal use.
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        Vec3 loc = hit.getLocation();
        BlockPos hitPos = ((BlockHitResult) hit).getBlockPos();
        // Find the water surface at this XZ near the clicked spot.
        double surfaceY = waterSurfaceY(level, hitPos, loc);
        if (Double.isNaN(surfaceY)) return InteractionResult.PASS;   // not over water — fall through to normal use
        // The ship is only spawned on the server; the client still returns SUCCESS so the hand
        // swings, and the stat is awarded on both sides.
        if (!level.isClientSide()) {
            ElvenShipEntity ship = new ElvenShipEntity(ModEntities.ELVEN_SHIP, level);
            // X and Z come from the exact hit point, while Y is the computed surface rather than
            // the hit height.
            ship.setPos(loc.x, surfaceY, loc.z);
            ship.setYRot(player.getYRot());
            level.addFreshEntity(ship);
            level.gameEvent(player, GameEvent.ENTITY_PLACE,
                    BlockPos.containing(loc.x, surfaceY, loc.z));
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS;
    }

    /** Y of the top water surface at the clicked column, or NaN if not water. Scans
     *  from one block above to two below the hit block so a click on the bank still finds it. */
    private static double waterSurfaceY(Level level, BlockPos hitPos, Vec3 loc) {
        int bx = hitPos.getX(), bz = hitPos.getZ();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int startY = Integer.MIN_VALUE;
        // Checks from hitPos+1 down to hitPos-2, and the first match wins. Clicking a bank block
        // at y=63 beside water at y=62 gives startY 62.
        for (int dy = 1; dy >= -2; dy--) {
            m.set(bx, hitPos.getY() + dy, bz);
            if (level.getFluidState(m).is(FluidTags.WATER)) {
                startY = hitPos.getY() + dy;
                break;
            }
        }
        // NaN is the not-water sentinel the caller tests with isNaN.
        if (startY == Integer.MIN_VALUE) return Double.NaN;
        // Walk up to the top of the water column.
        int y = startY;
        while (level.getFluidState(m.set(bx, y + 1, bz)).is(FluidTags.WATER)) y++;
        // Adds the fractional height of the top fluid block. For a source block under air this is
        // about 0.89, so water topping out at y=62 gives a surface near 62.89.
        FluidState top = level.getFluidState(m.set(bx, y, bz));
        return y + top.getHeight(level, m);
    }

    @Override
    public void onCraftedBy(ItemStack stack, Player player) {
        super.onCraftedBy(stack, player);
        // Crafting the ship also hands the player its manual.
        ElvenVehicleBooks.grantGuide(
                player, ElvenVehicleBooks.oceanShipManual());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltip,
                                Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.literal("Needs water at least 2 deep · steer by looking")
                .withStyle(ChatFormatting.GRAY));
    }
}
