package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/** Puts an elf in {@link ElfState#SLEEP} to sleep once it is within 2 blocks of its bed, and wakes
 *  it when the goal ends. Holds MOVE, LOOK and JUMP so nothing else moves the elf while asleep. */
public class SleepGoal extends Goal {

    /**
     * 2 blocks, the same distance GoToBedGoal walks the elf to.
     */
    private static final double AT_BED_SQR = 2.0D * 2.0D;

    private final HighElfBlacksmith elf;

    public SleepGoal(HighElfBlacksmith elf) {
        this.elf = elf;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getElfState() == ElfState.SLEEP
                && this.elf.getBedAnchor() != null
                && this.elf.blockPosition().distSqr(this.elf.getBedAnchor()) <= AT_BED_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        // No distance or activation check here, so a sleeping elf stays asleep as long as it is in
        // SLEEP with a bed anchor.
        return this.elf.getElfState() == ElfState.SLEEP && this.elf.getBedAnchor() != null;
    }

    @Override
    public void start() {
        BlockPos bed = this.elf.getBedAnchor();
        this.elf.getNavigation().stop();
        // Clear leftover momentum before lying down.
        this.elf.setDeltaMovement(Vec3.ZERO);
        // Skips startSleeping when the elf is already asleep.
        if (bed != null && !this.elf.isSleeping()) {
            this.elf.startSleeping(bed);
        }
    }

    @Override
    public void stop() {
        // Only wakes an elf that is actually sleeping.
        if (this.elf.isSleeping()) {
            this.elf.stopSleeping();
        }
    }
}
