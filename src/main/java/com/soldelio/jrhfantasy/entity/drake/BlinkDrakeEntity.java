/*
 * A flying, gravity-free mob that shoots fireballs at its target and now and then teleports to a
 * random nearby air spot. The constructor and createNavigation set it up to fly. RangedAttackGoal
 * drives performRangedAttack, and customServerAiStep makes one random roll per server tick to call
 * blink. Two static counters are shared by every instance: one counts passed rolls and the other
 * counts successful blinks, so their gap is the number of attempts that found no spot. hurtServer
 * turns the drake on whatever living entity damaged it.
 */
package com.soldelio.jrhfantasy.entity.drake;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class BlinkDrakeEntity extends PathfinderMob implements RangedAttackMob {


    // Enderman-style blink tuning — a constant per-tick random roll. A LOWER chance means a blink
    // less often, so the mob holds a position long enough to use its fireball.
    /** Enderman's vanilla blink chance, for reference. */
    public static final float ENDERMAN_BLINK_CHANCE_PER_TICK = 0.04f;
    /** Per-tick chance of attempting a blink. */
    public static final float BLINK_CHANCE_PER_TICK = 0.0025f;
    /** Maximum offset per axis from the current position for a blink destination. */
    public static final int BLINK_RANGE = 32;

    // Bounding box dimensions.
    public static final float BOX_WIDTH  = 0.82f;
    public static final float BOX_HEIGHT = 1.4f;
    public static final float BOX_EYE    = 1.33f;

    public BlinkDrakeEntity(EntityType<? extends BlinkDrakeEntity> type, Level level) {
        super(type, level);
        // With hoversInPlace set to true, the move control keeps the mob gravity-free while idle,
        // and setNoGravity makes it float from spawn onward.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.FLYING_SPEED, 0.41)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation lets it path through open air; doors and water floating are turned
        // off.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(false);
        return nav;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed modifier 1.0, one shot every 40 ticks, within 20 blocks of the target.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0D, 40, 20.0F));
        this.goalSelector.addGoal(3, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 12.0F));
        // Passing BlinkDrakeEntity.class stops a drake from retaliating against another drake that
        // hit it.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, BlinkDrakeEntity.class));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // At 0.0025 a roll passes about once per 400 ticks, roughly 20 seconds at 20 ticks per
        // second; the enderman rate of 0.04 would be once per 25 ticks.
        if (this.random.nextFloat() < BLINK_CHANCE_PER_TICK) {
            // This counts every passed roll, whether or not blink then finds a destination.
            BLINK_ROLLS_PASSED.incrementAndGet();
            this.blink();
        }
    }

    /**
     * Enderman-style instantaneous teleport to a random nearby spot: up to 16 attempts, each a
     * single teleportTo with a sound at the origin and the destination.
     */
    public boolean blink() {
        // Teleporting is server-only, and a dead mob never moves; both cases return false.
        if (this.level().isClientSide() || !this.isAlive()) return false;
        for (int attempt = 0; attempt < 16; attempt++) {
            // nextDouble() - 0.5 lies in [-0.5, 0.5), so times 2 × 32 the X and Z offsets fall in
            // [-32, 32).
            double nx = this.getX() + (this.random.nextDouble() - 0.5) * 2.0 * BLINK_RANGE;
            // The Y offset is a whole number from -32 to 31.
            double ny = this.getY() + (this.random.nextInt(BLINK_RANGE * 2) - BLINK_RANGE);
            double nz = this.getZ() + (this.random.nextDouble() - 0.5) * 2.0 * BLINK_RANGE;
            // This keeps the destination inside the world height. For example, at Y -60 with a
            // minimum of -64, a roll of -32 gives -92, which is clamped to -62.
            ny = Mth.clamp(ny, this.level().getMinY() + 2, this.level().getMaxY() - 3);
            BlockPos dest = BlockPos.containing(nx, ny, nz);
            // The feet block and the block above must both be air, and the current box shifted by
            // the same offset must not collide with anything.
            if (this.level().getBlockState(dest).isAir()
                    && this.level().getBlockState(dest.above()).isAir()
                    && this.level().noCollision(this, this.getBoundingBox().move(
                            nx - this.getX(), ny - this.getY(), nz - this.getZ()))) {
                // Played before teleportTo, so the first sound uses the old coordinates and the
                // second uses the new ones.
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
                this.teleportTo(nx, ny, nz);
                this.level().playSound(null, nx, ny, nz,
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);
                BLINKS.incrementAndGet();
                return true;
            }
        }
        // After 16 unusable destinations the drake stays where it is.
        return false;
    }

    /**
     * Counts only blinks that actually moved a drake, across all instances.
     */
    public static final AtomicInteger BLINKS           = new AtomicInteger();
    /** Counts each time a per-tick roll passes and a blink is attempted. */
    public static final AtomicInteger BLINK_ROLLS_PASSED = new AtomicInteger();

    /**
     * It flies, so falls never hurt it.
     */
    @Override
    public boolean causeFallDamage(double d, float e, DamageSource s) { return false; }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.BLINK_DRAKE_AMBIENT; }
    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.BLINK_DRAKE_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.BLINK_DRAKE_DEATH; }

    /**
     * Fire one fireball toward {@code target} from eye position at mid-body height.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Projectiles are spawned only on the server.
        if (this.level().isClientSide()) return;

        Vec3 eye = this.getEyePosition();
        // Horizontally the aim runs from the eye; vertically it runs from mid-body to the target's
        // mid-height. Example: a drake at Y 70 aims from 70.7, and a 1.8-tall target at 64 sits at
        // 64.9, so dy is -5.8.
        Vec3 toward = new Vec3(target.getX() - eye.x,
                target.getY(0.5D) - (this.getY() + this.getBbHeight() * 0.5D),
                target.getZ() - eye.z);

        // Normalizing makes the launch vector 0.35 long at any distance.
        BlinkDrakeFireball proj = new BlinkDrakeFireball(
                ModEntities.BLINK_DRAKE_FIREBALL, this, toward.normalize().scale(0.35D), this.level());
        // The fireball starts at the same point the aim was measured from.
        proj.setPos(eye.x, this.getY() + this.getBbHeight() * 0.5D, eye.z);
        this.level().addFreshEntity(proj);

        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.0f, 1.2f);
    }

    /** Targets any living attacker that actually hurt it, other than itself or another blink drake. */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) {
        // It retargets only when the superclass reports that damage was taken.
        boolean ok = super.hurtServer(serverLevel, source, amount);
        // getEntity gives the entity behind the damage, so a shooter is targeted rather than its
        // projectile.
        if (ok && source.getEntity() instanceof LivingEntity attacker
                && attacker != this && !(attacker instanceof BlinkDrakeEntity)) {
            this.setTarget(attacker);
        }
        return ok;
    }

}
