package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.entity.variant.HorseVariant;
import com.soldelio.jrhfantasy.entity.variant.VariantHolder;
import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the fantasy horses: a tameable, rideable horse with a packed coat variant
 * ({@link HorseVariant}) and, for the winged kinds, ridden flight paid for with stamina.
 *
 * <p>Flight, for a horse with wings and a flying speed:
 * <ul>
 *   <li>Take off: jump, and keep holding jump while in the air (stamina at least
 *       {@link #TAKEOFF_STAMINA}).</li>
 *   <li>In the air the horse faces where the rider looks. W/S fly forward and back at the glide
 *       speed; jump climbs at {@link #CLIMB_FACTOR} of it; the sprint key (reported by
 *       {@link SprintKeyState}, as shift dismounts) dives; with neither it glides slowly down.</li>
 *   <li>Stamina (0..1) drains in the air, faster while climbing, and refills on the ground. An
 *       exhausted horse can no longer climb and sinks faster.</li>
 *   <li>It lands on touching the ground or water; a flying horse takes no fall damage.</li>
 * </ul>
 * The glide speed is {@link #GLIDE_SCALE} × flying speed², in blocks per tick; the Jade tooltip
 * shows the same rates in blocks per second.
 */
public abstract class AbstractFantasyHorse extends AbstractHorse implements FantasyHorseVisuals, VariantHolder {

    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(AbstractFantasyHorse.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.defineId(AbstractFantasyHorse.class, EntityDataSerializers.BOOLEAN);
    /** Synced so the rider's HUD can draw the stamina bar. */
    private static final EntityDataAccessor<Float> STAMINA =
            SynchedEntityData.defineId(AbstractFantasyHorse.class, EntityDataSerializers.FLOAT);

    /** Flying speed given by {@link #flyingAttributes}. */
    public static final double FLYING_SPEED = 0.1D;
    /**
     * Blocks per tick of glide per squared flying speed: 1444.4 b/s ÷ 20 ticks, the factor the
     * Jade flight tooltip shows. A flying speed of 0.1 glides 0.72 blocks per tick.
     */
    public static final double GLIDE_SCALE = 1444.4D / 20.0D;
    /** Climbing flies at this fraction of the glide speed. */
    public static final double CLIMB_FACTOR = 0.7D;
    /** Upward speed while climbing, blocks per tick. */
    public static final double CLIMB_RISE = 0.3D;
    /** Downward speed of a dive, blocks per tick. */
    public static final double DIVE_SINK = 0.6D;
    /** Downward speed of a plain glide, blocks per tick. */
    public static final double GLIDE_SINK = 0.04D;
    /** Downward speed once stamina is spent, blocks per tick. */
    public static final double EXHAUSTED_SINK = 0.15D;
    /** Fraction of the gap to the wanted velocity closed each tick. */
    public static final double FLIGHT_EASE = 0.2D;

    /** Stamina spent per tick of gliding: 40 s of glide on a full bar. */
    public static final float DRAIN_GLIDE = 1.0F / 800.0F;
    /** Stamina spent per tick of climbing: 10 s of climb on a full bar. */
    public static final float DRAIN_CLIMB = 1.0F / 200.0F;
    /** Stamina regained per tick on the ground: 20 s from empty to full. */
    public static final float REGEN = 1.0F / 400.0F;
    /** Stamina needed to take off. */
    public static final float TAKEOFF_STAMINA = 0.2F;

    /** True while the rider held climb this tick; drives the stamina drain. */
    private boolean climbing;

    protected AbstractFantasyHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    // ---------------------------------------------------------------- attributes and spawning

    /** Attributes of the walking fantasy horses: sturdier and faster than a plain horse. */
    public static AttributeSupplier.Builder baseAttributes() {
        return AbstractHorse.createBaseHorseAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.JUMP_STRENGTH, 0.8D);
    }

    /** The walking attributes plus a flying speed, which makes a winged horse flight capable. */
    public static AttributeSupplier.Builder flyingAttributes() {
        return baseAttributes().add(Attributes.FLYING_SPEED, FLYING_SPEED);
    }

    /**
     * Natural spawn on the open surface: the fantasy ground-animal rule, under the open sky.
     */
    public static <T extends Mob> boolean checkSurfaceSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                            EntitySpawnReason reason, BlockPos pos,
                                                            RandomSource random) {
        return FantasyGroundSpawn.checkFantasyAnimalSpawnRules(type, level, reason, pos, random)
                && level.canSeeSky(pos);
    }

    // ---------------------------------------------------------------- synced data

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
        builder.define(FLYING, false);
        builder.define(STAMINA, 1.0F);
    }

    @Override
    public int getVariantData() {
        return this.entityData.get(VARIANT);
    }

    @Override
    public void setVariantData(int variant) {
        this.entityData.set(VARIANT, variant);
    }

    /** Which coats this kind draws from. */
    public HorseVariant.Palette palette() {
        return HorseVariant.Palette.GENERAL;
    }

    public boolean isFlying() {
        return this.entityData.get(FLYING);
    }

    public void setFlying(boolean flying) {
        this.entityData.set(FLYING, flying);
    }

    /** Flight stamina, 0 (spent) to 1 (full). */
    public float getStamina() {
        return this.entityData.get(STAMINA);
    }

    public void setStamina(float stamina) {
        this.entityData.set(STAMINA, Mth.clamp(stamina, 0.0F, 1.0F));
    }

    // ---------------------------------------------------------------- visuals

    @Override
    public boolean showHorn() {
        return false;
    }

    @Override
    public boolean showWings() {
        return false;
    }

    @Override
    public boolean showFlame() {
        return false;
    }

    @Override
    public boolean showMuleHead() {
        return false;
    }

    // ---------------------------------------------------------------- flight

    /** Winged horses with a flying speed can fly. */
    public boolean isFlightCapable() {
        return this.showWings() && this.flightSpeed() > 0.0D;
    }

    /** The flying-speed attribute, or 0 for a horse registered without one. */
    public double flightSpeed() {
        return this.getAttributes().hasAttribute(Attributes.FLYING_SPEED)
                ? this.getAttributeValue(Attributes.FLYING_SPEED) : 0.0D;
    }

    /** Horizontal glide speed in blocks per tick. */
    public double glideSpeed() {
        double sp = this.flightSpeed();
        return GLIDE_SCALE * sp * sp;
    }

    /** While flying the server moves the horse, since it reads the rider's keys there. */
    @Override
    public boolean isClientAuthoritative() {
        return !this.isFlying() && super.isClientAuthoritative();
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;
        if (this.isFlying()) {
            if (this.isInWater() || (this.onGround() && this.getDeltaMovement().y <= 0.0D)) {
                this.setFlying(false);
            } else {
                // A flying horse never builds up fall distance, so landing does not hurt.
                this.resetFallDistance();
                this.setStamina(this.getStamina() - (this.climbing ? DRAIN_CLIMB : DRAIN_GLIDE));
            }
        } else {
            if (this.onGround() && this.getStamina() < 1.0F) {
                this.setStamina(this.getStamina() + REGEN);
            }
            if (this.canTakeOff()) {
                this.setFlying(true);
                this.resetFallDistance();
            }
        }
    }

    /** Airborne after a jump, the rider still holding jump, with stamina to spare. */
    private boolean canTakeOff() {
        if (!this.isFlightCapable() || this.onGround() || this.isInWater()) return false;
        if (this.getStamina() < TAKEOFF_STAMINA) return false;
        return this.getControllingPassenger() instanceof ServerPlayer rider && rider.getLastClientInput().jump();
    }

    @Override
    public void travel(Vec3 travelVector) {
        if (!this.isFlying()) {
            super.travel(travelVector);
            return;
        }
        double forward = 0.0D;
        double strafe = 0.0D;
        boolean climb = false;
        boolean dive = false;
        LivingEntity rider = this.getControllingPassenger();
        if (rider instanceof Player player) {
            // The horse turns with its rider's look.
            this.setYRot(player.getYRot());
            this.yRotO = this.getYRot();
            this.setXRot(player.getXRot() * 0.5F);
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.yBodyRot;
            if (player instanceof ServerPlayer serverPlayer) {
                Input in = serverPlayer.getLastClientInput();
                forward = in.forward() ? 1.0D : in.backward() ? -0.5D : 0.0D;
                strafe = in.left() ? 0.5D : in.right() ? -0.5D : 0.0D;
                climb = in.jump();
            }
            dive = SprintKeyState.isHeld(player);
        }
        boolean exhausted = this.getStamina() <= 0.0F;
        this.climbing = climb && !dive && !exhausted;

        double speed = this.glideSpeed() * (this.climbing ? CLIMB_FACTOR : 1.0D);
        double wantY = dive ? -DIVE_SINK : this.climbing ? CLIMB_RISE : exhausted ? -EXHAUSTED_SINK : -GLIDE_SINK;
        // Forward along the yaw, strafe across it: yaw 0 flies toward +Z, yaw 90 toward -X.
        float rad = this.getYRot() * ((float) Math.PI / 180F);
        double sin = Mth.sin(rad);
        double cos = Mth.cos(rad);
        double wantX = (strafe * cos - forward * sin) * speed;
        double wantZ = (forward * cos + strafe * sin) * speed;

        Vec3 dm = this.getDeltaMovement();
        Vec3 next = new Vec3(dm.x + (wantX - dm.x) * FLIGHT_EASE,
                dm.y + (wantY - dm.y) * FLIGHT_EASE,
                dm.z + (wantZ - dm.z) * FLIGHT_EASE);
        this.setDeltaMovement(next);
        this.move(MoverType.SELF, next);
    }

    // ---------------------------------------------------------------- spawning and breeding

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData spawnData) {
        // Foals get their coat from their parents in getBreedOffspring.
        if (reason != EntitySpawnReason.BREEDING) {
            this.setVariantData(HorseVariant.roll(this.palette(), this.random));
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    @Override
    public boolean canMate(Animal other) {
        // Only the same kind breeds, and both must be tamed and in love.
        return other != this && other.getClass() == this.getClass()
                && this.isTamed() && ((AbstractHorse) other).isTamed()
                && this.isInLove() && other.isInLove();
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // create can return null; the null is passed on.
        AbstractFantasyHorse foal = (AbstractFantasyHorse) this.getType().create(level, EntitySpawnReason.BREEDING);
        if (foal != null && partner instanceof AbstractFantasyHorse other) {
            foal.setVariantData(HorseVariant.inherit(this.getVariantData(), other.getVariantData(),
                    foal.palette(), this.random));
            this.setOffspringAttributes(partner, foal);
        }
        return foal;
    }

    // ---------------------------------------------------------------- save / load

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("FantasyVariant", this.getVariantData());
        output.putBoolean("Flying", this.isFlying());
        output.putFloat("FlightStamina", this.getStamina());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setVariantData(input.getIntOr("FantasyVariant", 0));
        this.setFlying(input.getBooleanOr("Flying", false));
        this.setStamina(input.getFloatOr("FlightStamina", 1.0F));
    }

    // ---------------------------------------------------------------- sounds

    /** The ambient, hurt and death sounds registered under the horse type's id path (also the elevated mule's). */
    static SoundEvent sound(AbstractHorse horse, int index) {
        SoundEvent[] sounds = ModSounds.MOB_SOUNDS.get(BuiltInRegistries.ENTITY_TYPE.getKey(horse.getType()).getPath());
        return sounds != null ? sounds[index] : null;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return sound(this, 0);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound(this, 1);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound(this, 2);
    }
}
