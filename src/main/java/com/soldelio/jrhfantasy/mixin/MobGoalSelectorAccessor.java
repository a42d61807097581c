/*
 * Accessor interface: casting a Mob to it yields the mob's goal selector and target selector, so
 * goals can be read or changed from outside the class.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to {@code Mob.goalSelector} and {@code Mob.targetSelector}. */
@Mixin(Mob.class)
public interface MobGoalSelectorAccessor {
    @Accessor("goalSelector")
    GoalSelector jrhfantasy$getGiantGoalSelector();

    @Accessor("targetSelector")
    GoalSelector jrhfantasy$getGiantTargetSelector();
}
