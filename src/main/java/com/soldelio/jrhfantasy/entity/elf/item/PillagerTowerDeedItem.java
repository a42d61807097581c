/*
 * Raises the pillager-outpost watchtower template when a player right-clicks, and adds no entities
 * or block-entity data. The template is read into a block list; an empty list counts as a parse
 * failure and ends the use. The tower is centred ahead of the player, lifted one block and settled
 * onto land. The whole footprint is surveyed before placement, and the survey can turn the click
 * into a preview or a refusal. Static counters track builds, refusals, blocks and surveyed cells,
 * and readout reports them.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * <b>The watchtower deed</b>: raises vanilla's pillager-outpost watchtower
 * template in front of the player and leaves it empty. The whole footprint is
 * surveyed clear before any block is placed; a blocked site is refused.
 */
public class PillagerTowerDeedItem extends ElvenDeedItem {

    /** The watchtower template the deed reads. */
    public static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath(
            "minecraft", "structure/pillager_outpost/watchtower.nbt");

    /** The one-block lift applied to the template's placement. */
    public static final int LIFT = 1;

    /**
     * Running totals shared by every instance. BLOCKS_PLACED and CELLS_SURVEYED only grow on
     * finished builds.
     */
    public static final AtomicInteger BUILDS = new AtomicInteger();
    public static final AtomicInteger REFUSALS = new AtomicInteger();
    public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
    public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();
    public static final AtomicInteger PARSE_FAILURES = new AtomicInteger();

    public PillagerTowerDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /** The counters as one line, for a log line or a test. */
    public static String readout() {
        // The closing spawner, entity and block-entity figures are fixed text, not counters.
        return "[jrhfantasy] PILLAGER TOWER DEED | template " + TEMPLATE.getPath()
                + " | blocks placed " + BLOCKS_PLACED.get()
                + " | builds " + BUILDS.get()
                + " | SURVEY refusals " + REFUSALS.get()
                + " | cells surveyed " + CELLS_SURVEYED.get()
                + " | parse failures " + PARSE_FAILURES.get()
                + " | spawner blocks 0 | entity entries 0 | block-entity tags all dropped";
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        Player player = context.getPlayer();
        // Unlike the office and shop deeds, a missing player or a non-server level fails outright.
        if (!(context.getLevel() instanceof ServerLevel level) || player == null) {
            return InteractionResult.FAIL;
        }
        MinecraftServer server = level.getServer();

        List<BlockPlacement> plan = EndShipDeedItem.manifest(server, TEMPLATE);
        if (plan.isEmpty()) {
            // Nothing is placed when the template can't be read.
            PARSE_FAILURES.incrementAndGet();
            player.sendOverlayMessage(Component.literal(
                    "The watchtower plans are unreadable -- nothing was placed.")
                    .withStyle(accent));
            // An unreadable template still ends as a handled server use, with only the overlay
            // message shown.
            return InteractionResult.SUCCESS_SERVER;
        }

        BlockPos clicked = context.getClickedPos();
        // The spans are the largest local x and z in the plan. With a maximum x of 14, spanX is 14
        // and the origin shifts 7 blocks so the tower is centred on the anchor.
        int spanX = 0, spanZ = 0;
        for (BlockPlacement bp : plan) {
            spanX = Math.max(spanX, bp.pos().getX());
            spanZ = Math.max(spanZ, bp.pos().getZ());
        }

        BlockPos anchor = DeedPlacementHelper.forwardAnchor(player, plan,
                player.getDirection());
        // Besides centring, the origin is raised one block above the anchor before settling.
        BlockPos origin = anchor.offset(-spanX / 2, 1, -spanZ / 2);
        origin = DeedPlacementHelper.settleOnLand(level, origin, plan);
        // Stops before the survey when the player would stand inside the tower's footprint.
        if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, plan)) {
            return InteractionResult.FAIL;
        }

        // The whole footprint is surveyed before a single block is placed.
        DeedSiteSurvey.Result verdict =
                DeedSiteSurvey.survey(plan, origin, level::getBlockState);
        // When this call handles the use itself, the click ends here as a success and nothing is
        // built by the code below.
        if (DeedPlacementHelper.previewOrPlace(player, level, this, origin, plan,
                DeedSiteSurvey.describe(verdict, clicked), verdict.clear())) {
            return InteractionResult.SUCCESS_SERVER;
        }
        // Only surveys that were not clear reach this point. They are counted and reported along
        // with the fixed space the tower needs.
        if (!verdict.clear()) {
            REFUSALS.incrementAndGet();
            player.sendSystemMessage(Component.literal("The watchtower does not fit here: "
                    + DeedSiteSurvey.describe(verdict, clicked)
                    + " -- it needs 15 by 15 of clear ground and 21 of open sky.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        CELLS_SURVEYED.addAndGet(verdict.cellsChecked());

        // The plan is written unrotated at the settled origin.
        ElvenBlacksmithGenerator.placeAll(level, origin, plan);

        BUILDS.incrementAndGet();
        // Each plan entry counts as one placed block.
        BLOCKS_PLACED.addAndGet(plan.size());
        if (DevTools.DEV_TOOLS) DevLog.println(readout());
        player.sendOverlayMessage(Component.literal("Watchtower raised -- "
                + plan.size() + " blocks, empty.").withStyle(accent));
        return InteractionResult.SUCCESS_SERVER;
    }
}
