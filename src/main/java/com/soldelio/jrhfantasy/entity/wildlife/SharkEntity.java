package com.soldelio.jrhfantasy.entity.wildlife;

import com.soldelio.jrhfantasy.beast.entity.WhaleEntity;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Ocean predator. It hunts swimmers (players in the water) and flees whales, which hunt it in
 * turn (see WhaleEntity's prey filter). Both policies are class based, so no tag data is needed.
 */
public class SharkEntity extends WaterAnimal {

    /** What a shark flees. */
    public static final Class<WhaleEntity> SHARK_FEARS = WhaleEntity.class;
    /** What a shark hunts, while the prey is in the water. */
    public static final List<Class<? extends LivingEntity>> SHARK_PREY = List.of(Player.class);

    public SharkEntity(EntityType<? extends SharkEntity> type, Level level) {
        super(type, level);
        // Swims by thrusting, like the whale, instead of walking along the sea floor.
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.1F, 0.1F, true);
        this.lookControl = new SmoothSwimmingLookControl(this, 10);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 1.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    /** Would a shark flee a living thing of this class? Subclasses of the whale count too. */
    public static boolean sharkWouldFlee(Class<?> candidate) {
        return SHARK_FEARS.isAssignableFrom(candidate);
    }

    /** Would a shark attack a living thing of this class? Never what it flees. */
    public static boolean sharkMayAttack(Class<?> candidate) {
        if (sharkWouldFlee(candidate)) return false;
        for (Class<?> prey : SHARK_PREY) {
            if (prey.isAssignableFrom(candidate)) return true;
        }
        return false;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, SHARK_FEARS, 16.0F, 1.2D, 1.5D));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, true));
        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1.0D, 10));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        for (Class<? extends LivingEntity> prey : SHARK_PREY) {
            addPreyGoal(prey);
        }
    }

    /** Targets the nearest prey of the class, but only while it is in the water. */
    private <T extends LivingEntity> void addPreyGoal(Class<T> prey) {
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, prey, true,
                (target, level) -> target.isInWater()));
    }

    /** Swim step: accelerate along the input, move, and let the water slow it. */
    @Override
    protected void travelInWater(Vec3 travelVector, double gravity, boolean falling, double fluidHeight) {
        this.moveRelative(this.getSpeed(), travelVector);
        this.move(MoverType.SELF, this.getDeltaMovement());
        this.setDeltaMovement(this.getDeltaMovement().scale(0.9D));
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.SHARK_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.SHARK_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.SHARK_DEATH; }
}
