/*
 * Founds an elven town from a deed by placing a rune_stone pillar above the clicked block. A use
 * is refused, in order, by the dimension rule, by a town centre closer than 1024 blocks, by
 * recorded footprints, by any solid block in the column, and by a site survey of the pillar plan;
 * only then are the blocks set. A nearby town that already has a pillar is kept, otherwise the
 * pillar is adopted through TownPillars. The column's footprint is then recorded in the registry.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Deed that founds an elven town: it raises a three-block {@code rune_stone}
 * pillar above the clicked block, which becomes the town's center.  A new
 * center must be at least 1024 blocks from every existing one.
 */
public class TownCenterDeedItem extends ElvenDeedItem {

    /**
     * Number of rune_stone blocks stacked upward from the block above the clicked one.
     */
    public static final int PILLAR_HEIGHT = 3;

    public TownCenterDeedItem(Properties properties, ChatFormatting accent, String tooltipLine) {
        super(properties, accent, tooltipLine);
    }

    /**
     * Distance from {@code pos} to the nearest known town centre, or -1 when
     * no town exists yet.
     */
    public static double nearestCenterDistance(TownRegistry registry, BlockPos pos) {
        // -1 marks that no town was found; distances stay squared during the scan, and only the
        // smallest is square-rooted.
        double bestSqr = -1.0D;
        for (com.soldelio.jrhfantasy.entity.elf.town.TownRecord town : registry.allTowns()) {
            double d = town.center().distSqr(pos);
            if (bestSqr < 0.0D || d < bestSqr) bestSqr = d;
        }
        // For example, a nearest squared distance of 1,000,000 gives 1000.0; with no towns the
        // result is -1.
        return bestSqr < 0.0D ? -1.0D : Math.sqrt(bestSqr);
    }

    /** The refusal line, with the live distance to the nearest center. */
    public static String tooCloseMessage(double nearestDistance) {
        // The distance is rounded to whole blocks, so 1023.6 shows as 1024 even though it is
        // refused.
        return "Too close to an existing elven town -- nearest center "
                + Math.round(nearestDistance) + " blocks away; need 1024.";
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        // The pillar starts one block above the clicked block, whichever face was clicked.
        BlockPos base = context.getClickedPos().above();

        TownRegistry registry = TownRegistry.get(server);

        // Proximity first.
        double nearest = nearestCenterDistance(registry, base);
        // The -1 sentinel is excluded so the first town can be founded anywhere. A centre 1000
        // blocks away refuses the deed; one exactly 1024 away is allowed.
        if (nearest >= 0 && nearest < 1024.0) {
            if (player != null) player.sendSystemMessage(Component.literal(tooCloseMessage(nearest))
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // pillarMax is base plus 2 upward, the top of the three-block column.
        BlockPos pillarMax = base.above(PILLAR_HEIGHT - 1);
        if (PlacementClearance.refuse(registry, base, pillarMax, player)) return InteractionResult.FAIL;

        // The pillar column is three rune_stone blocks.
        List<BlockPlacement> pillarPlan = new java.util.ArrayList<>();
        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            pillarPlan.add(new BlockPlacement(new BlockPos(0, y, 0), ModBlocks.RUNE_STONE.defaultBlockState()));
        }

        // Each cell of the column must be air or replaceable before the survey runs; a single
        // solid block refuses the use with its own message.
        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            var existing = server.getBlockState(base.above(y));
            if (!existing.isAir() && !existing.canBeReplaced()) {
                if (player != null) player.sendSystemMessage(Component.literal(
                        "The rune pillar needs three clear blocks above the ground here.").withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
        }

        // pillarPlan is in local coordinates with base as its origin, so the survey checks the
        // same cells under its own rules.
        DeedSiteSurvey.Result verdict = DeedSiteSurvey.survey(pillarPlan, base, server::getBlockState);
        if (!verdict.clear()) {
            if (player != null) player.sendSystemMessage(Component.literal(
                    "The rune pillar does not fit: "
                    + DeedSiteSurvey.describe(verdict, context.getClickedPos()) + " -- clear it and try again.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            // Flag 3 updates neighbours and notifies clients.
            server.setBlock(base.above(y), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        }
        // Reuse a town that already has a pillar here, otherwise adopt the new one.
        TownRecord town = registry.townNear(base);
        if (town == null || town.pillarPos() == null) {
            town = TownPillars.adoptPillar(registry, base);
        }
        // Records the column so later clearance checks against the registry see it.
        registry.addFootprint("town_center", base, pillarMax);
        if (player != null) {
            player.sendSystemMessage(Component.literal(
                    "An elven town is founded -- its rune pillar stands as the center.")
                    .withStyle(accent));
            // Creative players keep the deed; all others use one up.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Town Center placed at {} (town {}).", base, town.townId());
        }
        return InteractionResult.SUCCESS_SERVER;
    }

}
