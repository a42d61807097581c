/*
 * Builds a wooden ship from a structure template in front of the player, with no town requirement.
 * useOn loads the template into a placement plan, centres it on an anchor chosen ahead of the
 * player and settles it onto land. It refuses when the player would end up inside the ship, and
 * surveys every planned cell before placing. Static atomic counters track builds, refusals,
 * surveyed cells, placed blocks and unreadable templates, and readout joins them into one status
 * line.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.gate.DevEnv;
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
 * Raises a wooden ship from the vanilla shipwreck-with-mast template in front of the player,
 * after surveying that the site is clear.
 */
public class WoodenShipDeedItem extends ElvenDeedItem {

    /** The template the ship is built from. */
    public static final Identifier TEMPLATE =
            Identifier.fromNamespaceAndPath("minecraft", "structure/shipwreck/with_mast.nbt");

    /** Blocks the ship is raised above the anchor. */
    public static final int LIFT = 1;

    /**
     * The counters are static, so they sum over every instance for the life of the process.
     * Atomics keep the increments correct if uses overlap.
     */
    public static final AtomicInteger BUILDS = new AtomicInteger();
    public static final AtomicInteger REFUSALS = new AtomicInteger();
    public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
    public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();
    public static final AtomicInteger PARSE_FAILURES = new AtomicInteger();

    static {
        // The helper self-tests run only when DevEnv returns a value for DEEDGUARD_SELFTEST. The
        // first report is printed only if DEEDTRACE is also set, while the other three are printed
        // whenever the tests run.
        if (DevEnv.get("DEEDGUARD_SELFTEST") != null) {
            String line = DeedPlacementHelper.selfTest();
            if (DevEnv.get("DEEDTRACE") != null) DevLog.println(line);
            DevLog.println(DeedPlacementHelper.forwardSelfTest());
            DevLog.println(DeedPlacementHelper.previewSelfTest());
            DevLog.println(DeedPlacementHelper.landSelfTest());
        }
    }

    public WoodenShipDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /**
     * The trailing spawner, entity and block-entity segments are fixed text, not counters.
     */
    public static String readout() {
        return "[jrhfantasy] WOODEN SHIP DEED | template structure/shipwreck/with_mast.nbt"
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
        // Unlike the town deeds, a use with no player is refused outright, since the anchor and
        // the inside check both read the player.
        if (!(context.getLevel() instanceof ServerLevel level) || player == null)
            return InteractionResult.FAIL;

        MinecraftServer server = level.getServer();
        // Load the template as a placement plan.
        List<BlockPlacement> plan = EndShipDeedItem.manifest(server, TEMPLATE);
        // An empty plan is counted as a parse failure and reported, but the use still returns
        // SUCCESS_SERVER. This method never shrinks the held stack on any path.
        if (plan.isEmpty()) {
            PARSE_FAILURES.incrementAndGet();
            player.sendOverlayMessage(Component.literal(
                    "The ship plans are unreadable -- nothing was placed.").withStyle(accent));
            return InteractionResult.SUCCESS_SERVER;
        }

        BlockPos clicked = context.getClickedPos();
        // Largest local offsets, used to centre the ship on the anchor.
        int spanX = 0;
        int spanZ = 0;
        for (BlockPlacement bp : plan) {
            spanX = Math.max(spanX, bp.pos().getX());
            spanZ = Math.max(spanZ, bp.pos().getZ());
        }
        // Anchor in front of the player, centre the ship on it, then settle it onto land.
        BlockPos anchor = DeedPlacementHelper.forwardAnchor(player, plan, player.getDirection());
        // The half spans use integer division. With spanX 9 and spanZ 24, the origin lands 4
        // blocks west, 12 north and LIFT (1) above the anchor, before settleOnLand may move it.
        BlockPos origin = anchor.offset(-spanX / 2, LIFT, -spanZ / 2);
        origin = DeedPlacementHelper.settleOnLand(level, origin, plan);

        // Refuse if the player would end up inside the ship.
        if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, plan)) {
            return InteractionResult.FAIL;
        }

        // The survey reads each planned cell at this origin through the level's getBlockState.
        DeedSiteSurvey.Result verdict = DeedSiteSurvey.survey(
                plan, origin, level::getBlockState);
        // A true result means previewOrPlace handled the use itself, so no counter changes on that
        // path.
        if (DeedPlacementHelper.previewOrPlace(player, level, this, origin, plan,
                DeedSiteSurvey.describe(verdict, clicked), verdict.clear())) {
            return InteractionResult.SUCCESS_SERVER;
        }
        if (!verdict.clear()) {
            // Refusals are counted here. Surveyed cells are added only on successful builds,
            // below.
            REFUSALS.incrementAndGet();
            // Tell the player what is in the way.
            player.sendSystemMessage(Component.literal(
                    "The wooden ship does not fit here: "
                            + DeedSiteSurvey.describe(verdict, clicked))
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        CELLS_SURVEYED.addAndGet(verdict.cellsChecked());

        ElvenBlacksmithGenerator.placeAll(level, origin, plan);

        BUILDS.incrementAndGet();
        // BLOCKS_PLACED grows by the number of plan entries, not by a count reported back from
        // placeAll.
        BLOCKS_PLACED.addAndGet(plan.size());
        if (DevTools.DEV_TOOLS) DevLog.println(readout());
        player.sendOverlayMessage(Component.literal("Wooden ship raised -- "
                + plan.size() + " blocks, nothing aboard.").withStyle(accent));
        return InteractionResult.SUCCESS_SERVER;
    }
}
