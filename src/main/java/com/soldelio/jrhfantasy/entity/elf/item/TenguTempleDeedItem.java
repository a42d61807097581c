/*
 * Raises a tengu temple read from a structure template when a player uses the deed on a block. The
 * template is parsed into a placement plan, centred on a forward anchor in front of the player,
 * lifted by LIFT and settled onto the land, then surveyed within its own box. A preview use stops
 * after the survey, an unclear site is refused, and a clear site is built exactly as planned.
 * Static atomic counters record builds, refusals, placed blocks, surveyed cells and parse
 * failures, and they feed the readout string.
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
import net.minecraft.world.item.context.UseOnContext;

/**
 * Deed that raises the tengu temple from its structure template.  The site is
 * only surveyed, never reshaped: the deed refuses when the temple's own box
 * does not fit.
 */
public class TenguTempleDeedItem extends ElvenDeedItem {

    /**
     * Resource location of the template that EndShipDeedItem.manifest parses into placements.
     */
    public static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "structure/tengu_temple.nbt");

    /** Height of the temple's base above the forward anchor, in blocks. */
    public static final int LIFT = 1;

    /**
     * Counters shared by every use of the deed and reported by readout.
     */
    public static final AtomicInteger BUILDS = new AtomicInteger();
    public static final AtomicInteger REFUSALS = new AtomicInteger();
    public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
    public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();
    public static final AtomicInteger PARSE_FAILURES = new AtomicInteger();
    public static final AtomicInteger SPAWNERS = new AtomicInteger();
    public static final AtomicInteger MOBS = new AtomicInteger();


    public TenguTempleDeedItem(Properties properties, ChatFormatting accent, String tooltipLine) {
        super(properties, accent, tooltipLine);
    }

    /** Dev readout of the template facts and the build counters. */
    public static String readout() {
        // Apart from the live counters, the figures in this string are fixed text, not computed
        // from the template.
        return "[jrhfantasy] TENGU TEMPLE DEED | template data/jrhfantasy/structure/tengu_temple.nbt"
                + " | template size 35x61x35, 20297 entries, 9204 air, palette 74"
                + " | template SPAWNER BLOCKS 0, block-entity tags 0, containers 1"
                + " | template ENTITY ENTRIES 10 (all jrhfantasy:tengu) -- NONE ARE READ"
                + " | blocks placed " + BLOCKS_PLACED.get()
                + " | builds " + BUILDS.get()
                + " | SURVEY refusals " + REFUSALS.get()
                + " | cells surveyed " + CELLS_SURVEYED.get()
                + " | parse failures " + PARSE_FAILURES.get()
                + " | spawners placed " + SPAWNERS.get()
                + " mobs placed " + MOBS.get()
                + " | Blocks.FIRE 0 lava 0";
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();
        if (context.getLevel() instanceof ServerLevel level && player != null) {
            MinecraftServer server = level.getServer();
            // An empty plan is treated as a parse failure: it is counted, the player is told, and
            // nothing is placed.
            List<BlockPlacement> plan = EndShipDeedItem.manifest(server, TEMPLATE);
            if (plan.isEmpty()) {
                PARSE_FAILURES.incrementAndGet();
                player.sendOverlayMessage(Component.literal("The temple plans are unreadable -- nothing was placed.").withStyle(accent));
                return InteractionResult.SUCCESS_SERVER;
            }

            // Find the template footprint x,z to center on.
            BlockPos clicked = context.getClickedPos();
            // spanX and spanZ end as the largest local x and z in the plan, starting from 0.
            int spanX = 0;
            int spanZ = 0;
            for (BlockPlacement bp : plan) {
                spanX = Math.max(spanX, bp.pos().getX());
                spanZ = Math.max(spanZ, bp.pos().getZ());
            }
            BlockPos anchor = DeedPlacementHelper.forwardAnchor(player, plan, player.getDirection());
            // Center the footprint on the anchor, raised by LIFT, then settle it on the land.
            BlockPos origin = anchor.offset(-spanX / 2, LIFT, -spanZ / 2);
            origin = DeedPlacementHelper.settleOnLand(level, origin, plan);
            // The use is refused before the survey when the player would stand inside the settled
            // box.
            if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, plan)) return InteractionResult.FAIL;

            // Survey the temple's own box at the settled origin.
            DeedSiteSurvey.Result site = DeedSiteSurvey.survey(plan, origin, level::getBlockState);

            // A preview use ends here; otherwise an unclear site is refused.
            if (DeedPlacementHelper.previewOrPlace(player, level, this,
                    origin, plan, DeedSiteSurvey.describe(site, clicked), site.clear())) {
                return InteractionResult.SUCCESS_SERVER;
            }
            // Reached only when previewOrPlace returned false; an unclear site counts a refusal
            // and reports what the survey found.
            if (!site.clear()) {
                REFUSALS.incrementAndGet();
                player.sendSystemMessage(Component.literal("The tengu temple does not fit: "
                        + DeedSiteSurvey.describe(site, clicked)
                        + " -- it needs 35 by 35 of clear ground and 61 of open sky.")
                        .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            // Surveyed cells are added only for sites that passed, so refused surveys add nothing
            // here.
            CELLS_SURVEYED.addAndGet(site.cellsChecked());

            // Build the temple.
            List<BlockPlacement> toBuild = plan;
            // The plan is placed as parsed at the settled origin; the site is not cleared or
            // reshaped first.
            ElvenBlacksmithGenerator.placeAll(level, origin, toBuild);

            BUILDS.incrementAndGet();
            // BLOCKS_PLACED grows by the number of plan entries handed to placeAll.
            BLOCKS_PLACED.addAndGet(toBuild.size());
            if (DevTools.DEV_TOOLS) DevLog.println(readout());
            player.sendOverlayMessage(Component.literal(
                    "Tengu temple raised -- " + toBuild.size() + " blocks, and nobody home.").withStyle(accent));
            return InteractionResult.SUCCESS_SERVER;
        }
        // Reached when the level is not a server level or there is no player; nothing is placed
        // without a player to anchor on.
        return InteractionResult.FAIL;
    }

}
