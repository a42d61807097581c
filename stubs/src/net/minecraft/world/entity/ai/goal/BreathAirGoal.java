// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

public class BreathAirGoal extends Goal {
    private final PathfinderMob mob;

    public BreathAirGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Runs when the air supply is below 140 ticks. */
    @Override
    public boolean canUse() {
        return mob.getAirSupply() < 140;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean isInterruptable() {
        return false;
    }

    @Override
    public void start() {
        findAirPosition();
    }

    /** Heads for the first air block straight above. */
    private void findAirPosition() {
        BlockPos at = mob.blockPosition();
        for (int dy = 1; dy <= 16; dy++) {
            BlockPos p = at.above(dy);
            if (mob.level().getBlockState(p).isAir()) {
                mob.getNavigation().moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 1.0);
                return;
            }
        }
    }

    @Override
    public void tick() {
        if (mob.getNavigation().isDone()) findAirPosition();
    }
}
