// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class InteractGoal extends LookAtPlayerGoal {
    public InteractGoal(net.minecraft.world.entity.Mob mob, Class<? extends net.minecraft.world.entity.LivingEntity> lookAtType, float lookDistance, float probability) {
        super(mob, lookAtType, lookDistance, probability);
        setFlags(java.util.EnumSet.of(Goal.Flag.LOOK, Goal.Flag.MOVE));
    }
}
