/*
 * Penguin wildlife animal: the shared ambient and breeding goals from AbstractWildlife plus a
 * single panic goal at priority 1, with no attack goal, so it flees only once hurt. Either raw cod
 * or salmon tempts it and counts as food, and bred young are new PENGUIN entities.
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
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/** Waddling snow-shore bird. Harmless; panics when hurt. Breeds on raw cod or salmon. */
public class PenguinEntity extends AbstractWildlife {

    public PenguinEntity(EntityType<? extends PenguinEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The lowest base speed of these animals at 0.2; goal speeds scale it, so panic gives 1.6
        // × 0.2 = 0.32.
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.2D);
    }

    @Override
    protected void registerGoals() {
        addAmbientGoals(1.0D);
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.6D));
        addBreedingGoals(Ingredient.of(Items.COD, Items.SALMON), 1.0D);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Both fish must appear here and in the two-item ingredient above; dropping one from
        // either side lets tempting and feeding disagree.
        return stack.is(Items.COD) || stack.is(Items.SALMON);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The partner is unused; a new penguin is made with the BREEDING spawn reason.
        return (AgeableMob) ModEntities.PENGUIN.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.PENGUIN_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.PENGUIN_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.PENGUIN_DEATH; }
}
