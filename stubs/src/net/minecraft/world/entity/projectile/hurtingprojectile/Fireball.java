// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;

    public Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    public Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, owner, movement, level);
    }

    public void setItem(ItemStack stack) {
        this.item = stack.copy();
    }

    /** The item drawn for it; a fire charge when none was set. */
    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(Items.FIRE_CHARGE) : item;
    }
}
