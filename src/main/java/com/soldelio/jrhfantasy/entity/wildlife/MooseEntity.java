/*
 * Moose wildlife animal that fights back: a melee goal at the free priority 1 does nothing until
 * the moose has a target, and the only target source is HurtByTargetGoal, so it attacks just what
 * hurts it. It keeps the shared ambient and breeding goals, breeds on wheat, and its attributes
 * add the damage and knockback resistance the charge relies on.
 */
package com.soldelio.jrhfantasy.entity.wildlife;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Large, heavy prey that stands its ground: it never starts a fight, but charges whoever hurts it.
 * Breeds on wheat.
 */
public class MooseEntity extends AbstractWildlife {

    public MooseEntity(EntityType<? extends MooseEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance 0.6 leaves 40% of incoming knockback; ATTACK_DAMAGE 6 is the damage
        // each hit of the melee goal deals.
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.22D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        addAmbientGoals(1.0D);
        // Charges at 1.3 × 0.22 ≈ 0.29 and, with the true flag, keeps chasing a target it has lost
        // sight of.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.3D, true));
        addBreedingGoals(Ingredient.of(Items.WHEAT), 1.0D);
        // Only retaliation: a moose has no other target goal.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The partner is unused; the calf is a new MOOSE with the BREEDING spawn reason.
        return (AgeableMob) ModEntities.MOOSE.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.MOOSE_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.MOOSE_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.MOOSE_DEATH; }
}
