package com.soldelio.jrhfantasy.entity.giant;

import com.soldelio.jrhfantasy.registry.GiantSounds;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Stone Giant: tough (180 HP), slow, hits hard.
 *
 * Combat identity:
 *  - No AoE pound and no idle thump.
 *  - Tosses a {@link BoulderEntity} at ranged targets (5-32 blocks).
 *  - Wood/stone weapons (and all projectiles) just clink off.
 *  - Targets players and giants of other types.
 */
public class StoneGiantEntity extends AbstractGiantEntity {

    /**
     * These six values feed createAttributes(). FOLLOW_RANGE also caps the boulder throw band in
     * BoulderThrowGoal.canUse(), so changing it moves the maximum throw distance too.
     */
    public static final double STONE_GIANT_MAX_HEALTH        = 180.0;
    public static final double STONE_GIANT_MOVEMENT_SPEED    = 0.26;
    /** Melee swing damage. */
    public static final double STONE_GIANT_ATTACK_DAMAGE     = 12.0;
    public static final double STONE_GIANT_KNOCKBACK_RESISTANCE = 0.8;
    public static final double STONE_GIANT_ARMOR             = 6.0;
    /** Follow range; also the maximum boulder throw distance. */
    public static final double STONE_FOLLOW_RANGE            = 32.0;

    /** Hitbox width. */
    public static final float STONE_WIDTH = 2.0f;

    /** Throw window: 5 < distance <= 32 blocks. */
    public static final double BOULDER_MIN_RANGE   = 5.0;
    /** Wind-up before the throw fires. */
    public static final int    THROW_WINDUP_TICKS  = 8;
    /** Cooldown after the throw — uses the shared pound timer. */
    public static final int    THROW_COOLDOWN_TICKS = 70;
    /** Boulder speed (blocks/tick). */
    public static final float  BOULDER_VELOCITY    = 1.5f;
    /** Boulder inaccuracy (higher = more spread). */
    public static final float  BOULDER_INACCURACY  = 6.0f;

    /**
     * Extra upward aim per block of horizontal distance, so the boulder is
     * lobbed on an arc instead of thrown flat.
     */
    public static final double BOULDER_LOB_LEAD = 0.2;

    /** Boulder sit duration range. */
    private static final int STONE_BOULDER_SIT_MIN = 2 * 1200;   // sit ≥2 min
    /**
     * At 20 ticks per second, 1200 ticks is one minute, so a boulder sits for 2400 to 6000 ticks.
     */
    private static final int STONE_BOULDER_SIT_MAX = 5 * 1200;   // sit ≤5 min

    /**
     * Weapons too weak to scratch a giant. Items in this list that hit a
     * Stone Giant just clink off the hide instead of dealing damage. Only
     * wood + stone tools.
     */
    private static final Set<String> WOOD_OR_STONE_WEAPONS = Set.of(
            "wooden_sword", "wooden_axe", "wooden_pickaxe", "wooden_shovel", "wooden_hoe",
            "stone_sword", "stone_axe", "stone_pickaxe", "stone_shovel", "stone_hoe");

