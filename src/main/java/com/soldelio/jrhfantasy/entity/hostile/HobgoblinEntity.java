/*
 * A goblin variant that leads a goblin camp through the CampKing hooks, holding the camp plot, a
 * home anchor and two camp latches that KingCamp and CampBuild read and set. Each aiStep runs the
 * inherited goblin AI first, then KingCamp.serverTick, then CampBuild.buildTick, and a priority-6
 * prowl goal is added on top of the goblin goals. The home anchor is pinned at the spawn spot in
 * finalizeSpawn, or lazily on first use if a save lacks it, and serves as the camp's fallback
 * center. Both anchors and the abandoned flag round-trip through save data, and the hobgoblin
 * never despawns by distance.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Hobgoblin — the elite sibling of {@link GoblinEntity}. Spawned by {@link HobgoblinSpawner}
 * from a dense goblin clump; leads a goblin camp. Same basic melee as the goblin, a bit
 * stockier and with its own voice.
 */
public class HobgoblinEntity extends GoblinEntity implements CampKing {
    /**
     * These values feed createAttributes; a SCALE of 1.0 leaves the hitbox at BASE_DIMENSIONS.
     */
    public static final double HOBGOBLIN_MAX_HEALTH = 20.0;
    public static final double HOBGOBLIN_ATTACK_DAMAGE = 4.0;
    public static final double HOBGOBLIN_SCALE = 1.0;
    public static final double HOBGOBLIN_FOLLOW_RANGE = 28.0;
    /** Camp fallback radius around the hobgoblin's home anchor. */
    public static final double HOB_TERRITORY_RADIUS = 40.0;

    /**
     * A box 0.6 wide and 2.0 tall with eyes at 1.79, returned for every pose by
     * getDefaultDimensions.
     */
    private static final net.minecraft.world.entity.EntityDimensions BASE_DIMENSIONS =
            net.minecraft.world.entity.EntityDimensions.scalable(0.6F, 2.0F).withEyeHeight(1.79F);

    /**
     * This is written to save data. If a save lacks it, it stays null until getHomeAnchor next
     * sets it from wherever the hobgoblin stands then.
     */
    private net.minecraft.core.BlockPos homeAnchor;
    /** This hobgoblin's camp plot. */
    private net.minecraft.core.BlockPos campAnchor;
    /** Latched once {@link KingCamp} finds this camp's population at its cap. */
    private boolean campAtCapLogged;
    /** Latched once the camp build is given up. */
    private boolean campBuildAbandoned;

    public HobgoblinEntity(EntityType<? extends HobgoblinEntity> type, Level level) {
        super(type, level);
    }

    @Override public net.minecraft.core.BlockPos getCampAnchor() { return campAnchor; }
    @Override public void setCampAnchor(net.minecraft.core.BlockPos anchor) { this.campAnchor = anchor; }
    /**
     * Camp membership is counted by GoblinEntity class, so plain goblins and other hobgoblins both
     * match.
     */
    @Override public Class<? extends net.minecraft.world.entity.Mob> campFactionClass() { return GoblinEntity.class; }
    @Override public String campFactionName() { return "hobgoblin"; }
    /**
     * Goes through getHomeAnchor, so asking for the fallback center can itself pin the home anchor
     * at the current position.
     */
    @Override public net.minecraft.core.BlockPos campFallbackCenter() { return getHomeAnchor(); }
    @Override public double campFallbackRadius() { return HOB_TERRITORY_RADIUS; }
    @Override public boolean isCampAtCapLogged() { return campAtCapLogged; }
    @Override public void setCampAtCapLogged(boolean logged) { this.campAtCapLogged = logged; }
    @Override public CampFaction campFaction() { return CampFaction.GOBLIN; }
    @Override public boolean isCampBuildAbandoned() { return campBuildAbandoned; }
    @Override public void setCampBuildAbandoned(boolean abandoned) { this.campBuildAbandoned = abandoned; }

    /**
     * The first call with no anchor fixes it at the current block; later calls return that same
     * spot even after the hobgoblin moves away.
     */
    public net.minecraft.core.BlockPos getHomeAnchor() {
        if (homeAnchor == null) {
            homeAnchor = blockPosition();
        }
        return homeAnchor;
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(
            net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.DifficultyInstance difficulty,
            net.minecraft.world.entity.EntitySpawnReason reason,
            net.minecraft.world.entity.SpawnGroupData data) {
        net.minecraft.world.entity.SpawnGroupData result =
                super.finalizeSpawn(level, difficulty, reason, data);
        // Set after super so the anchor is the final spawn block, replacing any value already
        // held.
        homeAnchor = blockPosition();
        refreshDimensions(); // re-apply the dimensions so the hitbox and eye height match
        return result;
    }

    @Override
    protected net.minecraft.world.entity.EntityDimensions getDefaultDimensions(
            net.minecraft.world.entity.Pose pose) {
        return BASE_DIMENSIONS;
    }

    /**
     * The goblin's own goals are kept; the prowl goal is added after them.
     */
    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 6 sits below the fighting goals.
        this.goalSelector.addGoal(6, new KingCamp.CampKingProwlGoal<>(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Camp upkeep runs after the base AI step, and the build tick follows it.
        KingCamp.serverTick(this);
        CampBuild.buildTick(this);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        // A presence flag comes before each position, so on read the flag alone decides between a
        // position and null.
        output.putBoolean("HasCampAnchor", campAnchor != null);
        if (campAnchor != null) output.putLong("CampAnchor", campAnchor.asLong());
        output.putBoolean("HasHomeAnchor", homeAnchor != null);
        if (homeAnchor != null) output.putLong("HomeAnchor", homeAnchor.asLong());
        output.putBoolean("CampBuildAbandoned", campBuildAbandoned);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        // If a flag is missing it reads as false and the anchor is null; the 0L default is only
        // used when the flag is true but the position key is absent.
        campAnchor = input.getBooleanOr("HasCampAnchor", false)
                ? net.minecraft.core.BlockPos.of(input.getLongOr("CampAnchor", 0L)) : null;
        homeAnchor = input.getBooleanOr("HasHomeAnchor", false)
                ? net.minecraft.core.BlockPos.of(input.getLongOr("HomeAnchor", 0L)) : null;
        // Only this latch is saved; campAtCapLogged is not written here.
        campBuildAbandoned = input.getBooleanOr("CampBuildAbandoned", false);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        // Starts from the standard monster attributes and overrides health, damage, follow range
        // and scale, with a fixed speed of 0.23.
        return net.minecraft.world.entity.monster.Monster.createMonsterAttributes()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH, HOBGOBLIN_MAX_HEALTH)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, 0.23)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, HOBGOBLIN_ATTACK_DAMAGE)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE, HOBGOBLIN_FOLLOW_RANGE)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.SCALE, HOBGOBLIN_SCALE);
    }

    // --- Voice ---

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() { return ModSounds.HOBGOBLIN_AMBIENT; }
    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource source) { return ModSounds.HOBGOBLIN_HURT; }
    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() { return ModSounds.HOBGOBLIN_DEATH; }
    @Override
    protected net.minecraft.sounds.SoundEvent getAggroSound() { return ModSounds.HOBGOBLIN_AGGRO; }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Returning false keeps the camp leader loaded as a persistent mob however far away
        // players are.
        return false;
    }
}
