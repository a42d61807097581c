/*
 * Defines a frost giant mob that chills what it strikes, takes extra damage from fire, and freezes
 * still water under its feet while it walks. Both the melee hit in doHurtTarget and the stomp
 * victim hook route through applyChill, so either kind of strike applies the same Slowness.
 * hurtServer scales fire damage before handing it to the base class. giantServerTick returns early
 * unless mob griefing is on and the giant is moving, then turns still water into frosted ice. The
 * stomp overrides only supply numbers, sounds and particles for the base class's stomp.
 */
package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

public class FrostGiantEntity extends AbstractGiantEntity {

    /**
     * These five values feed createAttributes below.
     */
    public static final double FROST_GIANT_MAX_HEALTH = 200;
    public static final double FROST_GIANT_MOVEMENT_SPEED = 0.19;
    public static final double FROST_GIANT_ATTACK_DAMAGE = 12;
    public static final double FROST_GIANT_KNOCKBACK_RESISTANCE = 0.8;
    public static final double FROST_GIANT_ARMOR = 8;

    // Its strikes chill: Slowness II for four seconds.
    public static final int SLOWNESS_DURATION_TICKS = 80;
    /**
     * Amplifiers count from zero, so 1 is Slowness II; 80 ticks at 20 ticks per second is the four
     * seconds.
     */
    public static final int SLOWNESS_AMPLIFIER = 1;

    // Stomp tuning, extra fire damage and the frost-walk radius.
    public static final float STOMP_DAMAGE = 8;
    public static final double STOMP_RADIUS = 5;
    public static final double STOMP_VERTICAL_KB = 0.35;
    public static final double STOMP_HORIZONTAL_KB = 0.4;
    /**
     * Applied in hurtServer before armor and other reductions in the base class, e.g. a 10-point
     * fire hit arrives as 15.
     */
    public static final float FIRE_DAMAGE_MULTIPLIER = 1.5F;
    /**
     * Radius of the disk of blocks under the feet that giantServerTick checks.
     */
    public static final int FROST_WALK_RADIUS = 3;

    public FrostGiantEntity(EntityType<? extends FrostGiantEntity> entityType, Level world) {
        super(entityType, world);
        // Fixed value, not a named constant like the other stats.
        this.xpReward = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, FROST_GIANT_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, FROST_GIANT_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, FROST_GIANT_ATTACK_DAMAGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, FROST_GIANT_KNOCKBACK_RESISTANCE)
                .add(Attributes.ARMOR, FROST_GIANT_ARMOR)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    public static boolean checkFrostGiantSpawnRules(EntityType<FrostGiantEntity> type,
                                                    ServerLevelAccessor world,
                                                    EntitySpawnReason reason,
                                                    BlockPos pos,
                                                    RandomSource random) {
        return checkGiantSpawnRules(type, world, reason, pos, random, FrostGiantEntity.class);
    }

