package com.soldelio.jrhfantasy.entity.elf.structure;

import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Builds a row of quartz stairs just outside a building's entrance, one step
 * below the doorway threshold, with smooth quartz filled in beneath each stair
 * down to solid ground. Afterwards, stray quartz stairs around the entrance
 * that lie outside every registered building footprint are removed.
 */
public final class EntranceStairs {

    /**
     * This limits the support column to 16 blocks. If nothing solid is found within that depth,
     * the fill stops there.
     */
    private static final int SUPPORT_DEPTH = 16;

    private EntranceStairs() {
    }

    public static void build(ServerLevel level, SitePlacement site) {
        // The default lane is the single centre cell. For size 25 that is lane 12..12, which
        // widens to offsets -1..+1, giving three stairs.
        build(level, site, site.size() / 2, site.size() / 2);
    }

    /**
     * Sideways offsets of the stair row from the entrance centre {@code mid}.
     * A single-cell lane is widened by one cell on each side. Result:
     * {lipStart, lipEnd, decide}, where {@code decide} is the cell tried first.
     */
    public static int[] lipOffsets(int mid, int laneMinX, int laneMaxX) {
        // Example with mid 12: lane 12..12 gives {-1, 1, 0}, and lane 10..14 gives {-2, 2, -2}.
        if (laneMinX == laneMaxX) {
            return new int[] { laneMinX - mid - 1, laneMaxX - mid + 1, laneMinX - mid };
        }
        return new int[] { laneMinX - mid, laneMaxX - mid, laneMinX - mid };
    }

    /** {@code [laneMinX, laneMaxX]} is the entrance span in building-local X.
     *  If the first stair cell is blocked, no stairs are placed. */
    public static void build(ServerLevel level, SitePlacement site, int laneMinX, int laneMaxX) {
        // Local z=0 is the entrance face. NORTH is rotated with the site to find the outward
        // direction.
        BlockPos doorFloor = site.world(new BlockPos(site.size() / 2, 0, 0));
        int thresholdFeetY = doorFloor.getY() + 1;
        Direction outward = site.rotation().rotate(Direction.NORTH);
        Direction sideways = outward.getClockWise();
        BlockState stair = Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                        outward.getOpposite()) // facing = the ascent direction
                .setValue(BlockStateProperties.HALF, Half.BOTTOM);

        // Stairs go one cell outward at door-floor height, one below thresholdFeetY.
        BlockPos center = doorFloor.relative(outward);
        int mid = site.size() / 2;
        int[] lane = lipOffsets(mid, laneMinX, laneMaxX);
        int decide = lane[2];
        // Only the decide cell gates the row. Each remaining cell is then placed or skipped on its
        // own.
        if (placeLipCell(level, center.relative(sideways, decide), stair, thresholdFeetY)) {
            for (int w = lane[0]; w <= lane[1]; w++) {
                if (w != decide) {
                    placeLipCell(level, center.relative(sideways, w), stair, thresholdFeetY);
                }
            }
        }
        // The sweep runs even when no stair was placed. The stairs just placed survive it only if
        // they lie inside these bounds or inside a registered footprint.
        BlockPos[] fp = site.entranceBounds(0);
        sweepLegacyStrays(level, TownRegistry.get(level), fp[0], fp[1]);
    }

    private static boolean placeLipCell(
            ServerLevel level, BlockPos at, BlockState stair, int thresholdFeetY) {

        BlockState here = level.getBlockState(at);
        // Air and replaceable blocks are overwritten. Anything else blocks the cell.
        if (!here.isAir() && !here.canBeReplaced()) {
            return false; // cell is occupied by a solid block
        }
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(at, stair, 3);
        // Fill beneath the stair down to solid ground, up to SUPPORT_DEPTH blocks.
        BlockPos.MutableBlockPos cursor = at.below().mutable();
        for (int d = 0; d < SUPPORT_DEPTH; d++) {
            BlockState below = level.getBlockState(cursor);
            if (!below.isAir() && !below.canBeReplaced()) {
                break;
            }
            level.setBlock(cursor, Blocks.SMOOTH_QUARTZ.defaultBlockState(), 3);
            cursor.move(Direction.DOWN);
        }
        // These calls clear the two cells above the stair so the step has headroom.
        clearVegetation(level, new BlockPos(at.getX(), thresholdFeetY, at.getZ()));
        clearVegetation(level, new BlockPos(at.getX(), thresholdFeetY + 1, at.getZ()));
        return true;
    }

    /**
     * Replaces {@code QUARTZ_STAIRS} with air in an apron of 26 blocks around
     * the given bounds (from 8 below to 2 above {@code min}'s Y), skipping the
     * bounds themselves and any cell inside a registered building footprint.
     * Returns the number of blocks removed.
     */
    public static int sweepLegacyStrays(ServerLevel level,
            TownRegistry registry, BlockPos min, BlockPos max) {
        int swept = 0;
        int apron = 26;
        // min must be ≤ max on X and Z. The scan covers (w+52)×(d+52) columns minus the bounds,
        // with 11 layers each. For 25×25 bounds that is 5,304 columns and 58,344 positions, each
        // checked against every footprint.
        for (int x = min.getX() - apron; x <= max.getX() + apron; x++) {
            for (int z = min.getZ() - apron; z <= max.getZ() + apron; z++) {
                if (x >= min.getX() && x <= max.getX() && z >= min.getZ() && z <= max.getZ()) {
                    continue; // inside the given bounds
                }
                for (int y = min.getY() - 8; y <= min.getY() + 2; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!insideAnyFootprint(registry, pos)
                            && level.getBlockState(pos).is(Blocks.QUARTZ_STAIRS)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                        swept++;
                    }
                }
            }
        }
        return swept;
    }

    private static boolean insideAnyFootprint(
            TownRegistry registry, BlockPos pos) {
        for (TownRegistry.BuildingFootprint fp
                : registry.footprints()) {
            // The footprint test is inclusive on all three axes.
            if (pos.getX() >= fp.min().getX() && pos.getX() <= fp.max().getX()
                    && pos.getY() >= fp.min().getY() && pos.getY() <= fp.max().getY()
                    && pos.getZ() >= fp.min().getZ() && pos.getZ() <= fp.max().getZ()) {
                return true;
            }
        }
        return false;
    }

    private static void clearVegetation(ServerLevel level, BlockPos pos) {
        BlockState here = level.getBlockState(pos);
        // Only replaceable non-air blocks are removed; solid blocks stay.
        if (!here.isAir() && here.canBeReplaced()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
