package com.soldelio.jrhfantasy.entity.elf;

import com.soldelio.jrhfantasy.entity.balance.StatSync;
import com.soldelio.jrhfantasy.entity.elf.goal.GuardPatrolGoal;
import com.soldelio.jrhfantasy.entity.elf.goal.IdleElfGoal;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/**
 * High elf guard: patrols, hunts guard foes with a spear up close and a bow at
 * range, heals slowly out of combat, and holds no trade offers.
 */
public class HighElfGuard extends HighElfBlacksmith {

    public static final double ATTACK_DAMAGE = 6.0;
    /** Squared distance beyond which the guard switches from spear to bow. */
    private static final double RANGED_POSTURE_SQR = 16.0;
    public static final double GUARD_FOLLOW_RANGE = 64.0;
    public static final double GUARD_MAX_HEALTH = 40.0;
    public static final double GUARD_ARMOR = 8.0;

    public HighElfGuard(EntityType<? extends HighElfGuard> type, Level level) {
        super(type, level);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SPEAR));
        // Drop chance belongs to the slot, so the bow swapped in later is not dropped either.
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    public static AttributeSupplier.Builder createGuardAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, GUARD_MAX_HEALTH)
                .add(Attributes.ARMOR, GUARD_ARMOR)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GUARD_FOLLOW_RANGE);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // The parent reads the saved attributes first and they are then overwritten, so a change
        // to GUARD_MAX_HEALTH or GUARD_ARMOR reaches existing guards on their next load.
        super.readAdditionalSaveData(input);
        // Reapply the guard's health and armor over the saved attribute values.
        StatSync.maxHealth(this, GUARD_MAX_HEALTH);
        StatSync.base(this, Attributes.ARMOR, GUARD_ARMOR);
    }

    /** Splits guards between the day and night shift by a hash of their id. */
    public static String shiftTemplateFor(UUID elfId) {
        // The lowest bit of the id hash picks the shift, so a hash of 6 gives day and 7 gives
        // night. The same id always maps to the same shift. Masking also keeps negative hashes at
        // 0 or 1, where % 2 could give -1.
        return (elfId.hashCode() & 1) == 0
                ? "high_elf_guard_day"
                : "high_elf_guard_night";
    }

    @Override
    protected void registerGoals() {
        // super.registerGoals is not called, so these goals replace the parent's entirely.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.1, true));
        goalSelector.addGoal(2, new GuardPatrolGoal(this, 0.6));
        goalSelector.addGoal(3, new IdleElfGoal(this, 0.5));

        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Rolls about once per 10 ticks, needs line of sight but not a reachable path, and keeps
        // only guard foes.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<Mob>(
                this, Mob.class, 10, true, false, (target, level) -> GuardTargets.isGuardTarget(target)));
    }

    /** Ghasts are only attackable while they can be seen as enemies. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (target != null && target.getType() == EntityTypes.GHAST) {
            return target.canBeSeenAsEnemy();
        }
        return super.canAttack(target);
    }

    /** Refuses targets that are not guard foes; null still clears the target. */
    @Override
    public void setTarget(LivingEntity target) {
        // This also limits HurtByTargetGoal. A player or villager who hits the guard classifies as
        // non-foe and is never targeted.
        if (target == null || GuardTargets.isGuardTarget(target)) {
            super.setTarget(target);
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // A target that is set but dead counts as not engaged, so the spear comes back and healing
        // resumes.
        boolean engaged = getTarget() != null && getTarget().isAlive();
        // Bow at range, spear up close.
        boolean rangedPosture = engaged && distanceToSqr(getTarget()) > RANGED_POSTURE_SQR;
        // RANGED_POSTURE_SQR is squared, so the bow comes out beyond 4 blocks. A target 5 blocks
        // away gives 25 > 16.
        ItemStack held = getMainHandItem();
        // The item is swapped only when the wrong one is held, so the stack is not replaced every
        // tick.
        if (rangedPosture && !held.is(Items.BOW)) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        } else if (!rangedPosture && !held.is(Items.IRON_SPEAR)) {
            setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SPEAR));
        }
        setCombatStance(engaged);
        // This uses getTarget() rather than engaged, so a dead but still-set target keeps the
        // guard aggressive while its stance drops.
        setAggressive(getTarget() != null);
        // Slow regeneration while out of combat.
        if (engaged) {
            // Returning here is what stops healing during combat.
            return;
        }
        // One health every 60 ticks is 1 per 3 seconds at 20 ticks per second. A guard at 0 of 40
        // health would take 120 seconds to refill.
        if (tickCount % 60 == 0 && getHealth() < getMaxHealth()) {
            heal(1.0f);
        }
    }

    /** A new guard's record carries the guard profession and a shift template. */
    @Override
    protected ElfRecord minimalRecord() {
        ElfRecord record = super.minimalRecord();
        record.setProfession(ElfProfession.GUARD);
        // The shift comes from the record's id, so repairBoundRecord later assigns this same
        // shift.
        record.setScheduleTemplateId(shiftTemplateFor(record.elfId()));
        return record;
    }

    @Override
    protected boolean repairBoundRecord(ElfRecord record) {
        boolean changed = false;
        // Keep the bound record a guard with a guard shift and no offers.
        if (record.profession() != ElfProfession.GUARD) {
            record.setProfession(ElfProfession.GUARD);
            changed = true;
        }
        String template = record.scheduleTemplateId();
        // Any template beginning with high_elf_guard is kept, so a day or night shift set
        // elsewhere survives. A null template or another profession's template is replaced.
        if (template == null || !template.startsWith("high_elf_guard")) {
            record.setScheduleTemplateId(shiftTemplateFor(record.elfId()));
            changed = true;
        }
        // Null offers are left as they are; only a non-empty list is cleared.
        if (record.offers() != null && !record.offers().isEmpty()) {
            record.setOffers(new MerchantOffers());
            changed = true;
        }
        // True when any field was rewritten.
        return changed;
    }

    @Override
    public MerchantOffers getOffers() {
        // Always a fresh empty list, whatever offers the record holds.
        return new MerchantOffers();
    }

    /** The home anchor if set, otherwise the current position. */
    public BlockPos rallyPoint() {
        return getHomeAnchor() != null ? getHomeAnchor() : blockPosition();
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.ELF_GUARD_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.ELF_GUARD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.ELF_GUARD_DEATH;
    }
}
