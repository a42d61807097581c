/*
 * Asks for one path to the home anchor's block center when the goal starts and does not re-path
 * each tick. It holds only MOVE, and stop halts navigation, so any ending also cancels the walk.
 */
package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks an IDLE elf back to its home anchor once it has strayed more than 4 blocks from it. */
public class IdleElfGoal extends Goal {

    /**
     * Squared distance, matched against distSqr, so 16 means 4 blocks: an elf 4 blocks east and 1
     * up gives 16 + 1 = 17 and qualifies.
     */
    private static final double STRAY_SQR = 16.0D;

    private final HighElfBlacksmith elf;
    private final double speed;

    public IdleElfGoal(HighElfBlacksmith elf, double speed) {
        this.elf = elf;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getElfState() == ElfState.IDLE
                && this.elf.getHomeAnchor() != null
                && this.elf.blockPosition().distSqr(this.elf.getHomeAnchor()) > STRAY_SQR;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends once the path finishes, even if the elf is still outside the radius; canUse can
        // then start it again.
        return this.canUse() && !this.elf.getNavigation().isDone();
    }

    @Override
    public void start() {
        BlockPos home = this.elf.getHomeAnchor();
        if (home != null) {
            this.elf.getNavigation().moveTo(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D, this.speed);
        }
    }

    @Override
    public void stop() {
        this.elf.getNavigation().stop();
    }
}
