package com.soldelio.jrhfantasy.entity.vehicle;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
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
 * Item that places a ship: right-clicking water spawns the vehicle on the surface.
 */
public abstract class ShipPlacerItem extends Item {

    /** How far the ray is cast to hit the water along the player's view. */
    private static final double REACH = 6.0D;

    protected ShipPlacerItem(Properties properties) {
        super(properties);
    }

    protected abstract Entity newVehicle(Level level);

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Ray cast along the player's view, stopping at fluids.
        HitResult hit = player.pick(REACH, 1.0F, true);
        // A miss, or a hit on an entity, leaves the item unused and lets other handlers act.
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResult.PASS;
        }

        // Place the ship on the water surface of the aimed column.
        Vec3 loc = hit.getLocation();
        BlockPos hitPos = ((BlockHitResult) hit).getBlockPos();
        // Only x and z of the hit point are kept. The height comes from the water column, so
        // aiming at the side of a block still floats the ship on top.
        double surfaceY = waterSurfaceY(level, hitPos, loc);
        if (Double.isNaN(surfaceY)) {
            return InteractionResult.PASS;   // no water from one above to two below the hit block
        }

        // The entity is spawned and the stack consumed only on the server. The client still
        // returns SUCCESS so both sides agree the use happened.
        if (!level.isClientSide()) {
            Entity ship = newVehicle(level);
            ship.setPos(loc.x, surfaceY, loc.z);
            ship.setYRot(player.getYRot());   // hull lies along the look direction
            level.addFreshEntity(ship);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, BlockPos.containing(loc.x, surfaceY, loc.z));
            // Creative players keep the item.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }

        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS;
    }

    /**
     * Y of the top of the (stack of) water block(s) near {@code hitPos} in the aimed column,
     * or NaN if there's no water there.
     */
    private static double waterSurfaceY(Level level, BlockPos hitPos, Vec3 loc) {
        int x = hitPos.getX();
        int z = hitPos.getZ();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // find a water block in the clicked column: from one above the clicked block
        // down to two below it
        int startY = Integer.MIN_VALUE;
        // Scans top-down across the four blocks from dy=+1 to dy=-2, stopping at the first water
        // found.
        for (int dy = 1; dy >= -2; dy--) {
            cursor.set(x, hitPos.getY() + dy, z);
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                startY = hitPos.getY() + dy;
                break;
            }
        }
        // MIN_VALUE is the "nothing found" sentinel; no real scan height reaches it.
        if (startY == Integer.MIN_VALUE) {
            return Double.NaN;
        }
        int y = startY;
        // walk up through any stacked water to the surface block of this water body
        while (level.getFluidState(cursor.set(x, y + 1, z)).is(FluidTags.WATER)) {
            y++;
        }
        FluidState top = level.getFluidState(cursor.set(x, y, z));
        // Block y plus the fluid's height within that block. For example, water at y=61 and y=62
        // with air above gives 62 plus a fraction, just under 63.
        return y + top.getHeight(level, cursor);
    }

    @Override
    public void onCraftedBy(ItemStack stack, Player player) {
        super.onCraftedBy(stack, player);
        grantGuide(player);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> adder, TooltipFlag flag) {
        adder.accept(Component.literal("Needs water at least 2 deep · steer by looking").withStyle(ChatFormatting.GRAY));
    }

    /** Grants the guide for this vessel to the player. */
    protected abstract void grantGuide(Player player);
}
