package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Lich — the Deathless One, raised by the Summoning Tome on its End-stone altar.
 * <ul>
 *   <li>Only netherite or a blade enchanted with Smite bites; every other blow, shot or burn is
 *       shrugged off.</li>
 *   <li>It calls the dead in waves while it fights; the summons are bound to it
 *       ({@link LichBinding}), so neither side hurts the other.</li>
 *   <li>When its foe flees it mends; dropped down a hole or lured far off, it returns to its
 *       altar.</li>
 *   <li>The first killing blow does not kill it: it rises and flings its phylactery away. While
 *       the jar is whole it cannot be hurt at all; once a player bursts it on stone
 *       ({@link PhylacteryProjectile}), the next blows land and it falls for good, leaving its
 *       heart.</li>
 * </ul>
 */
public class LichEntity extends Monster {
    public static final double LICH_MAX_HEALTH = 200.0;
    /** Ticks between two waves of summoned dead. */
    public static final int WAVE_INTERVAL = 200;
    /** Dead raised per wave, and the most that may stand around it at once. */
    public static final int WAVE_SIZE = 3;
    public static final int MAX_SUMMONS = 8;
    /** A foe farther off than this (or none) counts as fled. */
    public static final double FLEE_DISTANCE = 24.0;
    /** Ticks of flight before the lich starts mending, and the health mended per second. */
    public static final int MEND_DELAY = 100;
    public static final float MEND_PER_SECOND = 4.0F;
    /** Lower than this under the altar, or farther than LEASH off it, and the lich returns. */
    public static final int RETURN_DEPTH = 6;
    public static final double LEASH = 40.0;
    /** Health fraction the lich rises with after its first death. */
    public static final float RISE_HEALTH = 0.5F;

    /** The phylactery: still inside the lich, flung out and whole, or burst. */
    public enum Binding { BOUND, THROWN, BROKEN }

    private Binding binding = Binding.BOUND;
    /** The altar centre the lich was raised on; null for a lich from an egg or a command. */
    private BlockPos altar;
    private int waveCooldown = WAVE_INTERVAL / 2;
    private int fledTicks;

