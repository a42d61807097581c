// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomSwimmingGoal extends RandomStrollGoal {
    public RandomSwimmingGoal(PathfinderMob mob, double speedModifier, int interval) {
        super(mob, speedModifier, interval);
    }

    @Override
    public boolean canUse() {
        return mob.isInWater() && super.canUse();
    }

    /** Stays in the water: a spot whose block is water. */
    @Override
    protected Vec3 getPosition() {
        Vec3 pos = super.getPosition();
        if (pos == null) return null;
        return mob.level().getFluidState(net.minecraft.core.BlockPos.containing(pos.x, pos.y, pos.z)).isEmpty() ? null : pos;
    }
}
