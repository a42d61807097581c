/*
 * Accessor interface: casting a Mob to it returns the mob's target selector, the same field that
 * MobGoalSelectorAccessor also reads.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to {@code Mob.targetSelector}. */
@Mixin(Mob.class)
public interface MobTargetSelectorAccessor {
    @Accessor("targetSelector")
    GoalSelector jrhfantasy$getTargetSelector();
}
