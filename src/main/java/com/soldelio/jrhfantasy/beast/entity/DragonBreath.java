package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The breath a {@link DragonEntity} fires at its target: a fireball carrying one of
 * several elemental kinds, which deals direct damage on hit and disappears on impact.
 */
public class DragonBreath extends Fireball {

    /**
     * Direct-hit damage for the red variant's breath.
     */
    public static final float FIRE_DAMAGE = 7f;
    /**
     * Direct-hit damage for the green variant's breath.
     */
    public static final float POISON_DAMAGE = 4f;
    /**
     * Direct-hit damage for the blue variant's breath.
     */
    public static final float LIGHTNING_DAMAGE = 8f;
    /**
     * Direct-hit damage for reaper shots.
     */
    public static final float REAPER_DAMAGE = 2f;
    /**
     * Ticks of "glowing" a lightning hit applies (three seconds).
     */
    public static final int SHOCK_GLOW_TICKS = 60;
    /**
     * Ticks of poison the green variant's breath applies.
     */
    public static final int POISON_TICKS = 120;
    /**
     * Amplifier of the green variant's poison — poison I.
     */
    public static final int POISON_AMPLIFIER = 0;

    /**
     * Which kind of breath this particular shot carries.
     */
    public enum Kind {FIRE, POISON, LIGHTNING, REAPER}

    /**
     * The Kind's ordinal is stored as a synced int, and the same int is saved. Reordering or
     * removing Kind constants therefore changes what existing shots and saves mean, so new kinds
     * go at the end.
     */
    private static final EntityDataAccessor<Integer> DATA_KIND =
            SynchedEntityData.defineId(DragonBreath.class, EntityDataSerializers.INT);

    public DragonBreath(EntityType<? extends DragonBreath> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_KIND, Kind.FIRE.ordinal());
    }

    public void setKind(Kind kind) {
        this.entityData.set(DATA_KIND, kind.ordinal());
    }

    public Kind kind() {
        int i = this.entityData.get(DATA_KIND);
        Kind[] all = Kind.values();
        // Any out-of-range value, such as 7 read from a save, falls back to FIRE rather than
        // throwing.
        return i >= 0 && i < all.length ? all[i] : Kind.FIRE;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("BreathKind", this.entityData.get(DATA_KIND));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A missing key reads as FIRE. The value isn't range-checked here because kind() clamps
        // it.
        this.entityData.set(DATA_KIND, in.getIntOr("BreathKind", Kind.FIRE.ordinal()));
    }

    @Override
    protected ParticleOptions getTrailParticle() {
        return switch (kind()) {
            case POISON -> ParticleTypes.SNEEZE;
            case LIGHTNING -> ParticleTypes.ELECTRIC_SPARK;
            case REAPER -> ParticleTypes.SCULK_SOUL;
            default -> ParticleTypes.FLAME;
        };
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Damage and effects apply on the server only; the client stops here after the parent's
        // handling.
        if (!(this.level() instanceof ServerLevel server)) return;
        Entity hit = result.getEntity();
        Entity owner = getOwner();
        float damage = switch (kind()) {
            case POISON -> POISON_DAMAGE;
            case LIGHTNING -> LIGHTNING_DAMAGE;
            case REAPER -> REAPER_DAMAGE;
            default -> FIRE_DAMAGE;
        };
        // An owner that isn't a LivingEntity, or no owner at all, leaves the damage with no
        // attacker.
        hit.hurtServer(server,
                damageSources().mobProjectile(this, owner instanceof LivingEntity living ? living : null),
                damage);
        // Poison breath also poisons a living target.
        if (kind() == Kind.POISON && hit instanceof LivingEntity victim) {
            // 120 ticks is six seconds at 20 ticks per second.
            victim.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS, POISON_AMPLIFIER));
        }
        // The bolt itself: showers the struck mob in electric sparks and crits, paints it
        // with glowing so it stays visible a moment, and plays the lightning impact sound.
        if (kind() == Kind.LIGHTNING) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, hit.getX(), hit.getY(0.5), hit.getZ(),
                    40, 0.4, 0.5, 0.4, 0.35);
            server.sendParticles(ParticleTypes.CRIT, hit.getX(), hit.getY(0.5), hit.getZ(),
                    15, 0.3, 0.4, 0.3, 0.2);
            // A null player means every nearby player hears it.
            server.playSound(null, hit.getX(), hit.getY(), hit.getZ(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 1.2f, 1.6f);
            if (hit instanceof LivingEntity shocked) {
                shocked.addEffect(new MobEffectInstance(MobEffects.GLOWING, SHOCK_GLOW_TICKS, 0));
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Only lightning leaves a trail. At 8 sparks plus 3 crits each tick, that is 220 particles
        // a second while in flight.
        if (kind() != Kind.LIGHTNING) return;
        if (!(this.level() instanceof ServerLevel server)) return;
        // A light crackle trailing the bolt in flight.
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY(), getZ(), 8, 0.25, 0.25, 0.25, 0.08);
        server.sendParticles(ParticleTypes.CRIT, getX(), getY(), getZ(), 3, 0.2, 0.2, 0.2, 0.02);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (this.level() instanceof ServerLevel) {
            this.discard();
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // super.onHit dispatches to onHitEntity or onHitBlock first, so damage lands before the
        // shot is discarded. Removing it on every impact keeps it from going on to a second
        // target.
        if (this.level() instanceof ServerLevel) {
            this.discard();
        }
    }
}
