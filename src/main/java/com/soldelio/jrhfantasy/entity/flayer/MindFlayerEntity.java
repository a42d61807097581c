/*
 * A hostile melee mob that, on a fixed interval, turns nearby mobs against the nearest player and
 * later releases them. Each server AI step first expires charms whose end tick has passed, then
 * every 40th tick calls tryCharm. tryCharm records each charmed mob's UUID in this instance's map
 * with an end tick, and expireCharms later clears the target of only the mobs in that map. Static
 * counters tally charms, refusals and expiries across all instances. setTarget plays an aggro
 * sound on the server when the flayer first acquires a target.
 */
package com.soldelio.jrhfantasy.entity.flayer;

import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MindFlayerEntity extends Monster {

    public static final int CHARM_RADIUS = 12;
    public static final int CHARM_DURATION_TICKS = 600; // 30 s
    public static final int CHARM_INTERVAL_TICKS = 40;  // try every 2 s

    /**
     * These counters are static, so every flayer in every level adds to the same totals.
     */
    public static final AtomicInteger CHARMED        = new AtomicInteger();
    public static final AtomicInteger REFUSED_MOUNTED = new AtomicInteger();
    public static final AtomicInteger REFUSED_TAME    = new AtomicInteger();
    public static final AtomicInteger EXPIRED         = new AtomicInteger();

    /**
     * Maps a charmed mob's UUID to the value of this flayer's own tickCount at which the charm
     * ends.
     */
    private final Map<UUID, Integer> charmedUntil = new HashMap<>();

    public MindFlayerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // This target goal and HurtByTargetGoal go through setTarget, so they can trigger the
        // aggro sound below.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** True if the entity is tamed/ownable-with-owner. */
    public static boolean isOwned(Entity e) {
        // A mob counts as owned only if it is an OwnableEntity and its owner reference is
        // non-null.
        return e instanceof OwnableEntity o
                && o.getOwnerReference() != null;
    }

    /** True if any passenger is a Player. */
    public static boolean isRiddenByPlayer(Entity e) {
        for (Entity p : e.getPassengers()) {
            if (p instanceof Player) return true;
        }
        return false;
    }

    /** Charms eligible mobs within range, turning them on the nearest player. Returns count charmed. */
    public int tryCharm(ServerLevel level) {
        // The player search reaches 24 blocks, wider than the 12-block charm box, so the chosen
        // victim may stand outside the area being charmed.
        Player victim = level.getNearestPlayer(this, 24);
        if (victim == null) return 0;
        int n = 0;
        for (Mob m : level.getEntitiesOfClass(Mob.class,
                getBoundingBox().inflate(CHARM_RADIUS))) {
            if (m == this) continue;
            if (m instanceof MindFlayerEntity) continue;
            // Being ridden is checked before ownership, so a tamed mob that a player is riding
            // counts only as REFUSED_MOUNTED.
            if (isRiddenByPlayer(m))  { REFUSED_MOUNTED.incrementAndGet(); continue; }
            if (isOwned(m))           { REFUSED_TAME.incrementAndGet();    continue; }
            // A mob that is recorded and already targeting this victim keeps its original end
            // tick. A recorded mob that switched to another target is charmed again and gets a new
            // deadline; for example, a mob charmed at tick 40 (end 640) and re-charmed at tick 80
            // gets end 680.
            if (m.getTarget() == victim && charmedUntil.containsKey(m.getUUID())) continue;
            m.setTarget(victim);
            // For example, a charm made when tickCount is 120 ends at 720.
            charmedUntil.put(m.getUUID(), tickCount + CHARM_DURATION_TICKS);
            CHARMED.incrementAndGet();
            n++;
        }
        return n;
    }

    public boolean isCharming(Mob m) { return charmedUntil.containsKey(m.getUUID()); }

    private void expireCharms(ServerLevel level) {
        if (charmedUntil.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = charmedUntil.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            // An entry survives while tickCount is below its end tick and is removed on the tick
            // that reaches it.
            if (tickCount < e.getValue()) continue;
            // The target is cleared only if the mob is still found in the level and is targeting
            // some player, not necessarily the original victim. The entry is removed in either
            // case.
            if (level.getEntity(e.getKey()) instanceof Mob m
                    && m.getTarget() instanceof Player) {
                m.setTarget(null);
            }
            // Removing through the iterator avoids a ConcurrentModificationException while looping
            // over the map.
            it.remove();
            EXPIRED.incrementAndGet();
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Expiry runs before charming, so a mob released on a tick that is a multiple of 40 can be
        // charmed again in that same step.
        expireCharms(level);
        if (tickCount % CHARM_INTERVAL_TICKS == 0) tryCharm(level);
    }

    // --------------- Sounds ---------------

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MIND_FLAYER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MIND_FLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MIND_FLAYER_DEATH;
    }

    /**
     * Sound played when the mob first acquires a target; setTarget() detects the
     * null → non-null transition and plays it.
     */
    protected SoundEvent getAggroSound() {
        return ModSounds.MIND_FLAYER_AGGRO;
    }

    @Override
    public void setTarget(LivingEntity target) {
        // The previous target is read before the super call, because afterwards getTarget already
        // returns the new value and the null to non-null change could not be seen.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !level().isClientSide()) {
            SoundEvent aggro = getAggroSound();
            if (aggro != null) {
                playSound(aggro, getSoundVolume(), getVoicePitch());
            }
        }
    }
}
