package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The Great Wall deed: places a 64-long wall section of randomized stone
 * brick masonry, running across the player's facing with its outside
 * facing the way the player looks. The walkway at Y 7 has parapets on
 * both rims, merlons and torches on top, and nothing above it; buttresses
 * and wall torches sit on the outside face. The same manifest feeds the
 * site survey and the build.
 */
public class GreatWallDeedItem extends ElvenDeedItem {
    private static final BlockState BRICK = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState CRACKED = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    private static final BlockState MOSSY = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    private static final BlockState PARAPET = Blocks.STONE_BRICK_WALL.defaultBlockState();
    private static final BlockState MERLON = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState TIMBER = Blocks.OAK_LOG.defaultBlockState();
    private static final BlockState CORBEL = Blocks.OAK_STAIRS.defaultBlockState();
    private static final BlockState TORCH = Blocks.TORCH.defaultBlockState();
    private static final BlockState WALL_TORCH = Blocks.WALL_TORCH.defaultBlockState();

    // Counters reported by readout().
    public static final AtomicInteger BUILDS = new AtomicInteger();
    public static final AtomicInteger REFUSALS = new AtomicInteger();
    public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
    public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();
    public static final AtomicInteger SPAWNERS = new AtomicInteger();
    public static final AtomicInteger CHESTS = new AtomicInteger();
    /**
     * This runs when the class loads, before the manifest check in the static block below.
     */
    private static final String FACING_SELFTEST = WallKitGeometry.selfTest();

    static {
        // The manifest must have the same size at any facing; log it on a
        // mismatch or when DEEDTRACE is set.
        int northBlocks = manifest(Direction.NORTH).size();
        int eastBlocks = manifest(Direction.EAST).size();
        // Only north and east are compared. If this check fails, the survey footprint would depend
        // on which way the player faces.
        if (northBlocks != eastBlocks
                || DevEnv.get("DEEDTRACE") != null) {
            DevLog.println("[jrhfantasy] GREAT WALL MANIFEST | facing NORTH -> " + northBlocks
                    + " blocks | facing EAST -> " + eastBlocks + " blocks (must match -- the shape does not change with facing)"
                    + (northBlocks != eastBlocks ? "  <-- MISMATCH" : ""));
        }
    }

    public GreatWallDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /**
     * The dimensions quoted here are fixed text. They do not change if manifest() changes.
     */
    public static String readout() {
        return "[jrhfantasy] GREAT WALL DEED | footprint 64 long x 6 wide x 9 tall"
                + " | walkway Y 7 clear width 3 headroom OPEN (nothing is ever placed above the walkway)"
                + " | blocks placed " + BLOCKS_PLACED + " | builds " + BUILDS
                + " | SURVEY refusals " + REFUSALS + " | cells surveyed " + CELLS_SURVEYED
                + " | spawners " + SPAWNERS + " chests " + CHESTS + " mobs 0 traps 0"
                + " | Blocks.FIRE 0 Blocks.SOUL_FIRE 0 lava 0";
    }

    /** The wall's block list at the given outside facing; the survey and
     *  the build both read this list. */
    public static List<BlockPlacement> manifest(Direction out) {
        List<BlockPlacement> plan = new ArrayList<>();
        // The section is 64 long. Length index l runs along the wall and w runs across it, from
        // column 0 (inside) to column 5 (outside face).
        for (int l = 0; l < 64; l++) {
            // the rampart body, columns 0-4, Y 0-6
            for (int w = 0; w < 5; w++) {
                for (int y = 0; y <= 6; y++) {
                    // This is a deterministic mix, so the survey and the build see the same
                    // blocks. For example, l=0, y=2, w=1 gives 11 % 11 = 0, which is cracked. A
                    // residue of 1 gives mossy, and the other nine residues give plain brick.
                    int mix = (l * 7 + y * 3 + w * 5) % 11;
                    BlockState s = (mix == 0) ? CRACKED : (mix == 1) ? MOSSY : BRICK;
                    plan.add(new BlockPlacement(WallKitGeometry.at(out, l, y, w), s));
                }
            }
            // Buttresses sit in column 5, outside the five-wide body, and are capped with a corbel
            // that faces out.
            if (WallKitGeometry.isButtress(l)) {
                for (int y = 0; y <= 5; y++) {
                    plan.add(new BlockPlacement(WallKitGeometry.at(out, l, y, 5), TIMBER));
                }
                plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 6, 5),
                        CORBEL.setValue(BlockStateProperties.HORIZONTAL_FACING, out)));
            }
            if (WallKitGeometry.isOutsideTorch(l)) {
                plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 3, 5),
                        WALL_TORCH.setValue(BlockStateProperties.HORIZONTAL_FACING, out)));
            }
            // the parapet rows at Y 7, with merlons and torches above them
            plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 7, 0), PARAPET));
            plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 7, 4), BRICK));
            if (WallKitGeometry.isMerlon(l)) {
                plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 8, 4), MERLON));
            }
            if (WallKitGeometry.isTorch(l)) {
                plan.add(new BlockPlacement(WallKitGeometry.at(out, l, 8, 0), TORCH));
            }
        }
        return plan;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();
        if (!(context.getLevel() instanceof ServerLevel level) || player == null) {
            return InteractionResult.FAIL;
        }
        // The player's facing becomes the outside of the wall, and the run goes across it.
        Direction out = player.getDirection();
        List<BlockPlacement> plan = manifest(out);
        Direction along = WallKitGeometry.along(out);
        // Half of the 64-block length, so the wall is centred on the anchor.
        int half = 32;
        var clicked = context.getClickedPos();
        // Center the wall on the anchor: step back half the length along
        // the run and two blocks back from the outside facing.
        BlockPos anchor = DeedPlacementHelper.wallFamilyAnchor(player, out);
        // above() puts the wall base one block over the anchor.
        BlockPos origin = anchor.above().relative(along, -half).relative(out, -2);
        // the site descends to the land
        origin = DeedPlacementHelper.settleOnLand(level, origin, plan);
        if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, plan)) {
            return InteractionResult.FAIL;
        }
        // Survey the site, then preview or refuse before anything is placed.
        DeedSiteSurvey.Result verdict = DeedSiteSurvey.survey(plan, origin, level::getBlockState);
        // When this call reports that it handled the use, the method ends here, before any refusal
        // or build.
        if (DeedPlacementHelper.previewOrPlace(player, level, this, origin, plan,
                DeedSiteSurvey.describe(verdict, clicked), verdict.clear())) {
            return InteractionResult.SUCCESS_SERVER;
        }
        if (!verdict.clear()) {
            REFUSALS.incrementAndGet();
            player.sendSystemMessage(Component.literal("The wall section does not fit: "
                            + DeedSiteSurvey.describe(verdict, clicked)
                            + " -- clear it or step along and try again.")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // The counters advance only on a completed build. Refused surveys add to REFUSALS alone.
        CELLS_SURVEYED.addAndGet(verdict.cellsChecked());
        ElvenBlacksmithGenerator.placeAll(level, origin, plan);
        BUILDS.incrementAndGet();
        // This counts manifest entries, not blocks that actually changed.
        BLOCKS_PLACED.addAndGet(plan.size());
        if (DevTools.DEV_TOOLS) {
            DevLog.println(readout());
        }
        player.sendOverlayMessage(Component.literal("Wall section raised -- " + plan.size()
                        + " blocks, running " + along.getName() + ", outside facing " + out.getName())
                .withStyle(accent));
        return InteractionResult.SUCCESS_SERVER;
    }
}
