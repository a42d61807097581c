// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;

public class ResetUniversalAngerTargetGoal<T extends Mob & NeutralMob> extends net.minecraft.world.entity.ai.goal.Goal {
    private final T mob;
    private final boolean alertOthersOfSameType;

    public ResetUniversalAngerTargetGoal(T mob, boolean alertOthersOfSameType) {
        this.mob = mob;
        this.alertOthersOfSameType = alertOthersOfSameType;
    }

    /** Universal anger is off (its default), so there is nothing to reset. */
    @Override
    public boolean canUse() {
        return false;
    }
}
