// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.JUMP));
        mob.getNavigation().setCanFloat(true);
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** Paddles upward. */
    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8F) {
            // This stub adds 0.04 upward speed directly, while the host's goal calls the jump
            // control.
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0));
        }
    }
}
