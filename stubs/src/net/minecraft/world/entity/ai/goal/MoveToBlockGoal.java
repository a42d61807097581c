// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    private static final int GIVE_UP_TICKS = 1200;
    private static final int STAY_TICKS = 1200;
    private static final int INTERVAL_TICKS = 200;
    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected int tryTicks;
    private int maxStayTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private boolean reachedTarget;
    private final int searchRange;
    private final int verticalSearchRange;
    protected int verticalSearchStart;

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange) {
        this(mob, speedModifier, searchRange, 1);
    }

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) {
            nextStartTick--;
            return false;
        }
        nextStartTick = nextStartTick(mob);
        return findNearestBlock();
    }

    protected int nextStartTick(PathfinderMob mob) {
        return reducedTickDelay(INTERVAL_TICKS + mob.getRandom().nextInt(INTERVAL_TICKS));
    }

    @Override
    public boolean canContinueToUse() {
        return tryTicks >= -maxStayTicks && tryTicks <= GIVE_UP_TICKS && isValidTarget(mob.level(), blockPos);
    }

    @Override
    public void start() {
        moveMobToBlock();
        tryTicks = 0;
        maxStayTicks = mob.getRandom().nextInt(mob.getRandom().nextInt(STAY_TICKS) + STAY_TICKS) + STAY_TICKS;
    }

    protected void moveMobToBlock() {
        BlockPos to = getMoveToTarget();
        mob.getNavigation().moveTo(to.getX() + 0.5, to.getY() + 1, to.getZ() + 0.5, speedModifier);
    }

    public double acceptedDistance() {
        return 1.0;
    }

    protected BlockPos getMoveToTarget() {
        return blockPos.above();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        BlockPos to = getMoveToTarget();
        if (!to.closerToCenterThan(mob.position(), acceptedDistance())) {
            reachedTarget = false;
            tryTicks++;
            if (shouldRecalculatePath()) {
                mob.getNavigation().moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, speedModifier);
            }
        } else {
            reachedTarget = true;
            tryTicks--;
        }
    }

    public boolean shouldRecalculatePath() {
        return tryTicks % 40 == 0;
    }

    protected boolean isReachedTarget() {
        return reachedTarget;
    }

    /** Picks the nearest valid block within the search box around the mob. */
    protected boolean findNearestBlock() {
        // The stub takes the nearest valid block by squared distance over the whole box, while the
        // host's search goes layer by layer from verticalSearchStart and ring by ring outward and
        // stops at the first valid block.
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-searchRange, verticalSearchStart - verticalSearchRange, -searchRange),
                origin.offset(searchRange, verticalSearchRange, searchRange))) {
            if (!mob.isWithinHome(p) || !isValidTarget(mob.level(), p)) continue;
            double d = p.distSqr(origin);
            if (d < bestSq) {
                bestSq = d;
                best = p.immutable();
            }
        }
        if (best == null) return false;
        blockPos = best;
        return true;
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);
}
