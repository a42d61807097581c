package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Conditional speed modulation: one shared transient modifier added/removed as
 *  the condition changes. Transient = not persisted. */
public final class SpeedScale {
	private SpeedScale() {}

	public static final double SLOW = 0.18;
	public static final double MEDIUM = 0.25;
	public static final double FAST = 0.32;
	// Flight tuning points.
	public static final double FLY_SLOW = 0.25;
	public static final double FLY_MEDIUM = 0.35;
	public static final double FLY_FAST = 0.45;

	/**
	 * All callers share one id, so two conditions on the same entity would share a single
	 * modifier.
	 */
	public static final Identifier CONDITION_ID =
			Identifier.fromNamespaceAndPath("jrhfantasy", "conditional_speed");

	/** Add the bonus while `condition` holds, remove it otherwise. */
	public static void apply(LivingEntity entity, boolean condition, double delta) {
		AttributeInstance inst = entity.getAttribute(Attributes.MOVEMENT_SPEED);
		// Entities without a movement speed attribute are left unchanged.
		if (inst == null) return;
		AttributeModifier present = inst.getModifier(CONDITION_ID);
		if (condition) {
			// delta is used only when the modifier is added; a modifier already present keeps its
			// old value until the condition turns false and it is removed.
			if (present == null) {
				inst.addTransientModifier(new AttributeModifier(CONDITION_ID, delta, AttributeModifier.Operation.ADD_VALUE));
			}
		} else if (present != null) {
			inst.removeModifier(CONDITION_ID);
		}
	}
}
