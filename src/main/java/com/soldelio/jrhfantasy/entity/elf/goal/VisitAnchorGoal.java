/*
 * While the scheduled activity is VISIT, each tick either drives the elf toward the scheduled
 * anchor or, once it is within 3 blocks, halts it and runs the gaze logic. Away from the anchor it
 * re-paths whenever navigation goes idle and snaps onto the anchor after the stuck limit. The
 * linger counter only times the random glances and never ends the goal, which lasts until the
 * schedule or anchor changes.
 */
package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks a visiting elf to its scheduled anchor and lets it linger there, looking at
 *  {@link HighElfBlacksmith#getPerformLookTarget()} when set, otherwise glancing around now and then.
 *  If the elf cannot reach the anchor within STUCK_TICKS_LIMIT ticks it is snapped onto it. */
public class VisitAnchorGoal extends Goal {

    /**
     * Squared distance, so 9 means 3 blocks: 2 east and 2 north gives 8 and counts as arrived.
     */
    private static final double AT_ANCHOR_SQR = 3.0D * 3.0D;
    private static final int STUCK_TICKS_LIMIT = 200;

    private final HighElfBlacksmith elf;
    private final double speed;
    private int stuckTicks;
    private int lingerTicks;

    public VisitAnchorGoal(HighElfBlacksmith elf, double speed) {
        this.elf = elf;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getScheduledActivity() == Activity.VISIT
                && this.elf.getScheduledAnchor() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.stuckTicks = 0;
        // Gives 200 to 399 ticks.
        this.lingerTicks = 200 + this.elf.getRandom().nextInt(200);
        this.moveToAnchor();
    }

    @Override
    public void stop() {
        this.elf.getNavigation().stop();
        this.stuckTicks = 0;
    }

    @Override
    public void tick() {
        BlockPos anchor = this.elf.getScheduledAnchor();
        if (anchor == null) {
            return;
        }
        if (this.elf.blockPosition().distSqr(anchor) > AT_ANCHOR_SQR) {
            if (this.elf.getNavigation().isDone()) {
                this.moveToAnchor();
            }
            // Counts every tick spent outside the radius, even while the path is still
            // progressing, so any walk longer than 200 ticks ends in a snap.
            if (++this.stuckTicks >= STUCK_TICKS_LIMIT) {
                this.stuckTicks = 0;
                this.elf.getNavigation().stop();
                // Still not there: place the elf on the anchor.
                this.elf.snapTo(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D,
                        this.elf.getYRot(), this.elf.getXRot());
            }
            return;
        }
        // Resetting on arrival gives a fresh 200-tick budget if the elf later drifts out of range.
        this.stuckTicks = 0;
        this.elf.getNavigation().stop();

        // On reaching zero the counter is refilled with a new random value instead of ending the
        // visit.
        if (--this.lingerTicks <= 0) {
            this.lingerTicks = 200 + this.elf.getRandom().nextInt(200);
        }
        BlockPos gaze = this.elf.getPerformLookTarget();
        // A look target wins every tick. Without one, the elf glances only when the counter is a
        // multiple of 60: from 250 it glances at 240, 180, 120 and 60.
        if (gaze != null) {
            this.elf.getLookControl().setLookAt(gaze.getX() + 0.5D, gaze.getY() + 1.5D, gaze.getZ() + 0.5D);
        } else if (this.lingerTicks % 60 == 0) {
            // Nothing to watch: glance in a random direction every 60 ticks.
            double angle = this.elf.getRandom().nextDouble() * Math.PI * 2.0D;
            // Picks a point 4 blocks away in a random horizontal direction at eye height.
            this.elf.getLookControl().setLookAt(this.elf.getX() + Math.cos(angle) * 4.0D,
                    this.elf.getEyeY(), this.elf.getZ() + Math.sin(angle) * 4.0D);
        }
    }

    private void moveToAnchor() {
        BlockPos anchor = this.elf.getScheduledAnchor();
        if (anchor != null) {
            // Aims at the block center so the elf stands on the anchor and not on its corner.
            this.elf.getNavigation().moveTo(anchor.getX() + 0.5D, anchor.getY(), anchor.getZ() + 0.5D, this.speed);
        }
    }
}
