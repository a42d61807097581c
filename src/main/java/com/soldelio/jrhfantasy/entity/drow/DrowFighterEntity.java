/*
 * Defines a melee drow that varies only by its main-hand weapon. The nested Swordsman and Spearman
 * classes pass an iron sword or an iron spear to the protected constructor. finalizeSpawn turns
 * that item into a held stack stripped of attribute modifiers, with zero drop chance. Fighting
 * comes from the shared drow goals plus a vanilla melee goal.
 */
package com.soldelio.jrhfantasy.entity.drow;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class DrowFighterEntity extends AbstractDrowEntity {

	public static class Swordsman extends DrowFighterEntity {
		public Swordsman(EntityType<? extends Monster> type, Level level) {
			super(type, level, Items.IRON_SWORD);
		}
	}

	public static class Spearman extends DrowFighterEntity {
		public Spearman(EntityType<? extends Monster> type, Level level) {
			super(type, level, Items.IRON_SPEAR);
		}
	}

	/**
	 * Fixed per instance at construction and read only in finalizeSpawn, which builds a fresh
	 * stack from it each time.
	 */
	private final Item weapon;

	protected DrowFighterEntity(EntityType<? extends Monster> type, Level level, Item weapon) {
		super(type, level);
		this.weapon = weapon;
	}

	@Override
	protected void registerGoals() {
		this.addCommonGoals();
		// Priority 2 with speed 1.0; false means the goal does not keep chasing a target it cannot
		// see.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
										EntitySpawnReason spawnReason, SpawnGroupData spawnData) {
		SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnData);
		// Weapon carries no attribute modifiers, so it adds no damage of its own
		ItemStack stack = new ItemStack(this.weapon);
		stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		this.setItemSlot(EquipmentSlot.MAINHAND, stack);
		// A zero drop chance means the stripped weapon never drops on death.
		this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
		return data;
	}

	@Override
	protected SoundEvent getAmbientSound() { return ModSounds.DROW_FIGHTER_AMBIENT; }

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) { return ModSounds.DROW_FIGHTER_HURT; }

	@Override
	protected SoundEvent getDeathSound() { return ModSounds.DROW_FIGHTER_DEATH; }

	@Override
	protected SoundEvent getAggroSound() { return ModSounds.DROW_FIGHTER_AGGRO; }
}
