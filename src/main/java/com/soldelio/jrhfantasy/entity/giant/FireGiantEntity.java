package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Fire Giant — immune to fire and sets its targets alight, but badly hurt by
 * water: drowning damage while submerged, a heavy burst when standing in water
 * or hit by a thrown potion, and it dries up shallow water around its feet.
 */
public class FireGiantEntity extends AbstractGiantEntity {

    /**
     * Attribute defaults for createAttributes(); the armour and knockback resistance apply before
     * the water and fire rules below.
     */
    public static final double FIRE_GIANT_MAX_HEALTH = 200;
    public static final double FIRE_GIANT_MOVEMENT_SPEED = 0.2;
    public static final double FIRE_GIANT_ATTACK_DAMAGE = 13;
    public static final double FIRE_GIANT_KNOCKBACK_RESISTANCE = 0.9;
    public static final double FIRE_GIANT_ARMOR = 7;
    public static final int FIRE_GIANT_XP_REWARD = 50;

    public static final float FIRE_WIDTH = 3.19F;
    public static final float FIRE_HEIGHT = 8.5F;
    public static final float FIRE_EYE = 7.32F;

    /**
     * Passed to igniteForSeconds on every successful melee hit.
     */
    public static final float BURN_SECONDS = 5;

    // Walking through water sizzles dry a small area under its feet.
    public static final int SPONGE_INTERVAL = 5;
    /**
     * Scans a 13 by 13 square, two blocks high: 338 block reads every SPONGE_INTERVAL ticks.
     */
    public static final int SPONGE_RADIUS = 6;
    /**
     * In ticks. The sizzle sound plays at most once per second even if water dries on every scan.
     */
    private static final int SPONGE_SIZZLE_COOLDOWN = 20;

    /**
     * Drowning lands on ticks where tickCount is even, so 1 damage every other tick comes to 10
     * per second while submerged.
     */
    public static final int DROWN_INTERVAL = 2;
    public static final float DROWN_DAMAGE = 1;

    // Water burst damage, with its own cooldown in ticks.
    public static final float WATER_BURST_DAMAGE = 20;
    /**
     * With a 40-tick gap, bursts come at most every 2 seconds. For example, 20 damage at tick 100
     * and the next no earlier than tick 140.
     */
    public static final int WATER_HURT_COOLDOWN = 40;

    public static final float SNOWBALL_DAMAGE = 3;

    /**
     * Starts true so the first scan always runs.
     */
    private boolean spongeSawWater = true;
    private BlockPos spongeLastFeet; // null = re-scan now
    /**
     * Far enough in the past that the first evaporation always plays the sound, since tickCount
     * starts at 0.
     */
    private int spongeLastSizzleTick = -100;

    /**
     * Zero lets the very first water contact burst at once.
     */
    private int nextWaterHurtTick = 0;

    public FireGiantEntity(EntityType<? extends FireGiantEntity> entityType, Level world) {
        super(entityType, world);
        this.xpReward = FIRE_GIANT_XP_REWARD;
        // Strongly avoid water.
        this.setPathfindingMalus(PathType.WATER, 16.0F);
        this.setPathfindingMalus(PathType.WATER_BORDER, 8.0F);
    }

    /** Fire Giants don't float in water. */
    @Override
    protected boolean hasFloatGoal() {
        return false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, FIRE_GIANT_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, FIRE_GIANT_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, FIRE_GIANT_ATTACK_DAMAGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, FIRE_GIANT_KNOCKBACK_RESISTANCE)
                .add(Attributes.ARMOR, FIRE_GIANT_ARMOR)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    public static boolean checkFireGiantSpawnRules(EntityType<FireGiantEntity> type,
                                                   ServerLevelAccessor world,
                                                   EntitySpawnReason reason,
                                                   BlockPos pos,
                                                   RandomSource random) {
        return checkGiantSpawnRules(type, world, reason, pos, random,
                FireGiantEntity.class, 2);
    }

    // Fire Giants have no ground pound and no idle thump.
    @Override
    protected boolean hasGroundPound() {
        return false;
    }

    @Override
    protected boolean hasIdleThump() {
        return false;
    }

