package com.soldelio.jrhfantasy.entity.dwarf;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.item.Items;

/**
 * Crossbow fighting for a dwarf: close to within {@code radius} of the target, draw the crossbow,
 * hold the loaded bolt for a moment, then shoot and draw again. A dwarf is a
 * {@link PathfinderMob}, not a monster, hence its own goal.
 *
 * <p>Runs only while a crossbow is in the main hand, so when {@link WarriorDwarfEntity} swaps to
 * sword and shield the goal stops and its melee goal takes over.
 */
public class DwarfCrossbowAttackGoal<T extends PathfinderMob & CrossbowAttackMob> extends Goal {

    /** Ticks a plain crossbow takes to draw. */
    private static final int CHARGE_TICKS = 25;
    /** Least and extra random ticks a loaded bolt is held before it is loosed. */
    private static final int AIM_TICKS = 20;
    private static final int AIM_JITTER_TICKS = 20;
    /** Ticks the target must be out of sight before the dwarf gives up aiming and closes in. */
    private static final int LOST_SIGHT_TICKS = 5;

    private enum Phase { UNCHARGED, CHARGING, CHARGED, READY }

    private final T mob;
    private final double speed;
    private final float radiusSqr;
    private Phase phase = Phase.UNCHARGED;
    /** Positive while the target is seen (ticks seen), negative while it is not. */
    private int seeTime;
    private int chargeTicks;
    private int aimDelay;

    public DwarfCrossbowAttackGoal(T mob, double speed, float radius) {
        this.mob = mob;
        this.speed = speed;
        this.radiusSqr = radius * radius;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return hasLiveTarget() && holdsCrossbow();
    }

    @Override
    public boolean canContinueToUse() {
        return hasLiveTarget() && holdsCrossbow();
    }

    private boolean hasLiveTarget() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive();
    }

    private boolean holdsCrossbow() {
        return this.mob.getMainHandItem().is(Items.CROSSBOW);
    }

    @Override
    public void start() {
        this.mob.setAggressive(true);
    }

    @Override
    public void stop() {
        this.mob.setAggressive(false);
        this.seeTime = 0;
        // A half-drawn crossbow is let down; a loaded one stays loaded for the next fight.
        if (this.phase == Phase.CHARGING) {
            this.phase = Phase.UNCHARGED;
        }
        if (this.mob.isUsingItem()) {
            this.mob.stopUsingItem();
        }
        this.mob.setChargingCrossbow(false);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) return;

        boolean seen = this.mob.getSensing().hasLineOfSight(target);
        if (seen != this.seeTime > 0) this.seeTime = 0;
        this.seeTime += seen ? 1 : -1;

        // Close in while too far or out of sight; hold ground once in range and in view.
        double distSqr = this.mob.distanceToSqr(target);
        boolean inRange = distSqr <= this.radiusSqr && this.seeTime > 0;
        if (inRange) {
            this.mob.getNavigation().stop();
        } else if (distSqr > this.radiusSqr || this.seeTime <= -LOST_SIGHT_TICKS) {
            this.mob.getNavigation().moveTo(target, this.phase == Phase.UNCHARGED ? this.speed : this.speed * 0.5D);
        }
        this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        switch (this.phase) {
            case UNCHARGED -> {
                // Draw as soon as the target is known; drawing does not need sight.
                this.mob.startUsingItem(InteractionHand.MAIN_HAND);
                this.mob.setChargingCrossbow(true);
                this.chargeTicks = 0;
                this.phase = Phase.CHARGING;
            }
            case CHARGING -> {
                if (++this.chargeTicks >= CHARGE_TICKS) {
                    this.mob.releaseUsingItem();
                    this.mob.setChargingCrossbow(false);
                    this.aimDelay = AIM_TICKS + this.mob.getRandom().nextInt(AIM_JITTER_TICKS);
                    this.phase = Phase.CHARGED;
                }
            }
            case CHARGED -> {
                if (--this.aimDelay <= 0) this.phase = Phase.READY;
            }
            case READY -> {
                // Only a seen target is shot at; otherwise the bolt stays loaded.
                if (seen) {
                    this.mob.performRangedAttack(target, 1.0F);
                    this.mob.onCrossbowAttackPerformed();
                    this.phase = Phase.UNCHARGED;
                }
            }
        }
    }
}
