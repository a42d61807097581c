/*
 * Accessor interface: casting a NearestAttackableTargetGoal to it returns the entity class that
 * the goal was built to target.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the {@code targetType} field of {@link NearestAttackableTargetGoal}. */
@Mixin(NearestAttackableTargetGoal.class)
public interface NearestAttackableTargetGoalAccessor {
    @Accessor("targetType")
    Class<?> jrhfantasy$getTargetType();
}