    public StoneGiantEntity(EntityType<? extends StoneGiantEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,           STONE_GIANT_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED,       STONE_GIANT_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,        STONE_GIANT_ATTACK_DAMAGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, STONE_GIANT_KNOCKBACK_RESISTANCE)
                .add(Attributes.ARMOR,                STONE_GIANT_ARMOR)
                .add(Attributes.FOLLOW_RANGE,         STONE_FOLLOW_RANGE);
    }

    public static boolean checkStoneGiantSpawnRules(EntityType<StoneGiantEntity> type,
                                                    ServerLevelAccessor level,
                                                    EntitySpawnReason reason,
                                                    BlockPos pos,
                                                    RandomSource random) {
        return checkGiantSpawnRules(type, level, reason, pos, random, StoneGiantEntity.class);
    }

    /* ---- Hook overrides ---- */

    @Override protected boolean hasGroundPound() { return false; }
    @Override protected boolean hasIdleThump()   { return false; }
    @Override protected int boulderSitMinTicks() { return STONE_BOULDER_SIT_MIN; }
    @Override protected int boulderSitMaxTicks() { return STONE_BOULDER_SIT_MAX; }

    @Override
    protected void registerMovementGoals() {
        // priority 2 — the boulder throw replaces the ground pound.
        this.goalSelector.addGoal(2, new BoulderThrowGoal(this));
    }

    @Override
    protected void registerTargetGoals() {
        // Players come first at priority 2. Other giants are only picked up by the priority-3
        // goal.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
        // The filter compares entity types, so two Stone Giants never target each other, while any
        // other giant type can be picked.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<AbstractGiantEntity>(
                this, AbstractGiantEntity.class, true,
                (target, level) -> target.getType() != this.getType()));
    }

    /**
     * Keep this in line with the target goals above: players and giants of a different type.
     */
    @Override
    protected boolean canTargetType(LivingEntity target) {
        return isPlayerOrRivalGiant(target);
    }

    /* ---- Hurt override: wood/stone clink + projectile block ---- */

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage from giants always goes through.
        if (!isFromGiant(source)) {
            // Arrows / tridents / any projectile just clinks off the stone hide.
            if (source.is(DamageTypeTags.IS_PROJECTILE)) {
                // Projectiles are refused before the weapon check, so an arrow never reaches the
                // tool lookup. Returning false reports that no damage was taken.
                playClink(level);
                return false;
            }
            // Wood / stone weapons hit but don't scratch.
            if (isMeleeAttack(source) && isWoodOrStoneWeapon(source.getWeaponItem())) {
                // Only the melee damage types in isMeleeAttack are filtered. A wood or stone tool
                // has no effect on fire, fall or explosion damage.
                playClink(level);
                return false;
            }
        }
        // Damage from a giant skips both checks. This includes a Storm Giant's strike, which is
        // credited to that giant. Non-projectile hits with other weapons or an empty hand also
        // take the normal damage path.
        return super.hurtServer(level, source, amount);
    }

    /**
     * It is enough for either the credited entity or the direct entity to be a giant.
     */
    private static boolean isFromGiant(DamageSource source) {
        return source.getEntity()       instanceof AbstractGiantEntity
                || source.getDirectEntity() instanceof AbstractGiantEntity;
    }

    /**
     * Covers player and mob melee, including the no-aggro variant. No other damage type is treated
     * as melee here.
     */
    private static boolean isMeleeAttack(DamageSource source) {
        return source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO);
    }

    private static boolean isWoodOrStoneWeapon(ItemStack weapon) {
        // A null or empty weapon is not wood or stone, so bare-handed hits deal normal damage.
        if (weapon == null || weapon.isEmpty()) return false;
        // Only the registry path is compared, not the namespace. For example,
        // "minecraft:stone_axe" is checked as "stone_axe", and an item from any namespace with a
        // listed path also clinks.
        var key = BuiltInRegistries.ITEM.getKey(weapon.getItem());
        return WOOD_OR_STONE_WEAPONS.contains(key.getPath());
    }

    private void playClink(ServerLevel level) {
        level.sendParticles(ParticleTypes.CRIT,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                10, 0.4d, 0.5d, 0.4d, 0.1d);
        // The high pitch (1.8) at low volume (0.4) turns the anvil landing into a short metallic
        // tick.
        this.playSound(SoundEvents.ANVIL_LAND, 0.4f, 1.8f);
    }

    /* ---- Boulder throw spawn ---- */

    private void throwBoulder(ServerLevel level, LivingEntity target) {
        BoulderEntity boulder = new BoulderEntity(
                ModEntities.BOULDER, this, level, new ItemStack(Items.COBBLESTONE));

        // Spawn at eye-ish height so the boulder doesn't clip the ground.
        double sx = this.getX();
        // The boulder launches from the giant's centre column, 0.4 below eye height.
        double sy = this.getEyeY() - 0.4;
        double sz = this.getZ();
        boulder.setPos(sx, sy, sz);

        // Aim at the target's middle, raised in proportion to the horizontal
        // distance so the boulder arcs down onto the target.
        double dx = target.getX() - sx;
        double dy = target.getY(0.5) - sy;
        double dz = target.getZ() - sz;
        // This uses horizontal distance only, so the lob lead grows with how far out the target
        // is, not how far above or below it is.
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // For a target 20 blocks away horizontally, the aim point is raised by 20 × 0.2 = 4
        // blocks. shoot() uses this vector only as a direction; speed comes from BOULDER_VELOCITY.
        boulder.shoot(dx, dy + horiz * BOULDER_LOB_LEAD, dz, BOULDER_VELOCITY, BOULDER_INACCURACY);
        level.addFreshEntity(boulder);
    }

    /* ---- Sound ---- */

    @Override protected SoundEvent ambientSound() { return GiantSounds.STONE_GIANT_AMBIENT; }
    @Override protected SoundEvent hurtSound()    { return GiantSounds.STONE_GIANT_HURT; }
    @Override protected SoundEvent deathSound()   { return GiantSounds.STONE_GIANT_DEATH; }
    @Override protected SoundEvent stepSound()    { return GiantSounds.STONE_GIANT_STEP; }

    /* ---- BoulderThrowGoal ---- */

    /**
     * Fires when the target is in the throwing band (5 < d <= 32),
     * cooldown is clear, and line-of-sight is held. Stops movement during
     * the wind-up and throws when it runs out.
     */
    static class BoulderThrowGoal extends Goal {
        private final StoneGiantEntity giant;
        private int windup;

        BoulderThrowGoal(StoneGiantEntity giant) {
            this.giant = giant;
            // MOVE and LOOK keep lower-priority goals that use those flags from steering or
            // turning the giant during the wind-up.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.giant.getTarget();
            if (target == null || !target.isAlive()) return false;
            // The throw reuses the pound cooldown timer. stop() sets it to THROW_COOLDOWN_TICKS
            // after every attempt.
            if (this.giant.getPoundCooldownTicks() > 0) return false;

            double dSq = this.giant.distanceToSqr(target);
            // Only throw from the band (5, 32] blocks (sq: 25..1024).
            if (dSq <= BOULDER_MIN_RANGE * BOULDER_MIN_RANGE) return false;
            // distanceToSqr is a 3D distance, so height difference counts toward the band. Exactly
            // 5 blocks (25) is rejected; exactly 32 (1024) is allowed.
            if (dSq > STONE_FOLLOW_RANGE * STONE_FOLLOW_RANGE) return false;

            // Line of sight is only checked to start the goal. It is not rechecked during the
            // wind-up, so the boulder is thrown even if the target reaches cover.
            return this.giant.getSensing().hasLineOfSight(target);
        }

        @Override
        public void start() {
            this.windup = THROW_WINDUP_TICKS;
            // Also raise the pound-windup flag alongside the throw flag.
            this.giant.setPoundWindup(true);
            // stop() clears both flags together, so they are always raised and lowered as a pair.
            this.giant.setBoulderThrowWindup(true);
            this.giant.setWindupTicks(this.windup);
            this.giant.getNavigation().stop();
            this.giant.playSound(GiantSounds.STONE_GIANT_THROW, 1.2f, 1.0f);
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = this.giant.getTarget();
            // The goal ends once the counter reaches 0 after the throw, or when the target is lost
            // or dies. stop() runs either way.
            return this.windup > 0 && target != null && target.isAlive();
        }

        @Override
        public void tick() {
            LivingEntity target = this.giant.getTarget();
            // Without a target, the tick neither counts down nor throws, and canContinueToUse()
            // ends the goal.
            if (target == null) return;

            this.giant.getLookControl().setLookAt(target, 30.0f, 30.0f);
            this.giant.getNavigation().stop();

            // With THROW_WINDUP_TICKS = 8, the boulder fires on the eighth tick after start().
            this.windup--;
            this.giant.setWindupTicks(Math.max(0, this.windup));

            if (this.windup <= 0 && this.giant.level() instanceof ServerLevel server) {
                this.giant.throwBoulder(server, target);
            }
        }

        @Override
        public void stop() {
            this.giant.setPoundWindup(false);
            this.giant.setBoulderThrowWindup(false);
            this.giant.setWindupTicks(0);
            // This applies on every stop, so a wind-up cut short by a lost target still costs 70
            // ticks of cooldown without a throw.
            this.giant.setPoundCooldownTicks(THROW_COOLDOWN_TICKS);
            this.windup = 0;
        }

        /**
         * The goal ticks every game tick, so the 8-tick wind-up is counted in real game ticks.
         */
        @Override
        public boolean requiresUpdateEveryTick() { return true; }
    }
}
