// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class MoveTowardsTargetGoal extends Goal {
    private final net.minecraft.world.entity.PathfinderMob mob;
    private final double speedModifier;
    private final float within;
    private net.minecraft.world.entity.LivingEntity target;
    public MoveTowardsTargetGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier, float within) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.within = within;
        setFlags(java.util.EnumSet.of(Goal.Flag.MOVE));
    }
    /** Heads for a target that is within reach of the goal. */
    @Override
    public boolean canUse() {
        target = mob.getTarget();
        return target != null && target.distanceToSqr(mob) <= (double) within * within;
    }
    @Override
    public boolean canContinueToUse() {
        return target != null && target.isAlive() && !mob.getNavigation().isDone() && target.distanceToSqr(mob) < (double) within * within;
    }
    @Override
    public void start() {
        // The stub walks straight at the target, while the host's goal picks a random spot toward
        // it and fails canUse if none is found.
        mob.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
    }
    @Override
    public void stop() {
        target = null;
    }
}
