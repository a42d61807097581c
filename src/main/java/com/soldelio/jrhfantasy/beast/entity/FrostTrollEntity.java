package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

/**
 * The frost troll, a {@link TrollEntity} that throws ice at range. The ranged attack goes
 * through {@link RangedAttackMob#performRangedAttack} and {@link Projectile}, with the
 * projectile itself built by {@link FrostThrow}.
 */
public class FrostTrollEntity extends TrollEntity implements RangedAttackMob {
    public static final float FIRE_DAMAGE_MULTIPLIER = 2.0F;
    public static final float THROW_RANGE = 16.0F;
    public static final int THROW_INTERVAL_MIN = 20;
    public static final int THROW_INTERVAL_MAX = 40;
    /**
     * 25 squared is 5 blocks. No throw happens at 5 blocks or closer.
     */
    public static final double THROW_MIN_DIST_SQR = 25.0;

    public FrostTrollEntity(EntityType<? extends FrostTrollEntity> type, Level level) {
        super(type, level);
        // Powder snow and its top face are open terrain for this one.
        setPathfindingMalus(PathType.POWDER_SNOW, 0.0F);
        setPathfindingMalus(PathType.ON_TOP_OF_POWDER_SNOW, 0.0F);
    }

    /** Number of frost trolls finalized with spawn reason NATURAL. */
    public static final AtomicInteger NATURAL_SPAWNS = new AtomicInteger();

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The counter is bumped after super, and only for NATURAL spawns.
        if (reason == EntitySpawnReason.NATURAL) NATURAL_SPAWNS.incrementAndGet();
        // Empty-handed until the throw goal below puts ice in the hand.
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        return result;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(2, new ThrowGoal(this));
    }

    /**
     * Ranged throw goal, active only while {@link #shouldThrow()} holds. The mainhand holds
     * packed ice exactly while this goal runs: start shows it, stop empties the hand.
     */
    static final class ThrowGoal extends RangedAttackGoal {
        private final FrostTrollEntity troll;

        ThrowGoal(FrostTrollEntity troll) {
            // The goal uses speed 1.0, fires every 20-40 ticks, and has a 16-block attack radius.
            super(troll, 1.0D, THROW_INTERVAL_MIN, THROW_INTERVAL_MAX, THROW_RANGE);
            this.troll = troll;
        }

        @Override
        public boolean canUse() { return this.troll.shouldThrow() && super.canUse(); }

        @Override
        public boolean canContinueToUse() { return this.troll.shouldThrow() && super.canContinueToUse(); }

        @Override
        public void start() {
            super.start();
            this.troll.setAggressive(true);
            this.troll.setItemSlot(EquipmentSlot.MAINHAND, FrostThrow.heldStack());
            // A drop chance of 0 means the displayed ice never drops on death.
            this.troll.setDropChance(EquipmentSlot.MAINHAND, 0f);
        }

        @Override
        public void stop() {
            super.stop();
            this.troll.setAggressive(false);
            this.troll.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
    }

    /**
     * Throws only at a live target farther than {@link #THROW_MIN_DIST_SQR} (squared) and
     * outside melee range ({@link #isWithinMeleeAttackRange}).
     */
    boolean shouldThrow() {
        LivingEntity t = this.getTarget();
        // A dead or missing target never triggers a throw.
        return t != null && t.isAlive()
                && this.distanceToSqr(t) > THROW_MIN_DIST_SQR
                && !this.isWithinMeleeAttackRange(t);
    }

    /**
     * Throws an ice chunk at a third of the target's height, aimed upward by
     * {@code flat * TRAJECTORY_CORRECTION} so it arcs over horizontal distance.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float pow) {
        // On the client this does nothing. Projectiles are spawned only on the server.
        if (!(this.level() instanceof ServerLevel server)) return;
        Projectile chunk = FrostThrow.make(server, this);
        double dx = target.getX() - this.getX();
        // dy is measured from the projectile's own height, not the troll's feet.
        double dy = target.getY(0.3333333333333333D) - chunk.getY();
        double dz = target.getZ() - this.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // At 10 blocks horizontal, the aim is raised by 10 * 0.2 = 2. The launch velocity is 1.6.
        Projectile.spawnProjectileUsingShoot(chunk, server, FrostThrow.heldStack(),
                dx, dy + flat * FrostThrow.TRAJECTORY_CORRECTION, dz, 1.6F, rangedAttackUncertainty(server));
        // The pitch is 1/(0.8..1.2), which is about 0.83 to 1.25.
        this.playSound(FrostThrow.throwSound(), 1.0F, 1.0F / (this.getRandom().nextFloat() * 0.4F + 0.8F));
        this.swingForAttack(InteractionHand.MAIN_HAND);
    }

    /** Immune to freezing. */
    @Override
    public boolean canFreeze() { return false; }

    /** Powder snow does not trap this troll; other blocks slow it as usual. */
    @Override
    public void makeStuckInBlock(BlockState state, Vec3 speed) {
        // Only powder snow is exempt. Cobwebs and berry bushes still slow the troll.
        if (!state.is(Blocks.POWDER_SNOW))
            super.makeStuckInBlock(state, speed);
    }

    /** Fire damage is multiplied by {@link #FIRE_DAMAGE_MULTIPLIER}; other damage is unchanged. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fire damage of 4 becomes 8. Non-fire damage passes through unchanged.
        return super.hurtServer(level, source, source.is(DamageTypeTags.IS_FIRE)
                ? amount * FIRE_DAMAGE_MULTIPLIER : amount);
    }

    /**
     * Order: SpawnCaps refusal -> walk target -> faction spawn check -> reasons that ignore
     * light pass -> otherwise a dark cave spot that is also dark enough for monsters.
     */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // The first refusal returns false. Light-ignoring reasons still face the cap, walk-target
        // and faction checks.
        if (SpawnCaps.refuse(this, level, reason, 2, SpawnCaps.REFUSED_FROST_TROLL)) return false;
        // A negative walk-target value at the spawn position refuses the spawn.
        if (this.getWalkTargetValue(this.blockPosition(), level) < 0.0f) return false;
        if (!BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false)) return false;
        if (EntitySpawnReason.ignoresLightRequirements(reason)) return true;
        // darkCaveSpot already requires a ServerLevelAccessor, so the instanceof here only binds
        // the variable for the darkness check.
        return darkCaveSpot(level, this.blockPosition())
                && level instanceof ServerLevelAccessor server
                && Monster.isDarkEnoughToSpawn(server, this.blockPosition(), this.getRandom());
    }

    /** A dark cave spot: in the fantasy level, no block or sky light, and a sturdy floor. */
    public static boolean darkCaveSpot(LevelAccessor level, BlockPos pos) {
        // Outside the fantasy level, no spot ever qualifies.
        if (!(level instanceof ServerLevelAccessor s)
                || !s.getLevel().dimension().equals(JrhFantasy.FANTASY_LEVEL)) return false;
        // Both light channels must be dark.
        if (level.getBrightness(LightLayer.BLOCK, pos) != 0) return false;
        // Sky light of 0 means the spot is fully shut off from the sky.
        if (level.getBrightness(LightLayer.SKY, pos) != 0) return false;
        BlockPos below = pos.below();
        // The block below must be sturdy on its top face, so slabs or glass panes may fail.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }
}
