/*
 * Deer wildlife animal: on top of the shared ambient and breeding goals from AbstractWildlife, it
 * puts two flight goals at the free priority 1, panic when hurt and keeping clear of players, so
 * fleeing outranks breeding and following food. Wheat serves both as the tempt ingredient and in
 * the isFood check, and bred young are new DEER entities.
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
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Shy grazing prey of tigers and alligators: bolts when hurt and keeps away from players. Breeds
 * on wheat.
 */
public class DeerEntity extends AbstractWildlife {

    public DeerEntity(EntityType<? extends DeerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D);
    }

    @Override
    protected void registerGoals() {
        addAmbientGoals(1.0D);
        // Goal speeds multiply MOVEMENT_SPEED, so panic runs at 2.0 × 0.3 = 0.6.
        this.goalSelector.addGoal(1, new PanicGoal(this, 2.0D));
        // Avoids players within 10 blocks, moving at 1.4 × speed while the player is farther off
        // and 1.8 × when close; it shares priority 1 with the panic goal.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 10.0F, 1.4D, 1.8D));
        addBreedingGoals(Ingredient.of(Items.WHEAT), 1.0D);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Must match the breeding ingredient.
        return stack.is(Items.WHEAT);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The partner is not consulted; the offspring is a new deer made from the registered type
        // with the BREEDING spawn reason.
        return (AgeableMob) ModEntities.DEER.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.DEER_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.DEER_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.DEER_DEATH; }
}
