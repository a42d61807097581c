package com.soldelio.jrhfantasy.entity.drow;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base of the drow of the Underdark cities and outposts: the swordsman and spearman, the
 * crossbowman and the caster. It holds what they share: one attribute set, the goals around
 * the fighting goal each variant adds, and the aggro voice played on the first target.
 */
public abstract class AbstractDrowEntity extends Monster {

    protected AbstractDrowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Shared by all four drow types. */
    public static AttributeSupplier.Builder createDrowAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.ARMOR, 2.0);
    }

    /**
     * The goals every drow has; each variant calls this from registerGoals and adds its own
     * attack at priority 2.
     */
    protected void addCommonGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // One drow under attack brings the others in.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, AbstractDrowEntity.class).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Sound played when the drow first acquires a target. */
    protected abstract SoundEvent getAggroSound();

    @Override
    public void setTarget(LivingEntity target) {
        // Read before super replaces it, so only the null to non-null change plays the sound.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !level().isClientSide()) {
            SoundEvent aggro = getAggroSound();
            if (aggro != null) {
                playSound(aggro, getSoundVolume(), getVoicePitch());
            }
        }
    }
}
