package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Goblin — a small forest raider that lives in clumps and camps. It fights in melee with a
 * crude blade, hoards the bright Epic coins (dropped on death), and follows a
 * {@link HobgoblinEntity} King: near a King's camp it is leashed back to the anchor, kept off
 * the footprint while the camp is being built, and stops despawning.
 */
public class GoblinEntity extends CoinRaiderEntity {
    public static final double GOBLIN_MAX_HEALTH = 12.0;
    public static final double GOBLIN_ATTACK_DAMAGE = 3.0;
    public static final double GOBLIN_SPEED = 0.25;
    public static final double GOBLIN_FOLLOW_RANGE = 24.0;
    /** Chance that a spawned goblin holds a blade at all. */
    public static final float ARMED_CHANCE = 0.75F;

    public GoblinEntity(EntityType<? extends GoblinEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, GOBLIN_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, GOBLIN_SPEED)
                .add(Attributes.ATTACK_DAMAGE, GOBLIN_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GOBLIN_FOLLOW_RANGE);
    }

    /**
     * Monster rules; a natural spawn also has to be on the surface (at the ground under the
     * trees, not in a cave below): goblins live in the woods.
     */
    public static boolean checkGoblinSpawnRules(EntityType<GoblinEntity> type, ServerLevelAccessor level,
                                                EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return checkSurfaceSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, false));
        // A King leads; its followers get the camp goals. Kings add their own prowl instead.
        if (!(this instanceof CampKing)) {
            this.goalSelector.addGoal(4, new KingCamp.CampFootprintAvoidGoal<>(this, HobgoblinEntity.class));
            this.goalSelector.addGoal(5, new KingCamp.CampFollowerLeashGoal<>(this, HobgoblinEntity.class));
        }
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Goblins gang up: one hurt goblin calls the others in.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        RandomSource rnd = level.getRandom();
        if (rnd.nextFloat() < ARMED_CHANCE) {
            this.setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(rnd.nextBoolean() ? Items.STONE_SWORD : Items.WOODEN_SWORD));
        }
        rollCoins(rnd);
        return result;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // A follower near a King or its camp stays; Kings handle their own persistence.
        if (!this.level().isClientSide() && !(this instanceof CampKing) && this.tickCount % 40 == 0) {
            KingCamp.updateFollowerPersistence(this, HobgoblinEntity.class);
        }
    }

    @Override
    protected Item coinItem() { return ModItems.EPIC_COIN; }

    // --- Voice ---

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.GOBLIN_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.GOBLIN_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.GOBLIN_DEATH; }

    @Override
    protected SoundEvent getAggroSound() { return ModSounds.GOBLIN_AGGRO; }
}
