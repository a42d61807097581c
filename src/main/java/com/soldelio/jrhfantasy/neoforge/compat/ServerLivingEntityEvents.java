/*
 * Groups three server-side living entity hooks, each an interface with one static Event: a damage
 * check that returns a boolean, a notice after death, and a conversion from one Mob to another.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    @FunctionalInterface
    public interface AllowDamage {
        /**
         * Returning false vetoes the damage.
         */
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface AfterDeath {
        /**
         * Returns nothing, so listeners can react to the death but, unlike AllowDamage, cannot
         * refuse it.
         */
        void afterDeath(LivingEntity entity, DamageSource source);
    }

    @FunctionalInterface
    public interface MobConversion {
        /**
         * keptEquipment is the conversion's extra argument; the NeoForge bridge passes null.
         */
        void onConversion(Mob previous, Mob converted, Object keptEquipment);
    }

    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>();
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>();
    public static final Event<MobConversion> MOB_CONVERSION = new Event<>();
}
