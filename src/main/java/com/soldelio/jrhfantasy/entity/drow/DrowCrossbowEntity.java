/*
 * Defines a crossbow drow that combines the shared drow goals with the vanilla crossbow attack
 * goal, which loads, aims and fires through the CrossbowAttackMob callbacks here. The charging
 * flag lives in synced entity data, so clients read the value the server sets. finalizeSpawn
 * equips a crossbow that never drops.
 */
package com.soldelio.jrhfantasy.entity.drow;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class DrowCrossbowEntity extends AbstractDrowEntity implements CrossbowAttackMob {

	/**
	 * Registered against this class and given false in defineSynchedData, which must run before
	 * any get or set of the flag.
	 */
	private static final EntityDataAccessor<Boolean> DATA_IS_CHARGING =
		SynchedEntityData.defineId(DrowCrossbowEntity.class, EntityDataSerializers.BOOLEAN);

	public DrowCrossbowEntity(EntityType<? extends Monster> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_IS_CHARGING, false);
	}

	@Override
	protected void registerGoals() {
		this.addCommonGoals();
		// Priority 2 with speed modifier 1.0; the goal squares the 8.0 attack radius, so it
		// compares squared distance against 64.
		this.goalSelector.addGoal(2, new RangedCrossbowAttackGoal<>(this, 1.0D, 8.0F));
	}

	@Override
	public void setChargingCrossbow(boolean isCharging) {
		this.entityData.set(DATA_IS_CHARGING, isCharging);
	}

	public boolean isChargingCrossbow() {
		return this.entityData.get(DATA_IS_CHARGING);
	}

	@Override
	public void onCrossbowAttackPerformed() {
		// Resets the base mob's idle-time counter after each shot.
		this.noActionTime = 0;
	}

	@Override
	public void performRangedAttack(LivingEntity target, float velocity) {
		// Both arguments are ignored; the shared crossbow routine fires the held crossbow with
		// shot speed 1.6.
		this.performCrossbowAttack(this, 1.6F);
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
										EntitySpawnReason spawnReason, SpawnGroupData spawnData) {
		SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnData);
		// Set after super, so the crossbow replaces anything the base spawn logic put in the main
		// hand; a drop chance of 0 means it never drops.
		this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
		this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
		return data;
	}

	@Override
	protected SoundEvent getAmbientSound() { return ModSounds.DROW_CROSSBOW_AMBIENT; }

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) { return ModSounds.DROW_CROSSBOW_HURT; }

	@Override
	protected SoundEvent getDeathSound() { return ModSounds.DROW_CROSSBOW_DEATH; }

	/**
	 * Overrides a sound hook declared in the drow base class, like the other three sound getters.
	 */
	@Override
	protected SoundEvent getAggroSound() { return ModSounds.DROW_CROSSBOW_AGGRO; }
}
