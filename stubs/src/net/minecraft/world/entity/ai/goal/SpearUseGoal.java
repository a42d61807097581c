// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class SpearUseGoal<T extends net.minecraft.world.entity.monster.Monster> extends Goal {
    private final T mob;
    private final double speedModifierWhenCharging;
    private final double speedModifierWhenRepositioning;
    private final float approachDistanceSqr;
    private final float targetInRangeRadiusSqr;
    private int cooldown;

    public SpearUseGoal(T mob, double speedModifierWhenCharging, double speedModifierWhenRepositioning,
            float approachDistance, float targetInRangeRadius) {
        this.mob = mob;
        this.speedModifierWhenCharging = speedModifierWhenCharging;
        this.speedModifierWhenRepositioning = speedModifierWhenRepositioning;
        this.approachDistanceSqr = approachDistance * approachDistance;
        this.targetInRangeRadiusSqr = targetInRangeRadius * targetInRangeRadius;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Charges in from the approach distance and thrusts once the target is within reach. */
    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.setAggressive(true);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double d = mob.distanceToSqr(target);
        mob.getNavigation().moveTo(target, d <= approachDistanceSqr ? speedModifierWhenCharging : speedModifierWhenRepositioning);
        if (cooldown > 0) cooldown--;
        if (cooldown == 0 && d <= targetInRangeRadiusSqr && mob.level() instanceof ServerLevel level) {
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(level, target);
            cooldown = 20;
        }
    }
}
