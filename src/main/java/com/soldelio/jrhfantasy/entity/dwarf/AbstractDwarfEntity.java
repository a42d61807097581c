package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Shared base for every dwarf entity: sturdy attributes (slow, armoured,
 * highly knockback-resistant, scaled down), a low ambient voice, passive
 * self-regeneration, and the tether that keeps a dwarf near the post it was
 * assigned.
 *
 * <p>A dwarf does not pick anything up, drops no loot and yields no
 * experience. It returns to its post by itself when it has strayed too far,
 * unless it has a target, is sleeping, or its subclass suspends the leash.</p>
 */
public abstract class AbstractDwarfEntity extends PathfinderMob {

    /**
     * Attribute defaults applied by createDwarfAttributes; a subclass can replace one by adding
     * the same attribute again, as the architect does with movement speed.
     */
    public static final double DWARF_MAX_HEALTH = 40.0;
    public static final double DWARF_ARMOR = 12.0;
    public static final double DWARF_KNOCKBACK_RESISTANCE = 0.8;
    public static final double DWARF_MOVEMENT_SPEED = 0.5;
    /** Just under 3/4 — dwarves read as stocky and compact. */
    public static final double DWARF_SCALE = 0.7;

    /**
     * Heals one point per 60 ticks, which is 3 seconds at 20 ticks per second. Recovering 20
     * missing health takes 1200 ticks, or one minute.
     */
    private static final int HEAL_INTERVAL_TICKS = 60;

    /** Default stray radius for dwarves with no post of their own. */
    public static final int DEFAULT_HOME_RADIUS = 20;

    /** The post this dwarf returns to when it strays. Null until spawn or first server tick. */
    private BlockPos homePos;

    /** Stray radius around the post. */
    private int homeRadius = DEFAULT_HOME_RADIUS;

    /**
     * Ticks spent stranded beyond the hard leash. If the post has become
     * unreachable, past this threshold the dwarf abandons pathfinding and is
     * moved home directly. Thirty seconds of trying first.
     */
    private static final int HARD_RETURN_TICKS = 600;

    /**
     * Counts consecutive stranded ticks only; any tick that is not stranded resets it to zero.
     */
    private int strandedTicks;

    protected AbstractDwarfEntity(EntityType<? extends AbstractDwarfEntity> entityType,
                                  Level level) {
        super(entityType, level);
        // Keeps the dwarf from despawning, so the post it guards stays staffed.
        this.setPersistenceRequired();
        this.setCanPickUpLoot(false);
        // Works together with the OpenDoorGoal below; without it, paths home through doors are not
        // planned.
        this.getNavigation().setCanOpenDoors(true);
    }

