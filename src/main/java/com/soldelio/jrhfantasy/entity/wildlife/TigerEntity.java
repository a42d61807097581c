/*
 * A fast wild tiger mob that hunts players and several prey types, with a frenzy counter that
 * stops it picking new targets. Breeding sets the counter on both parents to 6000 ticks (5 minutes
 * at 20 ticks per second); each server AI step counts it down by one, and the love state also
 * counts as frenzy. While frenzied, the target goal predicates reject every candidate, and the AI
 * step drops any held target other than the last attacker. The counter is saved as "TigerFrenzy".
 * The static spawn rule runs the shared ground checks and then accepts only one natural spawn in
 * 100.
 */
package com.soldelio.jrhfantasy.entity.wildlife;

import com.soldelio.jrhfantasy.beast.entity.GremlinEntity;
import com.soldelio.jrhfantasy.entity.FantasyGroundSpawn;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class TigerEntity extends AbstractWildlife {
    /** Ticks a tiger stays frenzied after breeding; a frenzied tiger picks no new targets. */
    public static final int FRENZY_TICKS_AFTER_BIRTH = 20 * 60 * 5;   // 5 min
    /**
     * Never negative: the setter clamps to 0 and the AI step decrements only while it is above 0.
     */
    private int frenzyTicks;

    public static final int TERRITORY_RADIUS = 128;

    /** Natural spawns are accepted one time in this many. */
    public static final int NATURAL_ACCEPT = 100;

    public TigerEntity(EntityType<? extends TigerEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.36D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                // 35% larger than normal size
                .add(Attributes.SCALE, 1.35D);
    }

    @Override
    protected void registerGoals() {
        addAmbientGoals(1.0D);
        // Priority 1 melee at 1.5 times speed, faster than the bear's 1.25, and the chase
        // continues when the target is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.5D, true));
        addBreedingGoals(Ingredient.of(ModItems.RAW_VENISON, ModItems.RAW_MOOSE_MEAT), 1.0D);
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The predicate ignores both the candidate and the level and reads only this tiger's
        // frenzy, so while frenzied no player is chosen; players at priority 2 come before the
        // prey goals at priority 3.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
                (t, lv) -> !this.isFrenzied()));
        // Prey is hunted only while the tiger is not frenzied.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, DeerEntity.class, true,
                (t, lv) -> !this.isFrenzied()));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, MooseEntity.class, true,
                (t, lv) -> !this.isFrenzied()));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, MonkeyEntity.class, true,
                (t, lv) -> !this.isFrenzied()));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, GremlinEntity.class, true,
                (t, lv) -> !this.isFrenzied()));
    }

    /** True while in love or within the post-breeding frenzy time. */
    public boolean isFrenzied() {
        // Being in love counts as frenzy, so the tiger stops picking targets from the moment it is
        // fed until the post-breeding countdown ends.
        return this.isInLove() || this.frenzyTicks > 0;
    }

    public int getFrenzyTicks() { return this.frenzyTicks; }
    /**
     * Negative input is clamped, for example setFrenzyTicks(-5) stores 0, which also guards values
     * read from a save.
     */
    public void setFrenzyTicks(int ticks) { this.frenzyTicks = Math.max(0, ticks); }

    /**
     * Returns the live target selector itself, so goals added or removed through it change this
     * tiger's targeting.
     */
    public GoalSelector targetGoals() { return this.targetSelector; }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Decrements once per call, after the inherited step, so 6000 calls clear a full frenzy.
        if (this.frenzyTicks > 0) this.frenzyTicks--;
        // While frenzied, drop any target other than the last attacker.
        if (this.isFrenzied()) {
            LivingEntity target = this.getTarget();
            // The predicates only block new picks, so a target held from before, such as a deer,
            // would remain; this clears it, but keeps the last attacker so a frenzied tiger still
            // fights back.
            if (target != null && target != this.getLastHurtByMob()) this.setTarget(null);
        }
    }

    @Override
    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, AgeableMob child) {
        super.finalizeSpawnChildFromBreeding(level, partner, child);
        // Both parents enter frenzy; the partner is updated only if it is a TigerEntity.
        this.setFrenzyTicks(FRENZY_TICKS_AFTER_BIRTH);
        if (partner instanceof TigerEntity p) p.setFrenzyTicks(FRENZY_TICKS_AFTER_BIRTH);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("TigerFrenzy", this.frenzyTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Loads through the clamping setter, and a save with no key loads as 0, which means not
        // frenzied.
        this.setFrenzyTicks(input.getIntOr("TigerFrenzy", 0));
    }

    @Override
    public boolean isFood(ItemStack itemStack) {
        // Must match the breeding ingredient in registerGoals.
        return itemStack.is(ModItems.RAW_VENISON) || itemStack.is(ModItems.RAW_MOOSE_MEAT);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The cast does not guard against null: a null from create is returned as is. The cub gets
        // no frenzy of its own.
        return (AgeableMob) ModEntities.TIGER.create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    /**
     * Spawn rule: the standard Fantasy animal rules plus a 1-in-{@link #NATURAL_ACCEPT} chance
     * for NATURAL spawns. Spawn eggs (SPAWN_ITEM_USE) and /summon (COMMAND) always succeed.
     */
    public static boolean checkTigerSpawnRules(EntityType<? extends Animal> type, ServerLevelAccessor level,
                                               EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Spawn eggs and commands skip all checks.
        if (reason == EntitySpawnReason.SPAWN_ITEM_USE || reason == EntitySpawnReason.COMMAND) return true;
        // The shared ground checks apply to natural spawns and to every other reason except spawn
        // eggs and commands.
        if (!FantasyGroundSpawn.checkFantasyAnimalSpawnRules(type, level, reason, pos, random)) return false;
        // nextInt(100) returns 0 to 99, so only a roll of 0 accepts, which is a 1 in 100 chance
        // for each natural attempt that passed the ground checks.
        if (reason == EntitySpawnReason.NATURAL) return random.nextInt(NATURAL_ACCEPT) == 0;
        // Other spawn reasons skip the chance roll.
        return true;
    }

    @Override
    protected SoundEvent getAmbientSound()  { return ModSounds.TIGER_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.TIGER_HURT; }
    @Override
    protected SoundEvent getDeathSound()    { return ModSounds.TIGER_DEATH; }
}
