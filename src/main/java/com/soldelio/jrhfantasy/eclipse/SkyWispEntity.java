package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Sky Wisp: an eclipse creature. It flies, shoots bolts at what it can see after
 * gathering light for a moment, and on taking damage it blinks: a short jump through
 * clear air, at most once per cooldown. It needs the eclipse and leaves without it, like
 * the other eclipse creatures.
 */
public class SkyWispEntity extends Monster implements RangedAttackMob {
    /** Ticks between shots while it has a target in range and sight. */
    public static final int BOLT_INTERVAL = 50;

    /** Max meters from the target it starts a shot; beyond this it closes the gap. */
    public static final float BOLT_RANGE = 20.0F;

    private int blinkCooldown;

    /** Ticks left to gather light before the next bolt leaves; 0 means not charging. While
     * charging it still flies; it will not shoot if the target is gone or out of sight. */
    private int charge;

    /** Whom the gathering bolt flies at; kept so the shot goes even if the AI moved on. */
    private LivingEntity chargeTarget;

    public SkyWispEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Turn limit 20; true makes it hover in place instead of sinking.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
        this.xpReward = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.FLYING_SPEED, 0.5)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // No melee goal: it fights at a distance and its blink is its defense.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, BOLT_INTERVAL, 60, BOLT_RANGE));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomFlyingGoal(this, 0.8));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Retaliation ranks above the nearest player, so whatever hit it becomes its target first.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ---- attack ----

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // mid-charge it ignores the goal's shot attempts: one bolt at a time
        if (charge > 0) return;
        int ticks = SkyWispSettings.get().boltChargeTicks();
        // Kept so the delayed shot still goes to this target after the goal switches.
        chargeTarget = target;
        if (ticks <= 0) {
            fireBolt(target); // no wind-up configured: the bolt leaves at once
            return;
        }
        charge = ticks;
        // the sound that says it is about to shoot
        playSound(SoundEvents.BEACON_POWER_SELECT, 1.0F, 1.8F);
    }

    /** Releases a bolt from the eye toward the target's eye. */
    public void fireBolt(LivingEntity target) {
        Vec3 from = getEyePosition();
        Vec3 dir = target.getEyePosition().subtract(from).normalize();
        SkyWispBolt bolt = new SkyWispBolt(EclipseEntities.SKY_WISP_BOLT, this, dir, level());
        // Spawned 1.2 blocks ahead along the aim so the bolt does not start inside the wisp
        // itself.
        bolt.setPos(from.x + dir.x * 1.2, from.y + dir.y * 1.2, from.z + dir.z * 1.2);
        level().addFreshEntity(bolt);
        playSound(SoundEvents.SHULKER_SHOOT, 1.0F, 1.4F);
    }

    /** True while the wisp is gathering its light. */
    public boolean isCharging() {
        return charge > 0;
    }

    // ---- eclipse clock: the wisp needs the eclipse ----

    private long lastPlayerNear = -1L;

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (blinkCooldown > 0) blinkCooldown--;

        // wind-up: gather the light (particles converging on it), then shoot what was chosen
        if (charge > 0) {
            charge--;
            // Floored at 1 so a charge time changed to 0 mid-charge cannot divide by zero. With 20
            // ticks, the first tick draws 2 sparks and the last draws 8.
            int total = Math.max(1, SkyWispSettings.get().boltChargeTicks());
            // sparks drawn in from around the wisp, thicker as the shot nears
            int n = 2 + (int) (6.0 * (total - charge) / total);
            Vec3 c = getBoundingBox().getCenter();
            for (int i = 0; i < n; i++) {
                double ax = random.nextDouble() * Math.PI * 2;
                double r = 1.6;
                // With a count of 0 the offsets act as a velocity scaled by 0.12. Each spark
                // therefore moves inward toward the wisp.
                level.sendParticles(ParticleTypes.END_ROD,
                        c.x + Math.cos(ax) * r, c.y + (random.nextDouble() - 0.5) * 1.6, c.z + Math.sin(ax) * r,
                        0, -Math.cos(ax), 0, -Math.sin(ax), 0.12);
            }
            if (charge == 0) {
                LivingEntity t = chargeTarget;
                chargeTarget = null;
                // fire only if the target is still worth it (alive, here, in sight)
                if (t != null && t.isAlive() && t.level() == level && hasLineOfSight(t)) {
                    fireBolt(t);
                }
            }
        }
        // Charge and cooldown count every tick; the eclipse check below runs once a second.
        if (tickCount % 20 != 0) return;
        // While it may live here, the leave timer resets to -1. Long.MIN_VALUE from stayOrLeave
        // means it must go.
        if (EclipseCreatures.mayLive(level, false)) {
            lastPlayerNear = -1L;
            return;
        }
        lastPlayerNear = EclipseCreatures.stayOrLeave(level, this, lastPlayerNear);
        if (lastPlayerNear == Long.MIN_VALUE) {
            EclipseCreatures.witherAway(level, this);
        }
    }

    // ---- blink: struck, it jumps through clear air, never into a solid ----

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Blinks only on damage actually taken, while alive and off cooldown.
        if (hurt && isAlive() && blinkCooldown <= 0) {
            double moved = tryBlink(level);
            // the cooldown is spent only when it actually jumped
            if (moved >= 0) {
                blinkCooldown = SkyWispSettings.get().blinkCooldownTicks();
            }
        }
        return hurt;
    }

    /** Tries to jump a random distance up to the configured maximum in a random direction.
     * Returns the distance moved, or -1 if no candidate was clear (nothing moved). */
    public double tryBlink(ServerLevel level) {
        double max = SkyWispSettings.get().blinkMaxDistance();
        if (max <= 0) return -1.0;
        for (int i = 0; i < BLINK_TRIES; i++) {
            // Vertical spread is halved, so blinks lean sideways. Normalizing the Gaussian gives a
            // random direction.
            Vec3 d = new Vec3(random.nextGaussian(), random.nextGaussian() * 0.5, random.nextGaussian());
            // Near-zero vectors are skipped, since they cannot be normalized into a usable
            // direction.
            if (d.lengthSqr() < 1.0E-4) continue;
            // Distance is 34-100% of the maximum; the 5-block default gives 1.7 to 5 blocks.
            d = d.normalize().scale(max * (0.34 + 0.66 * random.nextDouble()));
            // Destinations in unloaded chunks are never tried.
            if (!level.isLoaded(BlockPos.containing(position().add(d)))) continue;
            if (clearPath(level, d)) {
                double before = position().distanceTo(position().add(d));
                teleportTo(getX() + d.x, getY() + d.y, getZ() + d.z);
                // the sound that says it blinks
                playSound(SoundEvents.ENDERMAN_TELEPORT, 0.8F, 1.6F);
                return before;
            }
        }
        return -1.0;
    }

    /** True if the box can move along d without collision at any quarter-block step, and
     * the end box holds no fluid. */
    public boolean clearPath(ServerLevel level, Vec3 d) {
        // Quarter-block steps: a 5-block jump checks 20 boxes, so it cannot pass through a thin
        // wall.
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.25));
        for (int s = 1; s <= steps; s++) {
            if (!level.noCollision(this, getBoundingBox().move(d.scale((double) s / steps)))) return false;
        }
        // The end box must hold no fluid, so it never lands in water or lava.
        return level.getBlockStates(getBoundingBox().move(d)).noneMatch(st -> !st.getFluidState().isEmpty());
    }

    // ---- wisp nature ----

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false; // it floats; a slow drift to the ground is not its fall
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawned for distance; only the eclipse clock removes it.
        return false; // leaves on its own terms: the eclipse clock
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Sound table entries: index 0 ambient, 1 hurt, 2 death.
        return ModSounds.MOB_SOUNDS.get("sky_wisp")[0];
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("sky_wisp")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("sky_wisp")[2];
    }

    /** How many random directions a blink tries before giving up. */
    public static final int BLINK_TRIES = 48;

    /** Default health. */
    public static final double MAX_HEALTH = 30.0D;
}
