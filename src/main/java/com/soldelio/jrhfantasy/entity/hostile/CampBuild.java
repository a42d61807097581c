package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Raises a King's camp one block at a time around its anchor: a fence ring with log corner
 * posts and a gap to the north, a campfire in the middle and a cloth shelter with bedding
 * along the south side. The footprint is the 7x7 square centred on the anchor, the area the
 * followers' {@link KingCamp.CampFootprintAvoidGoal} keeps clear while the camp goes up.
 *
 * <p>Progress lives in {@link CampSavedData}, so a build resumes where it stopped after a
 * reload. A build whose spots are mostly blocked is given up.
 */
public final class CampBuild {
    /** Half-width of the camp footprint. */
    public static final int HALF = 3;
    /** Ticks between two placed blocks. */
    public static final int BUILD_INTERVAL = 20;
    /** The King only builds while within this horizontal distance of its anchor. */
    public static final double BUILD_REACH = KingCamp.CAMP_WANDER_RADIUS + KingCamp.CAMP_STRAY_SLACK;
    /** Radius searched around the King for a buildable anchor. */
    public static final int SEARCH_RADIUS = 8;
    /** Largest ground-height difference allowed across the footprint. */
    public static final int MAX_UNEVEN = 1;

    /** One block of the layout, relative to the anchor (y 0 = the air layer on the ground). */
    public record Placement(int dx, int dy, int dz, BlockState state) {}

    private CampBuild() {}

    /** The layout of a faction's camp, in build order. */
    public static List<Placement> layout(CampFaction faction) {
        List<Placement> out = new ArrayList<>();
        // Corner posts, two blocks tall.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                out.add(new Placement(sx * HALF, 0, sz * HALF, faction.post().defaultBlockState()));
                out.add(new Placement(sx * HALF, 1, sz * HALF, faction.post().defaultBlockState()));
            }
        }
        // The fence ring between the posts, open at the middle of the north side.
        for (int d = -HALF + 1; d <= HALF - 1; d++) {
            if (d != 0) out.add(new Placement(d, 0, -HALF, faction.fence().defaultBlockState()));
            out.add(new Placement(d, 0, HALF, faction.fence().defaultBlockState()));
            out.add(new Placement(-HALF, 0, d, faction.fence().defaultBlockState()));
            out.add(new Placement(HALF, 0, d, faction.fence().defaultBlockState()));
        }
        // The fire in the middle.
        out.add(new Placement(0, 0, 0, Blocks.CAMPFIRE.defaultBlockState()));
        // The shelter: two cloth walls and a roof over the south row, bedding under it.
        for (int y = 0; y <= 1; y++) {
            out.add(new Placement(-2, y, 2, faction.cloth().defaultBlockState()));
            out.add(new Placement(2, y, 2, faction.cloth().defaultBlockState()));
        }
        for (int x = -2; x <= 2; x++) {
            out.add(new Placement(x, 2, 2, faction.cloth().defaultBlockState()));
        }
        for (int x = -1; x <= 1; x++) {
            out.add(new Placement(x, 0, 2, faction.bedding().defaultBlockState()));
        }
        return out;
    }

    /**
     * A spot near {@code near} whose whole footprint is dry, solid and close to level, or null.
     * Candidates are tried on rings of growing radius, so the nearest good spot wins. The
     * result is the air block on top of the ground.
     */
    public static BlockPos findBuildableAnchor(ServerLevel level, BlockPos near) {
        for (int r = 0; r <= SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the ring at distance r; inner squares were tried already.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = near.getX() + dx;
                    int z = near.getZ() + dz;
                    BlockPos spot = new BlockPos(x, surfaceY(level, x, z), z);
                    if (buildable(level, spot)) return spot;
                }
            }
        }
        return null;
    }

    /** The first air-ish layer above the ground of column (x, z). */
    private static int surfaceY(ServerLevel level, int x, int z) {
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    /** Every column of the footprint is loaded, stands within MAX_UNEVEN of the spot and has dry solid ground. */
    private static boolean buildable(ServerLevel level, BlockPos spot) {
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int x = spot.getX() + dx;
                int z = spot.getZ() + dz;
                if (!level.isLoaded(new BlockPos(x, spot.getY(), z))) return false;
                int y = surfaceY(level, x, z);
                if (Math.abs(y - spot.getY()) > MAX_UNEVEN) return false;
                BlockState ground = level.getBlockState(new BlockPos(x, y - 1, z));
                if (!ground.isSolid() || ground.liquid()) return false;
                if (!level.getFluidState(new BlockPos(x, y, z)).isEmpty()) return false;
            }
        }
        return true;
    }

    /**
     * One build step for the King: every {@link #BUILD_INTERVAL} ticks, while it has an anchor,
     * is near it and is not fighting, the next block of the layout is placed. A spot taken by
     * something solid is skipped and counted; once more than half the layout was blocked the
     * build is abandoned.
     */
    public static <T extends Mob & CampKing> void buildTick(T king) {
        if (!(king.level() instanceof ServerLevel level)) return;
        if (king.tickCount % BUILD_INTERVAL != 0) return;
        if (king.isCampBuildAbandoned()) return;
        BlockPos anchor = king.getCampAnchor();
        if (anchor == null) return;
        if (king.getTarget() != null) return;
        double dx = king.getX() - (anchor.getX() + 0.5);
        double dz = king.getZ() - (anchor.getZ() + 0.5);
        if (dx * dx + dz * dz > BUILD_REACH * BUILD_REACH) return;

        CampSavedData data = CampSavedData.get(level);
        CampSavedData.Camp camp = data.getOrCreate(anchor, king.campFaction());
        if (camp.abandoned) {
            king.setCampBuildAbandoned(true);
            return;
        }
        if (camp.complete) return;

        List<Placement> layout = layout(CampFaction.byId(camp.faction));
        if (camp.progress >= layout.size()) {
            camp.complete = true;
            data.setDirty();
            return;
        }
        Placement p = layout.get(camp.progress);
        BlockPos at = anchor.offset(p.dx(), p.dy(), p.dz());
        // An unloaded spot waits for the next step.
        if (!level.isLoaded(at)) return;
        BlockState here = level.getBlockState(at);
        if (here.is(p.state().getBlock())) {
            // Already standing (a resumed build): nothing to place.
        } else if (here.isAir() || here.canBeReplaced()) {
            level.setBlock(at, p.state(), 3);
        } else {
            camp.blocked++;
        }
        camp.progress++;
        if (camp.blocked * 2 > layout.size()) {
            camp.abandoned = true;
            king.setCampBuildAbandoned(true);
            if (KingCamp.CAMP_DEBUG) JrhFantasy.LOGGER.info("[CAMP] {} camp at {} abandoned: {} spots blocked",
                    king.campFactionName(), anchor, camp.blocked);
        } else if (camp.progress >= layout.size()) {
            camp.complete = true;
            if (KingCamp.CAMP_DEBUG) JrhFantasy.LOGGER.info("[CAMP] {} camp at {} complete",
                    king.campFactionName(), anchor);
        }
        data.setDirty();
    }
}
