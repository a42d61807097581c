package com.soldelio.jrhfantasy.entity.balance;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stat re-sync for loaded mobs: brings a mob's live attribute base in line with the current design
 * value whenever the two differ.
 */
public final class StatSync {
    private StatSync() {}

    /** Sets the attribute's base to value when it differs from the current base. Returns true on change.
     *  Health uses maxHealth() below because it also adjusts current health. */
    public static boolean base(LivingEntity e, Holder<Attribute> attr, double value) {
        AttributeInstance inst = e.getAttribute(attr);
        // Exact comparison, so re-applying the same design value returns false; a mob without this
        // attribute also returns false.
        if (inst == null || inst.getBaseValue() == value) return false;
        inst.setBaseValue(value);
        return true;
    }

    /** MAX_HEALTH base. If the max increased, fill the mob to the new max; if it decreased, clamp
     *  current health to the new max. */
    public static void maxHealth(LivingEntity e, double value) {
        AttributeInstance inst = e.getAttribute(Attributes.MAX_HEALTH);
        if (inst == null || inst.getBaseValue() == value) return;
        // Read before setBaseValue overwrites the old base. For example, going from 20 to 30 fills
        // the mob to 30, while going from 30 to 20 at 25 health clamps it to 20.
        boolean grew = value > inst.getBaseValue();
        inst.setBaseValue(value);
        if (grew) e.setHealth(e.getMaxHealth());
        else e.setHealth(Math.min(e.getHealth(), e.getMaxHealth()));
    }
}
