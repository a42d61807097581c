package com.soldelio.jrhfantasy.entity.giant;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * Base class for giant variants.
 *
 * Universal behavior owned by this class:
 *  - Shared synced data (pound windup, lightning calling, dormancy, boulder-throw windup, enraged,
 *    fleeing, windup ticks)
 *  - Persisted "home" anchor and a ticks-since-last-damage counter
 *  - Target gate: canAttack / setTarget refuse anything canTargetType rejects
 *  - "Flee" hook (subclasses opt in by returning true); default returns false
 *  - Generic ground pound: AABB sweep, horizontal knockback away from the giant, particle hook
 *  - Sound wiring: 1.2 volume / 0.9 pitch baseline, ambient/hurt/death/step pulled from subclass
 *  - Idle-thump and dormant boulder-sit goals (boulder sit parameterized by per-giant min/max durations)
 *  - The generic spawn-rule helper
 *  - Goal registration: float → movement (subclass) → ground pound → melee → restrict → boulder
 *    sit → idle thump → stroll → look → look-around, then HurtByTargetGoal + registerTargetGoals()
 *
 * Per-giant concerns are hooked through overrides:
 *  - Stomp tuning: stompDamage / stompRadius / knockbacks / sounds
 *  - Targeting whitelist: canTargetType
 *  - Movement goals: registerMovementGoals()
 *  - Target goals: registerTargetGoals()
 *  - Stomp visuals: spawnStompParticles
 *  - Dormancy tuning: boulderSitMin/MaxTicks
 *  - Subclass-specific hooks: isFleeing, onStompVictim
 */
public abstract class AbstractGiantEntity extends Monster {

    // Shared dimensions & XP.
    public static final float WIDTH = 3.25f;
    public static final float HEIGHT = 8.0f;
    public static final float EYE_HEIGHT = 6.93f;
    public static final double GIANT_FOLLOW_RANGE = 24;
    public static final int GIANT_XP_REWARD = 40;

    // Ground-pound trigger and cadence.
    public static final double POUND_TRIGGER_RADIUS = 4.0D;
    public static final int POUND_WINDUP_TICKS = 20;
    public static final int POUND_COOLDOWN_TICKS = 200;
    public static final int IDLE_THUMP_DURATION_TICKS = 20;
    public static final int IDLE_THUMP_MIN_DELAY = 600;
    public static final int IDLE_THUMP_MAX_DELAY = 1200;

    // Boulder sit dormancy.
    public static final int BOULDER_SIT_MIN_TICKS = 1200;
    public static final int BOULDER_SIT_MAX_TICKS = 3600;
    public static final int BOULDER_SIT_MIN_DELAY = 400;
    public static final int BOULDER_SIT_MAX_DELAY = 1000;

    // Spawn rules: radius within which the number of giants of a class is capped, and how far below the
    // heightmap is still considered "on the surface" (lets giants spawn in small dips / shallow holes).
    public static final int SPACING_RADIUS = 300;
    public static final int SURFACE_TOLERANCE = 6;

    /**
     * Each accessor below needs a matching builder.define in defineSynchedData. Reading or writing
     * an accessor that was never defined fails at runtime.
     */
    private static final EntityDataAccessor<Boolean> DATA_POUND_WINDUP     = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_LIGHTNING_CALLING = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_DORMANT          = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_BOULDER_THROW_WINDUP = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_FLEEING = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_WINDUP_TICKS     = SynchedEntityData.defineId(AbstractGiantEntity.class, EntityDataSerializers.INT);


    /**
     * Radius passed to setHomeTo. MoveTowardsRestrictionGoal at priority 4 walks the giant back
     * once it strays beyond this distance from homePos.
     */
    public static final int HOME_RADIUS = 64;

    // Pound trigger is pending: true after the giant is first aggro'd, consumed the first time the
    // pound goal runs. Lets the first pound in range fire regardless of cooldown state.
    private boolean openerArmed;
    /**
     * Not saved, so after a reload the cooldown starts at 0 and openerArmed starts false. The
     * pound goal sets it to POUND_COOLDOWN_TICKS (200 ticks, 10 s at 20 ticks/s) whenever it
     * stops.
     */
    private int poundCooldownTicks;
    /**
     * Not saved, so it restarts at 0 after a load. BoulderSitGoal reads it to end a sit on fresh
     * damage.
     */
    private int ticksSinceLastDamage;

