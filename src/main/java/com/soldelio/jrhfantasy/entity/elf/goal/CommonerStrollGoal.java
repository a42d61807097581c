package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

/** Lets a resident wander at random while it is SEEKING work. It stands down as soon as the elf
 *  leaves SEEKING. */
public class CommonerStrollGoal extends WaterAvoidingRandomStrollGoal {

    private final HighElfBlacksmith elf;

    public CommonerStrollGoal(HighElfBlacksmith elf, double speed) {
        super(elf, speed);
        this.elf = elf;
    }

    @Override
    public boolean canUse() {
        // The elf gates come first, so the parent's random roll and target search only run while
        // the elf is active and SEEKING.
        return this.elf.isActivationActive()
                && this.elf.getElfState() == ElfState.SEEKING
                && super.canUse();
    }

    /** Re-checks the SEEKING gate every tick, so the goal releases its flags as soon as the elf
     *  leaves SEEKING instead of finishing the current stroll. */
    @Override
    public boolean canContinueToUse() {
        return this.elf.isActivationActive()
                && this.elf.getElfState() == ElfState.SEEKING
                && super.canContinueToUse();
    }
}
