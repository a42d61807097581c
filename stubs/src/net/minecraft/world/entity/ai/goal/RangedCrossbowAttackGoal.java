// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedCrossbowAttackGoal<T extends net.minecraft.world.entity.monster.Monster & RangedAttackMob & CrossbowAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private final float attackRadiusSqr;
    private int seeTime;
    private int attackDelay;

    public RangedCrossbowAttackGoal(T mob, double speedModifier, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackRadiusSqr = attackRadius * attackRadius;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Unlike the game's goal, this doesn't require the mob to hold a crossbow.
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.setTarget(null);
        seeTime = 0;
        mob.setChargingCrossbow(false);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Charges for 20 ticks while in range and sight, then fires and waits 20-39 ticks. */
    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        boolean sees = mob.hasLineOfSight(target);
        seeTime = sees ? seeTime + 1 : 0;
        boolean inRange = mob.distanceToSqr(target) <= attackRadiusSqr && seeTime >= 5;
        if (inRange) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(target, speedModifier);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (!inRange) return;
        mob.setAggressive(true);
        if (attackDelay == 0) {
            // Charging only sets the flag for a fixed 20 ticks; the game's goal actually uses the
            // crossbow item and its charge time.
            mob.setChargingCrossbow(true);
        }
        if (++attackDelay >= 20) {
            mob.setChargingCrossbow(false);
            mob.performRangedAttack(target, 1.0F);
            attackDelay = -(20 + mob.getRandom().nextInt(20));
        }
    }
}