    /**
     * Set only by damage that landed and came from another living entity. This class never clears
     * it, so it can still point at a dead or unloaded entity.
     */
    protected LivingEntity lastAttacker;

    /**
     * Null until the first server tick, or until a saved home is read.
     */
    private BlockPos homePos;

    protected AbstractGiantEntity(EntityType<? extends AbstractGiantEntity> type, Level world) {
        super(type, world);
        this.xpReward = GIANT_XP_REWARD;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_POUND_WINDUP, false);
        builder.define(DATA_LIGHTNING_CALLING, false);
        builder.define(DATA_DORMANT, false);
        builder.define(DATA_BOULDER_THROW_WINDUP, false);
        builder.define(DATA_ENRAGED, false);
        builder.define(DATA_FLEEING, false);
        builder.define(DATA_WINDUP_TICKS, 0);
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        // Giants never despawn by distance.
        return false;
    }

    @Override
    protected void registerGoals() {
        // 0 — critical / always-on.
        if (hasFloatGoal()) this.goalSelector.addGoal(0, new FloatGoal(this));
        // Movement goals from the subclass.
        registerMovementGoals();
        // 2 — ground pound (takes priority over generic attack when in range).
        if (hasGroundPound()) this.goalSelector.addGoal(2, new GroundPoundGoal(this));
        // 3 — generic melee.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, false));
        // 4 — home return.
        this.goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 1.0D));
        // 5 — boulder sit dormancy (idle only).
        this.goalSelector.addGoal(5, new BoulderSitGoal(this));
        // 6 — idle thump fidget (idle only).
        if (hasIdleThump()) this.goalSelector.addGoal(6, new IdleThumpGoal(this));
        // 7-8 — idle flavor.
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Self-defense.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Subclass target goals.
        registerTargetGoals();
    }

    /** Override to add per-giant movement goals. WaterAvoidingRandomStrollGoal is always added at
     *  priority 7. */
    protected void registerMovementGoals() {
    }

    /** Override to add any per-giant target selectors. HurtByTargetGoal is already added; don't
     *  re-register it here. */
    protected abstract void registerTargetGoals();

    @Override
    public void aiStep() {
        if (!this.level().isClientSide()) {
            // This runs before super.aiStep ticks the goals, so the restriction exists before
            // MoveTowardsRestrictionGoal first runs. A giant with no saved home anchors to the
            // block it stands on at its first server tick.
            if (this.homePos == null) setGiantHome(blockPosition());
            // Counted before the goals run. Damage taken during the previous tick therefore reads
            // as 1 here, which is why BoulderSitGoal requires more than 1.
            ticksSinceLastDamage++;
            // Stops at 0 and never goes negative.
            if (poundCooldownTicks > 0) poundCooldownTicks--;
            giantServerTick();
        }
        super.aiStep();
    }

    /** Override for per-giant server-side tick work. */
    protected void giantServerTick() { }

    private void setGiantHome(BlockPos pos) {
        this.homePos = pos;
        setHomeTo(pos, HOME_RADIUS);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput view) {
        super.addAdditionalSaveData(view);
        // Nothing is written while homePos is null, and the next load then re-anchors at the
        // giant's position on its first tick.
        if (homePos != null) {
            view.putInt("GiantHomeX", homePos.getX());
            view.putInt("GiantHomeY", homePos.getY());
            view.putInt("GiantHomeZ", homePos.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput view) {
        super.readAdditionalSaveData(view);
        // Only the presence of X is tested, so a missing Y or Z reads as 0. Restoring the home
        // here stops aiStep from re-anchoring at the current block.
        if (view.getInt("GiantHomeX").isPresent()) {
            setGiantHome(new BlockPos(view.getIntOr("GiantHomeX", 0),
                view.getIntOr("GiantHomeY", 0),
                view.getIntOr("GiantHomeZ", 0)));
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData spawnData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, spawnData);
        if (reason == EntitySpawnReason.NATURAL && level instanceof ServerLevel) {
        }
        return result;
    }

    /** Taking damage resets the ticks-since-last-damage counter and records the living attacker. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only a hit that landed resets the counter or records the attacker.
        boolean hit = super.hurtServer(level, source, amount);
        if (hit) {
            ticksSinceLastDamage = 0;
            // Self-inflicted damage and non-living sources leave lastAttacker unchanged.
            if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
                this.lastAttacker = attacker;
            }
        }
        return hit;
    }

    // --- Target-class gate (override in subclass) ---

    /** Plugin point — subclasses decide what they may target. */
    protected abstract boolean canTargetType(LivingEntity target);

    @Override
    public boolean canAttack(LivingEntity target) {
        // The type gate is checked before the vanilla rules, so a rejected type is refused
        // whatever those rules say.
        if (!canTargetType(target)) return false;
        return super.canAttack(target);
    }

    @Override
    public void setTarget(LivingEntity newTarget) {
        // A rejected target is ignored rather than cleared, so the previous target stays. Null
        // always passes, so clearing the target still works.
        if (newTarget != null && !canTargetType(newTarget)) return;
        LivingEntity previous = this.getTarget();
        super.setTarget(newTarget);
        // Arm the pound trigger on the leading edge of an aggro. Only fires on null -> non-null
        // transitions so periodic re-targeting doesn't keep re-arming it.
        if (newTarget != null && previous == null) {
            // Lets the first pound of an engagement skip POUND_COOLDOWN_TICKS.
            // GroundPoundGoal.start consumes it.
            openerArmed = true;
        }
    }

    // --- Flee hook (override in subclasses that implement fleeing) ---

    /** Default no-op. Subclasses that implement the flee state override this. */
    public boolean isFleeing() { return false; }

    // --- Windup / dormancy synced-state getters/setters ---

    public boolean isPoundWindup() { return entityData.get(DATA_POUND_WINDUP); }
    public void setPoundWindup(boolean v) { entityData.set(DATA_POUND_WINDUP, v); }
    public boolean isLightningCalling() { return entityData.get(DATA_LIGHTNING_CALLING); }
    public void setLightningCalling(boolean v) { entityData.set(DATA_LIGHTNING_CALLING, v); }
    public boolean isDormant() { return entityData.get(DATA_DORMANT); }
    public void setDormant(boolean v) { entityData.set(DATA_DORMANT, v); }
    public boolean isBoulderThrowWindup() { return entityData.get(DATA_BOULDER_THROW_WINDUP); }
    public void setBoulderThrowWindup(boolean v) { entityData.set(DATA_BOULDER_THROW_WINDUP, v); }
    public boolean isEnraged() { return entityData.get(DATA_ENRAGED); }
    public void setEnraged(boolean v) { entityData.set(DATA_ENRAGED, v); }
    /**
     * This is only the synced flag. The shared goals read isFleeing(), not this value.
     */
    public boolean isFleeingSynced() { return entityData.get(DATA_FLEEING); }
    public void setFleeingSynced(boolean v) { entityData.set(DATA_FLEEING, v); }
    public int getWindupTicks() { return entityData.get(DATA_WINDUP_TICKS); }
    public void setWindupTicks(int t) { entityData.set(DATA_WINDUP_TICKS, t); }
    // Server-only pound state (no client sync needed).
    public int getPoundCooldownTicks() { return poundCooldownTicks; }
    public void setPoundCooldownTicks(int t) { poundCooldownTicks = t; }
    public boolean isOpenerArmed() { return openerArmed; }
    public void setOpenerArmed(boolean v) { openerArmed = v; }
    public int getTicksSinceLastDamage() { return ticksSinceLastDamage; }

    // --- Shared behavior: ground pound ---

    /** AABB sweep + horizontal-XZ distance filter + per-victim knockback. Shared across all giants;
     *  the per-giant knobs are the stomp hooks below. */
    public void performGroundPound(ServerLevel level) {
        // With the default radius of 0, the box is just the giant's own. Only a victim at exactly
        // the giant's X/Z then passes the distance test.
        double radius = stompRadius();
        // The box grows on every axis, so vertical reach is the radius above and below the giant's
        // 8-block-tall box. The filter below is horizontal only. Example: radius 5 hits an entity
        // at dx 3, dz 4 (d2 25 equals r2) but not one at dx 4, dz 4 (d2 32).
        AABB box = this.getBoundingBox().inflate(radius);
        DamageSource source = this.damageSources().mobAttack(this);
        double r2 = radius * radius;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box,
            e -> e != this && e.isAlive())) {
            double dx = entity.getX() - this.getX();
            double dz = entity.getZ() - this.getZ();
            double d2 = dx * dx + dz * dz;
            if (d2 > r2) continue;
            // Knockback and onStompVictim still apply when hurtServer returns false.
            entity.hurtServer(level, source, stompDamage());
            // Knockback: direction away from the giant's X/Z plus the per-giant vertical kick.
            // If the victim is directly on top of the giant, pick a random horizontal direction
            // so the division below never divides by zero.
            double horiz = Math.sqrt(d2);
            // Normally a unit vector: dx 3, dz 4 gives horiz 5, nx 0.6, nz 0.8. The random
            // fallback is not normalized; each component lies in [-0.5, 0.5), so that push is
            // weaker.
            double nx = horiz < 1.0e-4D ? this.getRandom().nextDouble() - 0.5D : dx / horiz;
            double nz = horiz < 1.0e-4D ? this.getRandom().nextDouble() - 0.5D : dz / horiz;
            entity.setDeltaMovement(entity.getDeltaMovement().add(
                nx * stompHorizontalKnockback(),
                stompVerticalKnockback(),
                nz * stompHorizontalKnockback()));
            // Flags the changed velocity so it is sent to clients.
            entity.syncVelocity = true;
            onStompVictim(entity);
        }
        spawnStompParticles(level);
        // The stomp sound defaults are null. A subclass that keeps the ground pound or idle thump
        // must supply stompImpactSound, and stompWindupSound as well for the pound.
        this.playSound(stompImpactSound(), 1.5F, 1.0F);
    }

    /** Idle thump — cosmetic, no damage. */
    public void performIdleThump(ServerLevel level) {
        spawnStompParticles(level);
        this.playSound(stompImpactSound(), 1.2F, 1.0F);
    }

    // Per-giant stomp tuning points (used by performGroundPound + performIdleThump).
    protected float stompDamage() { return 0f; }
    protected double stompRadius() { return 0; }
    protected double stompVerticalKnockback() { return 0; }
    protected double stompHorizontalKnockback() { return 0; }
    protected SoundEvent stompWindupSound() { return null; }
    protected SoundEvent stompImpactSound() { return null; }
    protected void spawnStompParticles(ServerLevel level) { }
    protected void onStompVictim(LivingEntity victim) { }

    // --- Per-subclass AI toggles ---

    protected boolean hasGroundPound() { return true; }
    protected boolean hasIdleThump() { return true; }
    protected boolean hasFloatGoal() { return true; }

    /** Per-subclass tune points for the idle dormancy duration. */
    protected int boulderSitMinTicks() { return BOULDER_SIT_MIN_TICKS; }
    protected int boulderSitMaxTicks() { return BOULDER_SIT_MAX_TICKS; }

    // --- Shared check: player or a giant of another type ---


    protected boolean isPlayerOrRivalGiant(LivingEntity entity) {
        // Another entity of the same EntityType is not a rival.
        return entity instanceof Player || (entity instanceof AbstractGiantEntity g && g.getType() != this.getType());
    }

    // --- Sounds: shared 1.2 / 0.9 baseline; subclasses supply the sound events ---

    @Override
    protected float getSoundVolume() { return 1.2f; }

    /**
     * A constant pitch replaces the usual per-sound random pitch.
     */
    @Override
    public float getVoicePitch() { return 0.9f; }

    @Override
    protected SoundEvent getAmbientSound() { return ambientSound(); }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return hurtSound(); }

    @Override
    protected SoundEvent getDeathSound() { return deathSound(); }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // Step pitch ranges from 0.85 up to, but not including, 0.95.
        this.playSound(stepSound(), 1.0f, 0.85f + this.getRandom().nextFloat() * 0.1f);
    }

    protected abstract SoundEvent ambientSound();
    protected abstract SoundEvent hurtSound();
    protected abstract SoundEvent deathSound();
    protected abstract SoundEvent stepSound();

    // --- Spawn rule helper: by default at most one giant of the class within SPACING_RADIUS;
    //   the overload takes a custom cap. ---

    protected static <T extends AbstractGiantEntity> boolean checkGiantSpawnRules(
        EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason,
        BlockPos pos, RandomSource random, Class<T> giantClass) {
        // With the default cap of 1, any existing giant of the class within range blocks the
        // spawn.
        return checkGiantSpawnRules(type, level, reason, pos, random, giantClass, 1);
    }

    protected static <T extends AbstractGiantEntity> boolean checkGiantSpawnRules(
        EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason,
        BlockPos pos, RandomSource random, Class<T> giantClass, int maxWithinRadius) {
        // Cheaper checks run first. The spacing query over a 600-block cube runs only for
        // positions that pass them.
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) return false;
        if (!isAtSurface(level, pos)) return false;
        if (spacingFull(level.getLevel(), giantClass, pos, maxWithinRadius)) return false;
        return true;
    }

    /** True when at least maxWithinRadius giants of the class are within SPACING_RADIUS of pos. */
    public static boolean spacingFull(ServerLevel level, Class<? extends AbstractGiantEntity> giantClass,
                                      BlockPos pos, int maxWithinRadius) {
        double x = pos.getX(); double y = pos.getY(); double z = pos.getZ();
        // This is a cube, not a sphere: 300 blocks each way on every axis, so its horizontal
        // corners reach about 424 blocks. getEntitiesOfClass also counts subclasses of giantClass
        // and only sees loaded entities.
        AABB spacingBox = new AABB(x, y, z, x, y, z).inflate(SPACING_RADIUS);
        // A cap of 0 or less makes every position count as full.
        return level.getEntitiesOfClass(giantClass, spacingBox).size() >= maxWithinRadius;
    }

    private static boolean isAtSurface(ServerLevelAccessor level, BlockPos pos) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        // Positions above the heightmap always pass. Example: a surface at Y 70 allows Y 64 and
        // up.
        return pos.getY() >= surfaceY - SURFACE_TOLERANCE;
    }

    // --- Shared goals ---

    /** Stand still, flip the pose flag, and play the windup sound; after a short countdown, call
     *  {@link #performGroundPound(ServerLevel)}. getWindupTicks() is synced purely for client-side
     *  animation. */
    static class GroundPoundGoal extends Goal {
        private final AbstractGiantEntity giant;
        private int windup;

        GroundPoundGoal(AbstractGiantEntity giant) {
            this.giant = giant;
            // Holding MOVE and LOOK keeps melee (priority 3) and the idle goals from steering the
            // giant during the windup.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (giant.isFleeing()) return false;
            LivingEntity target = giant.getTarget();
            if (target == null || !target.isAlive()) return false;
            // Only in range; the first pound after aggro ignores the cooldown.
            if (giant.distanceToSqr(target) > POUND_TRIGGER_RADIUS * POUND_TRIGGER_RADIUS) return false;
            // openerArmed bypasses the cooldown. start() clears it, so the bypass works once per
            // aggro.
            return giant.getPoundCooldownTicks() <= 0 || giant.isOpenerArmed();
        }

        @Override
        public void start() {
            giant.setOpenerArmed(false);
            this.windup = POUND_WINDUP_TICKS;
            giant.setPoundWindup(true);
            giant.setWindupTicks(windup);
            giant.getNavigation().stop();
            giant.playSound(giant.stompWindupSound(), 1.5f, 1.0f);
        }

        /**
         * Losing the target does not end the windup, but fleeing does. Either way stop() starts
         * the cooldown, so an aborted windup still costs POUND_COOLDOWN_TICKS.
         */
        @Override
        public boolean canContinueToUse() { return windup > 0 && !giant.isFleeing(); }

        @Override
        public void tick() {
            LivingEntity target = giant.getTarget();
            if (target != null) {
                giant.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }
            giant.getNavigation().stop();
            // Starting from 20, the pound fires on the 20th tick. Windup is then 0, so
            // canContinueToUse fails and stop() runs.
            windup--;
            // Clamped so the synced value never goes below 0.
            giant.setWindupTicks(Math.max(0, windup));
            if (windup <= 0 && giant.level() instanceof ServerLevel s) {
                giant.performGroundPound(s);
            }
        }

        @Override
        public void stop() {
            giant.setPoundWindup(false);
            giant.setPoundCooldownTicks(POUND_COOLDOWN_TICKS);
            giant.setWindupTicks(0);
            this.windup = 0;
        }

        @Override
        public boolean requiresUpdateEveryTick() { return true; }
    }

    /** Periodic cosmetic thump while idle. Rolls a new delay of
     *  IDLE_THUMP_MIN_DELAY..IDLE_THUMP_MAX_DELAY ticks after each one. */
    static class IdleThumpGoal extends Goal {
        private final AbstractGiantEntity giant;
        private int delay;
        private int thumping;

        IdleThumpGoal(AbstractGiantEntity giant) {
            this.giant = giant;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
            // The delay is rolled at construction, so a new giant does not thump on its first idle
            // poll.
            this.delay = rollDelay(giant);
        }

        @Override
        public boolean canUse() {
            if (giant.getTarget() != null || giant.isFleeing()) return false;
            // The countdown advances only on polls while idle. A target or fleeing pauses it
            // rather than resetting it.
            if (delay > 0) { delay--; return false; }
            return true;
        }

        @Override
        public void start() {
            this.thumping = IDLE_THUMP_DURATION_TICKS;
            giant.getNavigation().stop();
            if (giant.level() instanceof ServerLevel s) {
                giant.performIdleThump(s);
            }
            // The next delay is rolled now, but it only counts down once this thump has ended.
            delay = rollDelay(giant);
        }

        /**
         * Ends after IDLE_THUMP_DURATION_TICKS (20), or as soon as a target appears.
         */
        @Override
        public boolean canContinueToUse() { return thumping > 0 && giant.getTarget() == null && !giant.isFleeing(); }

        @Override
        public void tick() { giant.getNavigation().stop(); thumping--; }

        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        private static int rollDelay(AbstractGiantEntity giant) {
            // The range is 600..1200 inclusive, and the bound of 601 is always positive.
            return IDLE_THUMP_MIN_DELAY + giant.getRandom().nextInt(IDLE_THUMP_MAX_DELAY - IDLE_THUMP_MIN_DELAY + 1);
        }
    }

    /** Idle dormancy: the giant sits still for boulderSitMinTicks..boulderSitMaxTicks, ending early
     *  on a target, fleeing or fresh damage. Rolls a new delay of
     *  BOULDER_SIT_MIN_DELAY..BOULDER_SIT_MAX_DELAY ticks after each sit. */
    static class BoulderSitGoal extends Goal {
        private final AbstractGiantEntity giant;
        private int delay;
        private int dormant;

        BoulderSitGoal(AbstractGiantEntity giant) {
            this.giant = giant;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
            this.delay = rollDelay(giant);
        }

        @Override
        public boolean canUse() {
            if (giant.getTarget() != null || giant.isFleeing()) return false;
            if (delay > 0) { delay--; return false; }
            return true;
        }

        @Override
        public void start() {
            int min = giant.boulderSitMinTicks();
            int max = giant.boulderSitMaxTicks();
            // Inclusive, because nextInt(max - min + 1) yields 0..max - min.
            this.dormant = min + giant.getRandom().nextInt(max - min + 1);
            giant.getNavigation().stop();
            delay = rollDelay(giant);
            // Synced so clients can show the sitting pose. stop() clears it on every exit path.
            giant.setDormant(true);
        }

        @Override
        public boolean canContinueToUse() {
            // Fresh damage ends the sit: after a hit the counter reads 1 on the next tick. The host
            // may skip this check on that tick, so tick() also ends the sit when it reads 1.
            return dormant > 0 && giant.getTarget() == null && !giant.isFleeing() && giant.getTicksSinceLastDamage() > 1;
        }

        @Override
        public void tick() { giant.getNavigation().stop(); dormant--; if (giant.getTicksSinceLastDamage() <= 1) dormant = 0; }

        @Override
        public void stop() { giant.setDormant(false); }

        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        private static int rollDelay(AbstractGiantEntity giant) {
            return BOULDER_SIT_MIN_DELAY + giant.getRandom().nextInt(BOULDER_SIT_MAX_DELAY - BOULDER_SIT_MIN_DELAY + 1);
        }
    }

}
