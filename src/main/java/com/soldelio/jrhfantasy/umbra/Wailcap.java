package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The Wailcap — a stationary shrieker. It does not walk or fight; it polls for a nearby
 * player and, in darkness, shrieks, setting every mob that answers shrieks within its alert
 * radius on that player.
 */
public class Wailcap extends Monster {

    /**
     * Compared against block light only (see shriekAt), so sky light never stops a shriek: a level
     * of 7 or below fires, and 8 or above stays silent.
     */
    public static final int SPAWN_LINE = 7; // highest block light a shriek fires at

    /**
     * These are volatile so other threads can read them; nothing in the Cap's behaviour reads them
     * back.
     */
    public static volatile int shrieks;        // diagnostic: total shriek() calls that fired
    public static volatile int lastAnswered;   // diagnostic: creatures the last shriek dragged in

    /**
     * Ticks left before the Cap may shriek again, where 0 means armed. It is set from the settings
     * only after a shriek that fired.
     */
    private int cooldown;

    public Wailcap(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero speed and full knockback resistance, together with isPushable false, keep the Cap
        // on the block whose light gates the shriek.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0);
    }

    @Override
    protected void registerGoals() {
        // Deliberately empty: a Cap does nothing but stand and (when disturbed) shriek.
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Counts the cooldown down, then polls for a nearby player every 10 ticks. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // While the Cap is cooling down the step ends here, so no poll happens until the count
        // reaches 0.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // Polls only land on ticks divisible by 10, so a re-armed Cap may wait up to 9 more ticks
        // before it polls.
        if ((tickCount % 10) != 0) return; // cheap poll
        tryShriek(level);
    }

    /**
     * Looks for the nearest non-spectator player within
     * {@link CavernCreatures.Settings#wailcapTriggerRadius()} and shrieks at them.
     *
     * @return whether a shriek fired.
     */
    public boolean tryShriek(ServerLevel level) {
        if (cooldown > 0) return false;
        double radius = CavernCreatures.get().wailcapTriggerRadius();
        Player player = level.getNearestPlayer(this.getX(), this.getY(), this.getZ(), radius,
                p -> !p.isSpectator());
        return player != null && shriekAt(level, player);
    }

    /** Shrieks at the player, gated by the block light at this Cap's position. */
    public boolean shriekAt(ServerLevel level, Player player) {
        return shriekAt(level, player, level.getBrightness(LightLayer.BLOCK, this.blockPosition()));
    }

    /**
     * Shrieks if off cooldown, the player is within the trigger radius and the given block
     * light is at most {@link #SPAWN_LINE}. Unless the player is creative, every answering
     * mob inside the alert radius gets the player as its target.
     *
     * @return whether the Cap actually shrieked.
     */
    public boolean shriekAt(ServerLevel level, Player player, int brightness) {
        // The checks are repeated here because this overload can be called directly, without going
        // through tryShriek.
        if (cooldown > 0 || player.isSpectator()) return false;
        CavernCreatures.Settings s = CavernCreatures.get();
        double radius = s.wailcapTriggerRadius();
        if (player.distanceToSqr(this) > radius * radius) return false;
        if (brightness > SPAWN_LINE) return false;
        // A null player sends the sound to every nearby player, including the one being shrieked
        // at.
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 4.0F, 0.8F);
        double alertRadius = s.wailcapAlertRadius();
        int answered = 0;
        // A creative player still triggers the sound, the counters and the cooldown. Only the
        // targeting is skipped, which leaves lastAnswered at 0.
        if (!player.isCreative()) {
            // The inflated box is a cube and the distance test trims it to a sphere. With an alert
            // radius of 16, a mob at (16,0,0) answers, but one at (12,12,0), about 17 away, does
            // not.
            for (Mob m : level.getEntitiesOfClass(Mob.class,
                    this.getBoundingBox().inflate(alertRadius),
                    e -> e.isAlive() && CavernCreatures.answersShriek(e)
                            && e.distanceToSqr(this) <= alertRadius * alertRadius)) {
                m.setTarget(player);
                answered++;
            }
        }
        shrieks++;
        lastAnswered = answered;
        // Refused attempts return earlier and leave the cooldown untouched.
        cooldown = s.wailcapCooldownTicks();
        return true;
    }

    /** Re-arms the shriek immediately. */
    public void resetCooldown() {
        cooldown = 0;
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                                                   DifficultyInstance difficulty,
                                                                   EntitySpawnReason reason,
                                                                   SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    // The "wailcap" sound array: [0] ambient, [1] hurt, [2] death.

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("wailcap")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("wailcap")[2];
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("wailcap")[0];
    }

}
