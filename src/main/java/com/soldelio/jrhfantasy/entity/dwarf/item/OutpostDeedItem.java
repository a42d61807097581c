package com.soldelio.jrhfantasy.entity.dwarf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedRosters;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StructureFootprints;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The outpost deed: places a whole Dwarven Outpost ({@link OutpostGenerator}, 33×33) at once, with
 * no builder dwarves and no bill, and garrisons it like a finished {@code fortress} build (three
 * smiths and the warriors at every post). Validated like every deed; a refusal never burns it.
 */
public class OutpostDeedItem extends Item {

    /** The footprint key, shared with the builder-made fortress so the two never overlap. */
    private static final String DEED_ID = "fortress";

    public OutpostDeedItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel level = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();

        BlockPos clicked = context.getClickedPos();
        // The gate faces back toward the player; with no player it faces NORTH.
        Direction facing = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, facing, OutpostGenerator.SIZE);
        BlockPos corner = site.origin();

        String overlap = StructureFootprints.findOverlap(level, corner, OutpostGenerator.SIZE);
        if (overlap != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal("This site overlaps an existing dwarven structure ("
                        + overlap + "). Build elsewhere.").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        String reason = PlacementRules.validate(level, corner, OutpostGenerator.SIZE, OutpostGenerator.TOP_Y);
        if (reason != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(reason).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Clearing, reserving and placing happen only after every refusal check has passed.
        PlacementRules.evict(level, corner, OutpostGenerator.SIZE, OutpostGenerator.TOP_Y);
        StructureFootprints.reserve(level, corner, OutpostGenerator.SIZE, DEED_ID);
        OutpostGenerator.placeAll(level, corner, site.apply(OutpostGenerator.generate()));
        // The garrison moves in once the walls stand.
        DeedRosters.fortress(level, site);

        if (player != null) {
            player.sendSystemMessage(Component.literal("A Dwarven Outpost stands -- its smiths and warriors have taken their posts.")
                    .withStyle(ChatFormatting.GREEN));
            // Consumed only when a player used it, and never in creative mode.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Outpost placed at {}", corner);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.literal("Raises a garrisoned Dwarven Outpost at once")
                .withStyle(ChatFormatting.GRAY));
    }
}
