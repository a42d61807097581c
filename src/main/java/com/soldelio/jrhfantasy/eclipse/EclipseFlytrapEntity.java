package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A rooted flytrap monster.
 *
 * It never moves: inside lash range it lashes its target and pulls it in; inside bite range it
 * bites. Rushing it walks you into the bite.
 */
public class EclipseFlytrapEntity extends Monster {
    /**
     * The lash band is beyond BITE_REACH up to LASH_REACH (3.0 to 6.5 blocks). Anything closer is
     * bitten.
     */
    public static final double MAX_HEALTH = 120.0D;
    public static final double ARMOR = 6.0D;
    public static final double BITE_DAMAGE = 9.0D;
    public static final float LASH_DAMAGE = 4.0F;
    public static final double LASH_REACH = 6.5D;
    public static final double BITE_REACH = 3.0D;
    public static final double LASH_PULL = 0.9D;
    /**
     * Cooldowns are in server AI ticks: 40 is 2 seconds and 20 is 1 second at 20 ticks a second.
     */
    public static final int LASH_COOLDOWN = 40;
    public static final int BITE_COOLDOWN = 20;

    /** Bite-animation ticks left, set by the bite entity event. */
    public int biteAnim;

    /** Lash-animation ticks left, set by the lash entity event. */
    public int lashAnim;

    private int lashCooldown;
    private int biteCooldown;

    public EclipseFlytrapEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 20;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ARMOR, ARMOR)
                .add(Attributes.ATTACK_DAMAGE, BITE_DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        // Movement speed 0 roots it; its melee is the lash and bite in customServerAiStep.
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** State passed to EclipseCreatures.stayOrLeave; -1 while eclipse creatures may live. */
    private long lastPlayerNear = -1L;

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Cooldowns count down every tick, even with no target or the target out of reach.
        if (this.lashCooldown > 0) this.lashCooldown--;
        if (this.biteCooldown > 0) this.biteCooldown--;

        // Once a second: when eclipse creatures may no longer live, decide whether it stays or
        // withers away; otherwise reset the tracking value.
        if (this.tickCount % 20 == 0 && !EclipseCreatures.mayLive(level, true)) {
            this.lastPlayerNear = EclipseCreatures.stayOrLeave(level, this, this.lastPlayerNear);
            // Long.MIN_VALUE is the signal to go. Returning skips any attack in the same tick it
            // withers.
            if (this.lastPlayerNear == Long.MIN_VALUE) { EclipseCreatures.witherAway(level, this); return; }
        } else if (this.tickCount % 20 == 0) {
            this.lastPlayerNear = -1L;
        }

        LivingEntity t = this.getTarget();
        if (t == null || !t.isAlive()) return;
        this.getLookControl().setLookAt(t, 30.0F, 30.0F);

        double d = this.distanceTo(t);
        // Out of reach or out of sight means no attack at all, so a target behind a wall is never
        // pulled.
        if (d > LASH_REACH || !this.hasLineOfSight(t)) return; // needs the target in sight

        // Inside bite range only the bite is tried. While the bite cools down it does nothing, and
        // never falls back to the lash.
        if (d <= BITE_REACH) {
            if (this.biteCooldown <= 0) {
                this.biteCooldown = BITE_COOLDOWN;
                // These event ids must match handleEntityEvent: 4 is the bite and 60 is the lash.
                level.broadcastEntityEvent(this, (byte) 4);   // bite
                // doHurtTarget uses the ATTACK_DAMAGE attribute, which is BITE_DAMAGE (9), so the
                // lash's flat LASH_DAMAGE is separate.
                this.doHurtTarget(level, t);
                this.playSound(SoundEvents.EVOKER_FANGS_ATTACK, 1.0F, 0.7F);
            }
        } else if (this.lashCooldown <= 0) {
            this.lashCooldown = LASH_COOLDOWN;
            level.broadcastEntityEvent(this, (byte) 60);      // lash
            t.hurtServer(level, this.damageSources().mobAttack(this), LASH_DAMAGE);
            // Pull the target horizontally toward the flytrap.
            Vec3 pull = this.position().subtract(t.position()).multiply(1, 0, 1).normalize().scale(LASH_PULL);
            t.push(pull.x, 0.25D, pull.z);
            // Marks the velocity for sending, so the pull reaches the target's client.
            t.needsSync = true;
            this.playSound(SoundEvents.TRIDENT_RIPTIDE_1.value(), 1.0F, 0.6F);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Animation lengths are in ticks (bite 10, lash 16). tick() counts them down.
        if (id == 4) this.biteAnim = 10;
        else if (id == 60) this.lashAnim = 16;
        else super.handleEntityEvent(id);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.biteAnim > 0) this.biteAnim--;
        if (this.lashAnim > 0) this.lashAnim--;
    }

    /**
     * Together with knockback resistance 1 and speed 0, this keeps it where it spawned.
     */
    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean isPushedByFluid() { return false; }

    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    /** It will not despawn. */
    @Override
    public boolean requiresCustomPersistence() { return true; }

    @Override
    protected SoundEvent getAmbientSound() {
        // The "eclipse_flytrap" array is indexed 0 ambient, 1 hurt, 2 death, so it needs at least
        // three entries.
        return ModSounds.MOB_SOUNDS.get("eclipse_flytrap")[0];
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("eclipse_flytrap")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("eclipse_flytrap")[2];
    }
}
