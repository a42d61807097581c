// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/** A weapon that shoots ammunition (bows, crossbows). */
public abstract class ProjectileWeaponItem extends Item {
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(Items.ARROW);

    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** The ammunition this weapon takes from its shooter's hands. */
    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return ARROW_ONLY;
    }

    /** The ammunition held in the off hand, then the main hand; empty when neither holds any. */
    public static ItemStack getHeldProjectile(LivingEntity shooter, Predicate<ItemStack> isAmmo) {
        if (isAmmo.test(shooter.getItemInHand(InteractionHand.OFF_HAND))) {
            return shooter.getItemInHand(InteractionHand.OFF_HAND);
        }
        if (isAmmo.test(shooter.getItemInHand(InteractionHand.MAIN_HAND))) {
            return shooter.getItemInHand(InteractionHand.MAIN_HAND);
        }
        return ItemStack.EMPTY;
    }
}
