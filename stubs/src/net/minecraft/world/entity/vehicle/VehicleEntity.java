// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A ridden thing that is not alive (boats, carts): hit hard enough, it breaks into its item. */
public abstract class VehicleEntity extends Entity {
    private InterpolationHandler interpolation;
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The item this vehicle drops when broken. */
    protected abstract Item getDropItem();

    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler(this);
    }

    public InterpolationHandler getInterpolation() {
        if (interpolation == null) interpolation = createInterpolationHandler();
        return interpolation;
    }

    /** Damage adds up; past 40 the vehicle breaks and drops its item. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        damage += amount * 10.0F;
        if (damage > 40.0F) destroy(level, source);
        return true;
    }

    public void destroy(ServerLevel level, DamageSource source) {
        Item drop = getDropItem();
        if (drop != null) spawnAtLocation(level, new ItemStack(drop));
        discard();
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    public void tick() {
        super.tick();
        getInterpolation().interpolate();
        if (damage > 0.0F) damage -= 1.0F;
    }
}
