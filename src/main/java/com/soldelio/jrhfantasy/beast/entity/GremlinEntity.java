package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * <p>The gremlin: a small, weak monster that steals dropped items and runs.</p>
 *
 * <p><b>GOALS</b></p>
 * <ul>
 *   <li>{@link FleeGoal}: while the gremlin holds stolen loot, was hurt recently,
 *       or is at or below half health, it avoids players within {@link #FLEE_RANGE} blocks.</li>
 *   <li>{@link SeekDroppedItemGoal}: walks to the nearest dropped item that can be picked up.</li>
 *   <li>{@link MeleeAttackGoal}: its only offensive behaviour.</li>
 *   <li>{@link PackCohesionGoal}: stays close to the nearest other gremlin.</li>
 *   <li>{@link SeekVillageGoal}: periodically walks toward the nearest meeting point.</li>
 * </ul>
 *
 * <p><b>PACK SPAWN</b></p>
 * <p>{@link #finalizeSpawn} spawns packmates around the gremlin so that a pack has
 * {@link #PACK_MIN} to {@link #PACK_MAX} members, spread up to {@link #PACK_SPREAD}
 * blocks from it. Packmates that cannot be placed are skipped.</p>
 *
 * <p><b>ITEM STEALING</b></p>
 * <p>{@link #wantsToPickUp} is unconditionally true. Stolen loot is held in the main
 * hand, makes the gremlin persistent, and is always dropped on death.</p>
 *
 * <p><b>AUDIO</b></p>
 * <p>Idle, hurt, death, attack and a steal cue played from {@link #pickUpItem}.</p>
 */
public class GremlinEntity extends Monster {

  public static final double GREMLIN_MAX_HEALTH = 4.0D;
  public static final double GREMLIN_MOVEMENT_SPEED = 0.32D;
  public static final double GREMLIN_ATTACK_DAMAGE = 0.25D;
  public static final double GREMLIN_FOLLOW_RANGE = 16.0D;
  public static final float GREMLIN_WIDTH = 0.607F;
  public static final float GREMLIN_HEIGHT = 0.8F;
  public static final float GREMLIN_EYE = 0.547F;

  // Pack size range (total members) and spawn spread in blocks.
  public static final int PACK_MIN = 3;
  public static final int PACK_MAX = 4;
  public static final int PACK_SPREAD = 2;

  // Pack cohesion search range and stop distance (only when not fighting and not fleeing).
  public static final double PACK_COHESION_RANGE = 16.0D;
  public static final double PACK_COHESION_STOP = 3.0D;

  /** Detection radius for dropped items. */
  public static final double LOOT_SEEK_RANGE = 12.0D;
  /** Ticks between item and packmate scans. */
  public static final int LOOT_SCAN_PERIOD = 10;
  /** How long the gremlin keeps fleeing after being hurt, in ticks. */
  public static final int FLEE_AFTER_HURT_TICKS = 100;
  /** Distance within which fleeing gremlins avoid players. */
  public static final float FLEE_RANGE = 12.0F;
  /** Flee walk speed modifier. */
  public static final double FLEE_WALK_SPEED = 1.2D;
  /** Flee sprint speed modifier. */
  public static final double FLEE_SPRINT_SPEED = 1.5D;

  public GremlinEntity(EntityType<? extends GremlinEntity> type, Level level) {
    super(type, level);
    this.xpReward = 5;
    this.setCanPickUpLoot(true);
    // Stolen loot is always dropped when the gremlin dies.
    this.setDropChance(EquipmentSlot.MAINHAND, 1);
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Monster.createMonsterAttributes()
        .add(Attributes.MAX_HEALTH, GREMLIN_MAX_HEALTH)
        .add(Attributes.MOVEMENT_SPEED, GREMLIN_MOVEMENT_SPEED)
        .add(Attributes.ATTACK_DAMAGE, GREMLIN_ATTACK_DAMAGE)
        .add(Attributes.FOLLOW_RANGE, GREMLIN_FOLLOW_RANGE);
  }

  @Override
  protected void registerGoals() {
    this.goalSelector.addGoal(0, new FloatGoal(this));
    // Fleeing outranks item seeking and melee, so a running gremlin drops those goals.
    this.goalSelector.addGoal(1, new GremlinEntity.FleeGoal(this));
    this.goalSelector.addGoal(2, new GremlinEntity.SeekDroppedItemGoal(this));
    // The true flag keeps it chasing a target even when it loses sight of it.
    this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, true));
    this.goalSelector.addGoal(4, new GremlinEntity.PackCohesionGoal(this));
    this.goalSelector.addGoal(5, new GremlinEntity.SeekVillageGoal(this));
    this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
    this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
    this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    // The empty array means damage from no class is ignored.
    this.targetSelector.addGoal(1, (new HurtByTargetGoal(this, new Class[0])));
  }

  /** The gremlin wants any item. */
  @Override
  public boolean wantsToPickUp(ServerLevel level, ItemStack stack) {
    return true;
  }

  /** Whether the gremlin holds stolen loot in its main hand. */
  public boolean hasStolenLoot() {
    return !this.getMainHandItem().isEmpty();
  }

  /** Ticks since the last hit; reset to 0 on hurt, counted up to the flee limit on the server. */
  private int ticksSinceHurt = FLEE_AFTER_HURT_TICKS;

  public boolean isRecentlyHurt() {
    return this.ticksSinceHurt < FLEE_AFTER_HURT_TICKS;
  }

  public boolean isBelowHalfHealth() {
    // Uses <=, so with 4 max health a gremlin at exactly 2 already counts.
    return this.getHealth() <= this.getMaxHealth() * 0.5F;
  }

  /** Whether the gremlin should run: stolen loot, hurt recently, or at half health or less. */
  public boolean isRunningAway() {
    // Any main-hand item counts, so once it holds something it keeps running away. Item seeking,
    // pack cohesion and attacks then stay off until the hand is empty.
    return this.hasStolenLoot() || this.isRecentlyHurt() || this.isBelowHalfHealth();
  }

  @Override
  public void aiStep() {
    // Counting stops at the limit, so the value cannot overflow. Only the server counts, which
    // matches the server-only reset in hurtServer.
    if (!this.level().isClientSide() && this.ticksSinceHurt < FLEE_AFTER_HURT_TICKS) {
      this.ticksSinceHurt++;
    }
    super.aiStep();
  }

  @Override
  public boolean hurtServer(net.minecraft.server.level.ServerLevel level, DamageSource source, float amount) {
    boolean hurt = super.hurtServer(level, source, amount);
    if (hurt) {
      // Reset only when damage was actually applied. Blocked or ignored hits do not start a flee.
      this.ticksSinceHurt = 0;
    }
    return hurt;
  }

  /** A gremlin that is running away won't attack. */
  @Override
  public boolean canAttack(LivingEntity target) {
    // Every accepted hit makes it run for FLEE_AFTER_HURT_TICKS, so it cannot attack for at least
    // that long after being hurt.
    return !this.isRunningAway() && super.canAttack(target);
  }

  @Override
  public SpawnGroupData finalizeSpawn(
      ServerLevelAccessor level,
      DifficultyInstance difficulty,
      EntitySpawnReason reason,
      SpawnGroupData groupData) {
    SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
    // Total pack size including this gremlin: 3 + nextInt(2) gives 3 or 4, so the loop below adds
    // 2 or 3 mates.
    int packSize = PACK_MIN + this.getRandom().nextInt(PACK_MAX - PACK_MIN + 1);

    // Starts at 1 because this gremlin is the first member. Failed mates are not retried, so a
    // pack can end up smaller than PACK_MIN.
    for (int i = 1; i < packSize; i++) {
      // Packmates are only constructed here and never go through finalizeSpawn, so they do not
      // spawn packs of their own.
      GremlinEntity mate = ModTypes.gremlinType(this).create(this.level(), EntitySpawnReason.MOB_SUMMONED);
      // A mate that could not be created is skipped without being counted in PACKMATES_SKIPPED.
      if (mate == null) {
        continue;
      }
      // Each offset is uniform in [-PACK_SPREAD, PACK_SPREAD), so -2 to just under 2 blocks on
      // each axis.
      double dx = (this.getRandom().nextDouble() - 0.5D) * 2.0D * PACK_SPREAD;
      double dz = (this.getRandom().nextDouble() - 0.5D) * 2.0D * PACK_SPREAD;
      // Packmates keep this gremlin's foot height; spots that fail placement or collide are skipped.
      mate.snapTo(this.getX() + dx, this.getY(), this.getZ() + dz, this.getRandom().nextFloat() * 360.0F, 0.0F);
      if (SpawnPlacements.isSpawnPositionOk(mate.getType(), level, mate.blockPosition())
          && level.noCollision(mate)) {
        level.addFreshEntity(mate);
      } else {
        // Static and atomic, so this one count is shared by every gremlin in every level.
        PACKMATES_SKIPPED.incrementAndGet();
        // The mate was never added to the level; discarding it drops it cleanly.
        mate.discard();
      }
    }
    return result;
  }

  /** Typed access to the gremlin's own entity type. */
  private static final class ModTypes {
    static EntityType<GremlinEntity> gremlinType(GremlinEntity self) {
      // Unchecked cast. It holds because a GremlinEntity is only built with an EntityType of
      // GremlinEntity or a subtype.
      return (EntityType<GremlinEntity>) self.getType();
    }
  }

  /** Avoids players while the gremlin is running away. */
  static class FleeGoal extends AvoidEntityGoal<Player> {
    private final GremlinEntity gremlin;

    FleeGoal(GremlinEntity gremlin) {
      super(gremlin, Player.class, FLEE_RANGE, FLEE_WALK_SPEED, FLEE_SPRINT_SPEED);
      this.gremlin = gremlin;
    }

    @Override
    public boolean canUse() {
      return gremlin.isRunningAway() && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
      return gremlin.isRunningAway() && super.canContinueToUse();
    }
  }

  /**
   * Walks to the nearest dropped item within {@link #LOOT_SEEK_RANGE} that can be picked up,
   * scanning every {@link #LOOT_SCAN_PERIOD} ticks while the gremlin is not running away.
   */
  static class SeekDroppedItemGoal extends Goal {
    private final GremlinEntity gremlin;
    private net.minecraft.world.entity.item.ItemEntity quarry;
    private int scanCooldown;

    SeekDroppedItemGoal(GremlinEntity gremlin) {
      this.gremlin = gremlin;
      this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
      if (gremlin.isRunningAway()) {
        return false;
      }
      // The cooldown counts canUse calls rather than ticks. With a period of 10, it scans on one
      // call in eleven.
      if (this.scanCooldown > 0) {
        this.scanCooldown--;
        return false;
      }
      this.scanCooldown = LOOT_SCAN_PERIOD;
      AABB box = gremlin.getBoundingBox().inflate(LOOT_SEEK_RANGE);
      List<ItemEntity> items = gremlin.level().getEntitiesOfClass(
          ItemEntity.class,
          box,
          candidate -> candidate.isAlive() && !candidate.hasPickUpDelay());
      ItemEntity best = null;
      // The search starts at the range squared, 144, so items in the box corners beyond 12 blocks
      // are ignored. Because the test is <=, the later of two equally near items wins.
      double bestSq = LOOT_SEEK_RANGE * LOOT_SEEK_RANGE;
      for (ItemEntity item : items) {
        double d = gremlin.distanceToSqr(item);
        if (d <= bestSq) {
          bestSq = d;
          best = item;
        }
      }
      this.quarry = best;
      return best != null;
    }

    @Override
    public boolean canContinueToUse() {
      return quarry != null
          && quarry.isAlive()
          && !gremlin.isRunningAway()
          && gremlin.distanceToSqr(quarry) <= LOOT_SEEK_RANGE * LOOT_SEEK_RANGE;
    }

    @Override
    public void start() {
      // Reuses the flee walk modifier, 1.2, so it approaches loot faster than it strolls.
      gremlin.getNavigation().moveTo(quarry, FLEE_WALK_SPEED);
    }

    @Override
    public void stop() {
      this.quarry = null;
      gremlin.getNavigation().stop();
    }

    @Override
    public void tick() {
      if (quarry == null) {
        return;
      }
      gremlin.getLookControl().setLookAt(quarry, 30.0F, 30.0F);
      // Re-paths when the path ends without the item having been collected, for example after the
      // item moved.
      if (gremlin.getNavigation().isDone()) {
        gremlin.getNavigation().moveTo(quarry, FLEE_WALK_SPEED);
      }
    }
  }

  /**
   * When the gremlin has no target and is not running away, moves toward the nearest other
   * gremlin within {@link #PACK_COHESION_RANGE} until it is within {@link #PACK_COHESION_STOP} blocks.
   */
  static class PackCohesionGoal extends Goal {
    private final GremlinEntity gremlin;
    private GremlinEntity packmate;
    private int scanCooldown;

    PackCohesionGoal(GremlinEntity gremlin) {
      this.gremlin = gremlin;
      this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
      if (gremlin.getTarget() != null || gremlin.isRunningAway()) {
        return false;
      }
      if (this.scanCooldown > 0) {
        this.scanCooldown--;
        return false;
      }
      this.scanCooldown = LOOT_SCAN_PERIOD;
      AABB box = gremlin.getBoundingBox().inflate(PACK_COHESION_RANGE);
      GremlinEntity best = null;
      // Any gremlin in the box counts as a candidate, including ones in the corners beyond
      // PACK_COHESION_RANGE.
      double bestSq = Double.MAX_VALUE;
      for (GremlinEntity other : gremlin.level().getEntitiesOfClass(
          GremlinEntity.class,
          box,
          o -> o != gremlin && o.isAlive())) {
        double d = gremlin.distanceToSqr(other);
        if (d < bestSq) {
          bestSq = d;
          best = other;
        }
      }
      // If the nearest packmate is already within 3 blocks (9 squared), there is nothing to do.
      if (best == null || bestSq <= PACK_COHESION_STOP * PACK_COHESION_STOP) {
        return false;
      }
      this.packmate = best;
      return true;
    }

    @Override
    public boolean canContinueToUse() {
      return packmate != null
          && packmate.isAlive()
          && gremlin.getTarget() == null
          && !gremlin.isRunningAway()
          && gremlin.distanceToSqr(packmate) > PACK_COHESION_STOP * PACK_COHESION_STOP;
    }

    @Override
    public void start() {
      gremlin.getNavigation().moveTo(packmate, 1.0D);
    }

    @Override
    public void stop() {
      this.packmate = null;
      gremlin.getNavigation().stop();
    }

    @Override
    public void tick() {
      if (packmate != null && gremlin.getNavigation().isDone()) {
        gremlin.getNavigation().moveTo(packmate, 1.0D);
      }
    }
  }

  @Override
  protected void pickUpItem(ServerLevel level, ItemEntity item) {
    // The count is taken before the pickup because a pickup may take only part of a stack.
    int countBefore = item.getItem().getCount();
    super.pickUpItem(level, item);
    // Only react when the pickup actually took something.
    boolean taken = item.isRemoved() || item.getItem().getCount() < countBefore;
    if (!taken) {
      return;
    }
    this.playSound(ModSounds.MOB_GREMLIN_STEAL, STEAL_VOLUME, 1.0F);

    // Holding stolen loot keeps the gremlin from despawning.
    if (this.hasStolenLoot()) {
      // The item may have gone somewhere other than the main hand, so persistence depends on the
      // main hand afterwards.
      this.setPersistenceRequired();
    }
  }

  /**
   * Every {@link #VILLAGE_SCAN_INTERVAL} ticks, looks for the nearest {@link PoiTypes#MEETING}
   * point within {@link #VILLAGE_SEARCH_RADIUS} blocks and walks toward it while farther than
   * {@link #VILLAGE_ARRIVED} blocks and without a target.
   */
  static class SeekVillageGoal extends Goal {
    private final GremlinEntity gremlin;
    private int cooldown;
    private @Nullable BlockPos village;

    SeekVillageGoal(GremlinEntity gremlin) {
      this.gremlin = gremlin;
      this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
      if (gremlin.getTarget() != null) {
        return false;
      }
      if (this.cooldown > 0) {
        this.cooldown--;
        return false;
      }
      // The cooldown is set before the server check, so client calls also wait the full interval.
      this.cooldown = VILLAGE_SCAN_INTERVAL;
      if (!(gremlin.level() instanceof ServerLevel server)) {
        return false;
      }
      this.village = server.getPoiManager()
          .findClosest(h -> h.is(PoiTypes.MEETING), gremlin.blockPosition(),
              VILLAGE_SEARCH_RADIUS, PoiManager.Occupancy.ANY)
          .orElse(null);
      if (this.village == null) {
        return false;
      }
      // Compares block positions: beyond 12 blocks, 144 squared, it starts moving.
      return gremlin.blockPosition().distSqr(this.village) > VILLAGE_ARRIVED * VILLAGE_ARRIVED;
    }

    @Override
    public boolean canContinueToUse() {
      return village != null
          && gremlin.getTarget() == null
          && !gremlin.getNavigation().isDone()
          && gremlin.blockPosition().distSqr(village) > VILLAGE_ARRIVED * VILLAGE_ARRIVED;
    }

    @Override
    public void start() {
      if (this.village != null) {
        // Aims at the block's horizontal centre.
        gremlin.getNavigation().moveTo(village.getX() + 0.5D, village.getY(), village.getZ() + 0.5D, 1.0D);
      }
    }

    @Override
    public void stop() {
      this.village = null;
      gremlin.getNavigation().stop();
    }
  }

  private static final int VILLAGE_SCAN_INTERVAL = 600;
  public static final int VILLAGE_SEARCH_RADIUS = 64;
  /** Distance within which the gremlin counts as having reached the village. */
  private static final double VILLAGE_ARRIVED = 12.0D;

  /** Natural spawns succeed one time in this many. */
  public static final int NATURAL_ONE_IN = 20;

  /** Idle sound interval in ticks and volume. */
  public static final int IDLE_INTERVAL = 240;
  public static final float IDLE_VOLUME = 0.5F;
  /** Volume of the steal cue played from {@link #pickUpItem}. */
  public static final float STEAL_VOLUME = 0.5F;

  @Override
  public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
    // The 1-in-20 roll applies only to natural spawns. Other spawn reasons skip it.
    if (reason == EntitySpawnReason.NATURAL && this.getRandom().nextInt(NATURAL_ONE_IN) != 0) {
      return false;
    }
    if (!super.checkSpawnRules(level, reason)) {
      return false;
    }
    return BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false);
  }

  @Override
  protected SoundEvent getAmbientSound() {
    return ModSounds.MOB_GREMLIN_IDLE;
  }

  /** Count of packmates that could not be placed during pack spawning. */
  public static final AtomicInteger PACKMATES_SKIPPED = new AtomicInteger();

  @Override
  public int getAmbientSoundInterval() {
    return IDLE_INTERVAL;
  }

  @Override
  public void playAmbientSound() {
    SoundEvent idle = this.getAmbientSound();
    // Guards against a null ambient sound, for example if getAmbientSound is overridden.
    if (idle != null) {
      this.playSound(idle, IDLE_VOLUME, this.getVoicePitch());
    }
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource damageSource) {
    return ModSounds.MOB_GREMLIN_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return ModSounds.MOB_GREMLIN_DEATH;
  }

  @Override
  public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
    boolean hit = super.doHurtTarget(serverLevel, target);
    if (hit) {
      // The attack cue plays only when the hit landed.
      this.playSound(ModSounds.MOB_GREMLIN_ATTACK, 1.0F, 1.0F);
    }
    return hit;
  }
}
