package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks an elf that is going home (or should already be asleep) to its bed. If it is still not
 *  at the bed STUCK_TICKS_LIMIT ticks into SLEEP, it is snapped onto the bed. */
public class GoToBedGoal extends Goal {

    /**
     * Squared block distance, so 2 blocks. SleepGoal starts at the same 2 blocks (distSqr <= 4),
     * so this goal lets go where sleeping can begin.
     */
    private static final double AT_BED_SQR = 4.0D;
    /**
     * 200 ticks is 10 seconds at 20 ticks per second, counted only while in SLEEP.
     */
    private static final int STUCK_TICKS_LIMIT = 200;

    private final HighElfBlacksmith elf;
    private final double speed;
    private int stuckTicks;

    public GoToBedGoal(HighElfBlacksmith elf, double speed) {
        this.elf = elf;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!this.elf.isActivationActive()) {
            return false;
        }
        ElfState state = this.elf.getElfState();
        return (state == ElfState.GO_HOME || state == ElfState.SLEEP)
                && this.elf.getBedAnchor() != null
                && this.elf.blockPosition().distSqr(this.elf.getBedAnchor()) > AT_BED_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        // Re-runs the full gate, so walking stops once the elf is within 2 blocks, the bed anchor
        // clears or the state leaves GO_HOME and SLEEP.
        return this.canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.stuckTicks = 0;
        this.moveToBed();
    }

    @Override
    public void stop() {
        this.elf.getNavigation().stop();
        this.stuckTicks = 0;
    }

    @Override
    public void tick() {
        BlockPos bed = this.elf.getBedAnchor();
        if (bed == null) {
            return;
        }
        // A finished or failed path while still out of range starts a new one toward the bed.
        if (this.elf.getNavigation().isDone()) {
            this.moveToBed();
        }
        // Only counts while the elf should already be asleep.
        if (this.elf.getElfState() == ElfState.SLEEP) {
            if (++this.stuckTicks >= STUCK_TICKS_LIMIT) {
                this.stuckTicks = 0;
                this.elf.getNavigation().stop();
                // Still not there: place the elf on the bed.
                this.elf.snapTo(bed.getX() + 0.5D, bed.getY(), bed.getZ() + 0.5D,
                        this.elf.getYRot(), this.elf.getXRot());
            }
        } else {
            // Time spent walking in GO_HOME never counts toward the snap, so the 200 ticks start
            // fresh when SLEEP begins.
            this.stuckTicks = 0;
        }
    }

    private void moveToBed() {
        BlockPos bed = this.elf.getBedAnchor();
        if (bed != null) {
            // The +0.5 on x and z aims at the centre of the bed block rather than its corner.
            this.elf.getNavigation().moveTo(bed.getX() + 0.5D, bed.getY(), bed.getZ() + 0.5D, this.speed);
        }
    }
}