    @Override
    protected void registerTargetGoals() {
        // Players first, then giants of any other kind.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractGiantEntity.class, true,
                (entity, level) -> entity.getType() != this.getType()));
    }

    /**
     * Same rule as the two target goals: any player, or a giant whose entity type differs, so
     * frost giants never target each other.
     */
    @Override
    protected boolean canTargetType(LivingEntity target) {
        return target instanceof Player
                || (target instanceof AbstractGiantEntity giant && giant.getType() != this.getType());
    }

    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        boolean hit = super.doHurtTarget(world, target);
        // Non-living targets such as item frames can be hit but get no effect.
        if (hit && target instanceof LivingEntity living) {
            applyChill(living);
        }
        return hit;
    }

    private static void applyChill(LivingEntity victim) {
        // A fresh instance per call; the new Slowness overwrites a weaker or shorter one on the
        // victim.
        victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOWNESS_DURATION_TICKS, SLOWNESS_AMPLIFIER));
    }

    // Fire hits harder.
    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        // Covers every damage type in the fire tag, such as lava, burning and fireballs.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            amount *= FIRE_DAMAGE_MULTIPLIER;
        }
        return super.hurtServer(world, source, amount);
    }

    /**
     * Returning false keeps powder snow from freezing and damaging it.
     */
    @Override
    public boolean canFreeze() {
        return false;
    }

    // While moving, still water sources around its feet freeze into frosted ice.
    @Override
    protected void giantServerTick() {
        ServerLevel world = (ServerLevel) this.level();
        // With mob griefing off no blocks are changed at all.
        if (!world.getGameRules().get(GameRules.MOB_GRIEFING)) {
            return;
        }
        // Squared horizontal speed under 1.0E-5 means under about 0.003 blocks per tick, so a
        // giant standing still or only falling freezes nothing.
        if (this.getDeltaMovement().horizontalDistanceSqr() < 1.0E-5) {
            return;
        }
        BlockPos feet = this.blockPosition();
        // Walks the square from -3 to 3 on each axis and keeps only points inside the circle.
        for (int dx = -FROST_WALK_RADIUS; dx <= FROST_WALK_RADIUS; dx++) {
            for (int dz = -FROST_WALK_RADIUS; dz <= FROST_WALK_RADIUS; dz++) {
                // E.g. (2,2) gives 8 and is kept, (3,1) gives 10 and is skipped; 29 positions
                // pass.
                if (dx * dx + dz * dz > FROST_WALK_RADIUS * FROST_WALK_RADIUS) {
                    continue;
                }
                // One block below the feet, the layer the giant stands on or wades in.
                BlockPos water = new BlockPos(
                        feet.getX() + dx, feet.getY() - 1, feet.getZ() + dz);
                BlockState state = world.getBlockState(water);
                // Only source blocks with air directly above freeze, so flowing water and water
                // under a boat, plants or more water stay liquid.
                if (state.is(Blocks.WATER)
                        && state.getFluidState().isSource()
                        && world.getBlockState(water.above()).isAir()) {
                    // Flag 3 notifies neighbors and sends the change to clients; vanilla frosted
                    // ice melts back to water over time.
                    world.setBlock(water, Blocks.FROSTED_ICE.defaultBlockState(), 3);
                }
            }
        }
    }

    @Override
    protected float stompDamage() {
        return STOMP_DAMAGE;
    }

    @Override
    protected double stompRadius() {
        return STOMP_RADIUS;
    }

    @Override
    protected double stompVerticalKnockback() {
        return STOMP_VERTICAL_KB;
    }

    @Override
    protected double stompHorizontalKnockback() {
        return STOMP_HORIZONTAL_KB;
    }

    @Override
    protected SoundEvent stompWindupSound() {
        return GiantSounds.FROST_GIANT_POUND_WINDUP;
    }

    @Override
    protected SoundEvent stompImpactSound() {
        return GiantSounds.FROST_GIANT_POUND_IMPACT;
    }

    /**
     * Stomped entities get the same chill as struck ones.
     */
    @Override
    protected void onStompVictim(LivingEntity victim) {
        applyChill(victim);
    }

    @Override
    protected void spawnStompParticles(ServerLevel world) {
        double x = this.getX();
        // Lifted slightly so the burst sits just above the ground.
        double y = this.getY() + 0.1;
        double z = this.getZ();
        // Three layered bursts, each spread wider horizontally than vertically for a flat ring at
        // the feet.
        world.sendParticles(ParticleTypes.SNOWFLAKE, x, y, z, 70, 2.5, 0.25, 2.5, 0.05);
        world.sendParticles(ParticleTypes.ITEM_SNOWBALL, x, y, z, 30, 2.0, 0.2, 2.0, 0.1);
        world.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SNOW_BLOCK.defaultBlockState()),
                x, y, z, 50, 2.0, 0.15, 2.0, 0.2);
    }

    @Override
    protected SoundEvent ambientSound() {
        return GiantSounds.FROST_GIANT_AMBIENT;
    }

    @Override
    protected SoundEvent hurtSound() {
        return GiantSounds.FROST_GIANT_HURT;
    }

    @Override
    protected SoundEvent deathSound() {
        return GiantSounds.FROST_GIANT_DEATH;
    }

    @Override
    protected SoundEvent stepSound() {
        return GiantSounds.FROST_GIANT_STEP;
    }
}
