package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Checks a deed's site before it builds.
 *
 * <p>Every cell of the footprint is read and tested against the placement rules,
 * and the result carries a count and the first obstruction so the player can be
 * told what is in the way.</p>
 */
public final class DeedSiteSurvey {
    private DeedSiteSurvey() {}

    static {
        String selfTestLine = selfTest();
        if (DevEnv.get("DEEDTRACE") != null) {
            DevLog.println(selfTestLine);
        }
    }

    /**
     * clear is true exactly when obstructions is 0. firstAt and firstBlock are null then.
     */
    public record Result(boolean clear, int cellsChecked, int obstructions,
                         BlockPos firstAt, String firstBlock) {}

    /** Whether an existing block stands in the way of a build, as decided by the placement rules. */
    public static boolean blocksBuild(BlockState state) {
        return PlacementRules.cellBlocksBuild(state);
    }

    /**
     * Read every cell the structure would occupy.
     *
     * <p>The reader is a function over a {@link BlockPos} rather than a level, so
     * the survey can be run against made-up worlds, as {@link #selfTest} does.</p>
     */
    public static Result survey(List<BlockPlacement> plan, BlockPos origin,
                                Function<BlockPos, BlockState> reader) {
        int checked = 0;
        int blocked = 0;
        BlockPos firstAt = null;
        String firstBlock = null;

        // Every cell is read even after a hit, so the count is complete. A position listed twice
        // in the plan is read and counted twice.
        for (BlockPlacement bp : plan) {
            BlockPos at = origin.offset(bp.pos());
            BlockState existing = reader.apply(at);
            checked++;
            if (blocksBuild(existing)) {
                blocked++;
                // Records the first blocking cell in plan order, which is not necessarily the one
                // closest to the player.
                if (firstAt == null) {
                    firstAt = at;
                    firstBlock = existing.getBlock().getName().getString();
                }
            }
        }

        return new Result(blocked == 0, checked, blocked, firstAt, firstBlock);
    }

    /**
     * Words that can actually be acted on: how many blocks are in the way, the
     * first one found, and roughly where it lies from {@code from}.
     */
    public static String describe(Result r, BlockPos from) {
        // Returns "clear" for a clear result or one with no recorded position.
        if (r.clear() || r.firstAt() == null) return "clear";
        BlockPos at = r.firstAt();
        int dx = at.getX() - from.getX();
        int dy = at.getY() - from.getY();
        int dz = at.getZ() - from.getZ();

        StringBuilder dir = new StringBuilder();
        // North is -Z and east is +X. The words join, as in "northeast". The same column gives
        // "directly".
        if (dz < 0) dir.append("north"); else if (dz > 0) dir.append("south");
        if (dx > 0) dir.append("east"); else if (dx < 0) dir.append("west");
        if (dir.length() == 0) dir.append("directly");

        // Horizontal distance, rounded. dx 3 and dz -4 read "about 5 northeast".
        int flat = (int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz));
        String vert = dy > 0 ? " and " + dy + " up" : dy < 0 ? " and " + (-dy) + " down" : "";

        return r.obstructions() + " block" + (r.obstructions() == 1 ? "" : "s") + " in the way -- nearest is "
                + r.firstBlock() + " about " + flat + " " + dir + vert
                + " (at " + at.getX() + "," + at.getY() + "," + at.getZ() + ")";
    }

    /**
     * Surveys a three-plank plan over all air, all water and air with one chest.
     * A survey that never refuses is not a survey, and water is expected to count
     * as replaceable.
     */
    public static String selfTest() {
        List<BlockPlacement> plan = new ArrayList<>();
        plan.add(new BlockPlacement(new BlockPos(0, 0, 0), Blocks.OAK_PLANKS.defaultBlockState()));
        plan.add(new BlockPlacement(new BlockPos(1, 0, 0), Blocks.OAK_PLANKS.defaultBlockState()));
        plan.add(new BlockPlacement(new BlockPos(2, 0, 0), Blocks.OAK_PLANKS.defaultBlockState()));
        BlockPos origin = new BlockPos(100, 64, 100);

        Result clear = survey(plan, origin, p -> Blocks.AIR.defaultBlockState());
        Result water = survey(plan, origin, p -> Blocks.WATER.defaultBlockState());
        // The chest sits on plan cell (1,0,0), so one obstruction is expected at (101,64,100).
        Result chest = survey(plan, origin, p -> p.equals(new BlockPos(101, 64, 100))
                ? Blocks.CHEST.defaultBlockState()
                : Blocks.AIR.defaultBlockState());

        // Water reading as clear depends on PlacementRules.cellBlocksBuild treating water as
        // replaceable.
        return "[jrhfantasy] DEED SURVEY SELF-TEST"
                + " | POSITIVE all-air: clear=" + clear.clear() + " checked=" + clear.cellsChecked()
                + " obstructions=" + clear.obstructions()
                + " | REPLACEABLE water: clear=" + water.clear() + " obstructions=" + water.obstructions()
                + " | NEGATIVE one chest: clear=" + chest.clear() + " obstructions=" + chest.obstructions()
                + " at=" + chest.firstAt() + " (" + chest.firstBlock() + ")"
                + " | EXPECT true/true/false -- a survey that never refuses is no survey";
    }
}