    public static AttributeSupplier.Builder createDwarfAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, DWARF_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, DWARF_MOVEMENT_SPEED)
                .add(Attributes.ARMOR, DWARF_ARMOR)
                .add(Attributes.KNOCKBACK_RESISTANCE, DWARF_KNOCKBACK_RESISTANCE)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.SCALE, DWARF_SCALE);
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority. ReturnHomeGoal at 1 and the stroll at 7 both claim
        // MOVE, so returning home pre-empts wandering, while the look goals keep running
        // alongside.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new ReturnHomeGoal(this, 1.0));
        this.goalSelector.addGoal(6, new OpenDoorGoal(this, true));
        // Subclass overrides should return a constant, because registerGoals is reached from the
        // Mob constructor before subclass fields are initialised.
        if (wandersIdly()) {
            this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        }
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    //#region Behavior tuning │ Subclass overrides

    /**
     * Whether this dwarf drifts around when it has nothing to do. True by
     * default; vendors stand at their counter.
     */
    protected boolean wandersIdly() {
        return true;
    }

    /**
     * Whether the post leash should pause entirely.
     */
    protected boolean suspendHomeLeash() {
        return false;
    }

    //#endregion

    //#region Home & Homesickness │ Pacing and path state

    /** Assigns the post this dwarf tethers to and its stray radius. */
    public void setHome(BlockPos pos, int radius) {
        this.homePos = pos;
        this.homeRadius = radius;
    }

    public BlockPos getHomePos() {
        return homePos;
    }

    public int getHomeRadius() {
        return homeRadius;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData spawnData) {
        // Seeds only an unset post, so a setHome call made before spawn is kept.
        if (this.homePos == null) {
            this.homePos = this.blockPosition();
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        // Covers dwarves that never passed through finalizeSpawn, and saves loaded with HasHome
        // false.
        if (this.homePos == null) {
            // Seed the post from wherever the dwarf first ticks.
            this.homePos = this.blockPosition();
        }

        // Regenerate slowly whenever hurt, regardless of distance from home.
        if (this.tickCount % HEAL_INTERVAL_TICKS == 0 && this.isAlive()
                && this.getHealth() < this.getMaxHealth()) {
            this.heal(1.0F);
        }

        // The hard leash sits 8 blocks beyond the soft radius: 28 blocks for the default 20, and 8
        // for a radius of 0. It is compared squared against distSqr, for example 28 * 28 = 784.
        double hardLimit = homeRadius + 8.0D;
        // These are the same conditions as ReturnHomeGoal.canUse, so the dwarf is only moved
        // directly while the goal would also be steering it home.
        boolean stranded = getTarget() == null && !isSleeping()
                && !suspendHomeLeash()
                && this.blockPosition().distSqr(homePos) > hardLimit * hardLimit;

        if (stranded) {
            // After 600 consecutive ticks the dwarf is moved. The counter then restarts, so
            // another 600 ticks must pass before a second move.
            if (++strandedTicks >= HARD_RETURN_TICKS) {
                // The post is unreachable in practice. Stop pathfinding and
                // move the dwarf home directly.
                strandedTicks = 0;
                this.getNavigation().stop();
                // The +0.5 offsets place the dwarf at the block centre, and it keeps its current
                // facing.
                snapTo(homePos.getX() + 0.5D, homePos.getY(),
                        homePos.getZ() + 0.5D, this.getYRot(), this.getXRot());
            }
        } else {
            strandedTicks = 0;
        }
    }

    //#endregion

    //#region Voice

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.DWARF_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.DWARF_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.DWARF_DEATH;
    }

    /** Low and slightly varying; a dwarf's voice is a muted grumbling. */
    public float getVoicePitch() {
        // Gives a pitch in the range [0.55, 0.65).
        return 0.55F + this.random.nextFloat() * 0.10F;
    }

    //#endregion

    //#region Stonesense │ Rock shrugs off the outside world

    /**
     * Harmful effects are ignored outright. Benign effects still apply.
     */
    @Override
    public boolean canBeAffected(MobEffectInstance effectInstance) {
        // Harmful effects are rejected before super is consulted, so no vanilla rule can re-admit
        // them.
        if (effectInstance.getEffect().value().getCategory()
                == MobEffectCategory.HARMFUL) {
            return false;
        }
        return super.canBeAffected(effectInstance);
    }

    /**
     * Magic damage does not harm a dwarf. It stays damageable by ordinary
     * weapons and terrain.
     */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The check is OR'd with super, so every vanilla invulnerability still applies.
        return source.is(DamageTypes.MAGIC)
                || source.is(DamageTypes.INDIRECT_MAGIC)
                || super.isInvulnerableTo(level, source);
    }

    //#endregion

    /**
     * Freezes the sleeper at their bed: stop navigation, zero the motion, and
     * pin the position onto the bed.
     */
    @Override
    public boolean startSleeping(BlockPos bedPos) {
        boolean sleeping = super.startSleeping(bedPos);
        // Navigation is stopped and the position pinned whatever super returns.
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.setPos(bedPos.getX() + 0.5D, bedPos.getY() + 0.6875D,
                bedPos.getZ() + 0.5D);
        return sleeping;
    }

    //#region No-YIELD │ Drops unmarked rewards

    // Dwarves drop nothing on death.
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Intentionally empty.
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    @Override
    public boolean shouldDropExperience() {
        return false;
    }

    //#endregion

    //#region Persistence │ Saving the post

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Null cannot be written as a long, so this flag records whether a post exists. A false
        // flag loads back as null and is reseeded on the next server tick.
        output.putBoolean("HasHome", homePos != null);
        if (homePos != null) {
            output.putLong("HomePos", homePos.asLong());
        }
        output.putInt("HomeRadius", homeRadius);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.homePos = input.getBooleanOr("HasHome", false)
                ? BlockPos.of(input.getLongOr("HomePos", 0L))
                : null;
        this.homeRadius = input.getIntOr("HomeRadius", DEFAULT_HOME_RADIUS);
    }

    //#endregion

    //#region ReturnHomeGoal │ Distance tether

    /**
     * The tether, as a goal: outside the home radius it paths back and keeps
     * walking until within half the radius. If it cannot walk there, the hard
     * leash moves the dwarf home.
     */
    static class ReturnHomeGoal extends Goal {

        private final AbstractDwarfEntity dwarf;
        private final double speed;

        ReturnHomeGoal(AbstractDwarfEntity dwarf, double speed) {
            this.dwarf = dwarf;
            this.speed = speed;
            // Claims MOVE only, so the look goals can keep running while the dwarf walks home.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        /**
         * Returns false with no post, so the goal never starts before one is seeded. Example:
         * radius 20 with radiusMul 0.5 gives a 10-block threshold, compared squared.
         */
        private boolean beyond(double radiusMul) {
            BlockPos home = dwarf.getHomePos();
            if (home == null) {
                return false;
            }
            double r = dwarf.getHomeRadius() * radiusMul;
            return dwarf.blockPosition().distSqr(home) > r * r;
        }

        @Override
        public boolean canUse() {
            // Starts outside the full radius and continues until inside half of it, which stops
            // the dwarf flickering at the edge. With the default radius: it starts beyond 20
            // blocks and stops within 10.
            return dwarf.getTarget() == null && !dwarf.isSleeping()
                    && !dwarf.suspendHomeLeash() && beyond(1.0);
        }

        @Override
        public boolean canContinueToUse() {
            return dwarf.getTarget() == null && !dwarf.isSleeping()
                    && !dwarf.suspendHomeLeash() && beyond(0.5);
        }

        @Override
        public void start() {
            moveHome();
        }

        @Override
        public void stop() {
            // Stops the path when the goal is interrupted, for example by a target, so the dwarf
            // does not keep walking home.
            dwarf.getNavigation().stop();
        }

        @Override
        public void tick() {
            // Re-issue the path whenever we go idle so a lost or blocked path is
            // re-picked toward home instead of freezing mid-leash.
            if (dwarf.getNavigation().isDone()) {
                moveHome();
            }
        }

        private void moveHome() {
            BlockPos home = dwarf.getHomePos();
            if (home != null) {
                dwarf.getNavigation().moveTo(home.getX() + 0.5D, home.getY(),
                        home.getZ() + 0.5D, speed);
            }
        }
    }

    //#endregion
}