    public LichEntity(EntityType<? extends LichEntity> type, Level level) {
        super(type, level);
        this.xpReward = 100;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, LICH_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    public Binding binding() { return binding; }

    public BlockPos altar() { return altar; }

    /** Set by the Summoning Tome: the lich guards this altar and returns to it. */
    public void setAltar(BlockPos altar) {
        this.altar = altar == null ? null : altar.immutable();
    }

    /** True when the weapon in the attacker's hand can wound a lich: netherite, or Smite. */
    public static boolean canWound(ItemStack weapon) {
        if (weapon.isEmpty()) return false;
        if (BuiltInRegistries.ITEM.getKey(weapon.getItem()).getPath().startsWith("netherite_")) return true;
        return weapon.getEnchantments().keySet().stream().anyMatch(h -> h.is(Enchantments.SMITE));
    }

    /** Only a melee blow with a wounding weapon counts; damage that bypasses invulnerability always does. */
    private boolean wounds(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        Entity attacker = source.getEntity();
        return attacker instanceof LivingEntity living && source.getDirectEntity() == attacker
                && canWound(living.getMainHandItem());
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean absolute = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        // While the jar is whole nothing lands.
        if (binding == Binding.THROWN && !absolute) return false;
        if (!wounds(source)) return false;
        if (binding == Binding.BOUND && !absolute && amount >= getHealth()) {
            rise(level, source);
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /** The first death: back on its feet at half health, flinging the phylactery away. */
    private void rise(ServerLevel level, DamageSource source) {
        setHealth(getMaxHealth() * RISE_HEALTH);
        binding = Binding.THROWN;
        level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 40, 0.5, 1.0, 0.5, 0.05);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.0F, 1.4F);
        if (ModEntities.PHYLACTERY_PROJECTILE == null || ModItems.PHYLACTERY == null) return;
        PhylacteryProjectile jar = PhylacteryProjectile.thrownBy(this, level, new ItemStack(ModItems.PHYLACTERY));
        // Flung up and away from the one who struck; it comes down some eight blocks off, inside the arena.
        Entity attacker = source.getEntity();
        double angle = attacker != null
                ? Math.atan2(getZ() - attacker.getZ(), getX() - attacker.getX())
                : getRandom().nextDouble() * Math.PI * 2.0;
        angle += (getRandom().nextDouble() - 0.5) * 1.2;
        jar.shoot(Math.cos(angle), 1.0, Math.sin(angle), 0.5F, 0.0F);
        level.addFreshEntity(jar);
    }

    /** Breaks the binding of every lich within {@code radius} whose phylactery is out. */
    public static int breakBindingNear(ServerLevel level, Vec3 at, double radius) {
        int n = 0;
        List<LichEntity> liches = level.getEntitiesOfClass(LichEntity.class, new AABB(at, at).inflate(radius),
                l -> l.isAlive() && l.binding == Binding.THROWN);
        for (LichEntity lich : liches) {
            lich.binding = Binding.BROKEN;
            level.sendParticles(ParticleTypes.SMOKE, lich.getX(), lich.getY() + 1.0, lich.getZ(), 30, 0.4, 0.8, 0.4, 0.02);
            level.playSound(null, lich.getX(), lich.getY(), lich.getZ(), SoundEvents.WITHER_HURT, SoundSource.HOSTILE, 1.0F, 0.6F);
            n++;
        }
        return n;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        returnToAltar(level);
        LivingEntity target = getTarget();
        boolean fled = target == null || !target.isAlive() || distanceToSqr(target) > FLEE_DISTANCE * FLEE_DISTANCE;
        if (fled) {
            fledTicks++;
            if (fledTicks > MEND_DELAY && tickCount % 20 == 0 && getHealth() < getMaxHealth()) {
                heal(MEND_PER_SECOND);
            }
        } else {
            fledTicks = 0;
            if (--waveCooldown <= 0) {
                waveCooldown = WAVE_INTERVAL;
                summonWave(level, target);
            }
        }
    }

    /** Back to the altar when dropped under it or lured away. */
    private void returnToAltar(ServerLevel level) {
        if (altar == null) return;
        double dx = getX() - (altar.getX() + 0.5);
        double dz = getZ() - (altar.getZ() + 0.5);
        if (getY() < altar.getY() - RETURN_DEPTH || dx * dx + dz * dz > LEASH * LEASH) {
            level.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.0, getZ(), 30, 0.4, 0.8, 0.4, 0.1);
            teleportTo(altar.getX() + 0.5, altar.getY() + 1.0, altar.getZ() + 0.5);
            setDeltaMovement(Vec3.ZERO);
            resetFallDistance();
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0F, 0.6F);
        }
    }

    /** Raises up to WAVE_SIZE zombies and skeletons around the lich, bound to it, on its target. */
    private void summonWave(ServerLevel level, LivingEntity target) {
        int standing = level.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(32.0),
                m -> m.isAlive() && m.entityTags().contains(LichBinding.LICH_SUMMON_TAG)).size();
        int count = Math.min(WAVE_SIZE, MAX_SUMMONS - standing);
        if (count <= 0) return;
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.HOSTILE, 1.0F, 0.7F);
        for (int i = 0; i < count; i++) {
            EntityType<? extends Mob> kind = getRandom().nextBoolean() ? EntityTypes.ZOMBIE : EntityTypes.SKELETON;
            Mob dead = kind.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (dead == null) continue;
            double a = getRandom().nextDouble() * Math.PI * 2.0;
            double r = 2.0 + getRandom().nextDouble() * 2.0;
            dead.snapTo(getX() + Math.cos(a) * r, getY(), getZ() + Math.sin(a) * r, getRandom().nextFloat() * 360F, 0F);
            dead.finalizeSpawn(level, level.getCurrentDifficultyAt(dead.blockPosition()), EntitySpawnReason.MOB_SUMMONED, null);
            level.addFreshEntity(dead);
            LichBinding.bind(dead);
            dead.setTarget(target);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, dead.getX(), dead.getY() + 0.5, dead.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        }
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        if (ModItems.LICHS_HEART != null) {
            spawnAtLocation(level, new ItemStack(ModItems.LICHS_HEART));
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Binding", binding.name());
        output.putBoolean("HasAltar", altar != null);
        if (altar != null) output.putLong("Altar", altar.asLong());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        try {
            binding = Binding.valueOf(input.getStringOr("Binding", Binding.BOUND.name()));
        } catch (IllegalArgumentException e) {
            binding = Binding.BOUND;
        }
        altar = input.getBooleanOr("HasAltar", false) ? BlockPos.of(input.getLongOr("Altar", 0L)) : null;
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.LICH_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.LICH_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.LICH_DEATH; }

    protected SoundEvent getAggroSound() { return ModSounds.LICH_AGGRO; }

    @Override
    public void setTarget(LivingEntity target) {
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !level().isClientSide()) {
            SoundEvent aggro = getAggroSound();
            if (aggro != null) playSound(aggro, getSoundVolume(), getVoicePitch());
        }
    }
}
