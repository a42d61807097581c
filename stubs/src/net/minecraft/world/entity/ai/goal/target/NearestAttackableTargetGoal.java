// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

public class NearestAttackableTargetGoal<T> {
}