    @Override
    protected void registerTargetGoals() {
        // Players first, then giants of any other kind.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // The predicate excludes its own type, so Fire Giants never target each other.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractGiantEntity.class, true,
                (entity, level) -> entity.getType() != this.getType()));
    }

    @Override
    protected boolean canTargetType(LivingEntity target) {
        return isPlayerOrRivalGiant(target);
    }

    // Carries a diamond axe without its attribute bonuses; it is never dropped.
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                        DifficultyInstance difficulty,
                                        EntitySpawnReason reason,
                                        SpawnGroupData spawnData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        ItemStack axe = new ItemStack(Items.DIAMOND_AXE);
        // With empty modifiers the axe adds nothing, and hits deal FIRE_GIANT_ATTACK_DAMAGE alone.
        axe.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        this.setItemSlot(EquipmentSlot.MAINHAND, axe);
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        return data;
    }

    // They don't burn — to the contrary, attacks set targets alight.
    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        boolean hit = super.doHurtTarget(world, target);
        if (hit) {
            // Applies to any entity hit, not only living ones, and only when the hit landed.
            target.igniteForSeconds(BURN_SECONDS);
        }
        return hit;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public boolean isSensitiveToWater() {
        return true;
    }

    // Water damage and drying up water around its feet.
    @Override
    protected void giantServerTick() {
        ServerLevel world = (ServerLevel) this.level();
        boolean submerged = this.isUnderWater();
        // Whether the block below its feet holds water.
        boolean belowFeetWater = world.getBlockState(this.blockPosition().below())
                .getFluidState().is(FluidTags.WATER);

        // Fully submerged: drowning damage every other tick.
        if (submerged && this.tickCount % DROWN_INTERVAL == 0) {
            this.damageCooldownTime = 0;
            // Drowning calls the parent hurtServer directly, so it skips the potion check in this
            // class's override.
            super.hurtServer(world, this.damageSources().drown(), DROWN_DAMAGE);
        }

        // Standing in water takes a water burst.
        if (this.isInWater() && (belowFeetWater || submerged)) {
            // Called on every tick the condition holds, so the cooldown inside applyWaterBurst
            // sets the real rate.
            applyWaterBurst(world);
        }

        // Walking sizzles dry under its feet.
        if (this.tickCount % SPONGE_INTERVAL == 0
                && world.getGameRules().get(GameRules.MOB_GRIEFING)) {
            spongeFeet(world);
        }
    }

    // Any thrown potion counts as a water splash: it deals a water burst
    // (subject to its cooldown) instead of the normal damage.
    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        // Any thrown potion counts here, whatever its effect. During the burst cooldown the potion
        // deals no damage at all, and the hit still reports false.
        if (source.getDirectEntity() instanceof AbstractThrownPotion) {
            applyWaterBurst(world);
            return false;
        }
        return super.hurtServer(world, source, amount);
    }

    private void applyWaterBurst(ServerLevel world) {
        // The burst and drowning both use the drown source, so when submerged both apply.
        if (this.tickCount < this.nextWaterHurtTick) {
            return;
        }
        this.nextWaterHurtTick = this.tickCount + WATER_HURT_COOLDOWN;
        this.damageCooldownTime = 0;
        super.hurtServer(world, this.damageSources().drown(), WATER_BURST_DAMAGE);
    }

    private void spongeFeet(ServerLevel world) {
        BlockPos feet = this.blockPosition();
        // Quiet water state with the feet on the same block → nothing to do.
        if (!spongeSawWater && feet.equals(spongeLastFeet)) {
            return;
        }
        spongeLastFeet = feet;

        boolean sawWater = false;
        boolean evaporatedAny = false;
        for (int dx = -SPONGE_RADIUS; dx <= SPONGE_RADIUS; dx++) {
            for (int dz = -SPONGE_RADIUS; dz <= SPONGE_RADIUS; dz++) {
                // Scans the feet level and the block above; nothing below the feet is touched.
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos pos = new BlockPos(
                            feet.getX() + dx, feet.getY() + dy, feet.getZ() + dz);
                    BlockState state = world.getBlockState(pos);
                    // Flowing water counts as well as sources. Waterlogged blocks are not
                    // Blocks.WATER, so they are neither dried nor counted.
                    if (!state.is(Blocks.WATER)) {
                        continue;
                    }
                    sawWater = true;
                    BlockState below = world.getBlockState(pos.below());
                    // Only water resting on a solid block dries up; water over
                    // more water or over air stays.
                    if (below.getFluidState().is(FluidTags.WATER)
                            || below.isAir()) {
                        continue;
                    }
                    // Flag 2 sends the change to clients without notifying neighbouring blocks.
                    world.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                    world.sendParticles(ParticleTypes.CLOUD,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 6, 0.2, 0.2, 0.2, 0.02);
                    evaporatedAny = true;
                }
            }
        }
        // Water that stayed also counts, so standing beside deep water rescans every five ticks.
        spongeSawWater = sawWater;

        if (evaporatedAny && this.tickCount - spongeLastSizzleTick >= SPONGE_SIZZLE_COOLDOWN) {
            world.playSound(null, feet, GiantSounds.FIRE_GIANT_SIZZLE,
                    SoundSource.HOSTILE, 0.6F, 2.0F);
            spongeLastSizzleTick = this.tickCount;
        }
    }

    @Override
    protected SoundEvent ambientSound() {
        return GiantSounds.FIRE_GIANT_AMBIENT;
    }

    @Override
    protected SoundEvent hurtSound() {
        return GiantSounds.FIRE_GIANT_HURT;
    }

    @Override
    protected SoundEvent deathSound() {
        return GiantSounds.FIRE_GIANT_DEATH;
    }

    @Override
    protected SoundEvent stepSound() {
        return GiantSounds.FIRE_GIANT_STEP;
    }
}
