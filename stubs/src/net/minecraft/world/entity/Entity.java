// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** An entity: type, level, position, rotation, tags, passengers and its persistent data. */
public abstract class Entity implements net.minecraft.network.syncher.SyncedDataHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private Component customName;
    private CompoundTag persistentData;
    public int tickCount;
    public double fallDistance;
    protected boolean onGround;

    protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
    protected final net.minecraft.network.syncher.SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        net.minecraft.network.syncher.SynchedEntityData.Builder builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) {
        return distanceToSqr(v.x, v.y, v.z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.getX(), e.getY(), e.getZ());
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean startRiding(Entity other) {
        if (other == this || vehicle != null) return false;
        vehicle = other;
        other.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : getPassengers()) p.stopRiding();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /** NeoForge's extra data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        stopRiding();
        ejectPassengers();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /** One tick of the entity. */
    public void tick() {
        tickCount++;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public boolean noPhysics;

    private boolean noGravity;

    /** Defines the entity's synced values; runs once from the constructor. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Eye height: the type's height times 0.85. */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /** The height at a fraction of the entity's height (0 feet, 1 top). */
    public double getY(double fraction) {
        return getY() + getBbHeight() * fraction;
    }

    public boolean isInWater() {
        return level() != null && level().getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return level() != null && level().getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER);
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean fireImmune() {
        return false;
    }

    public boolean canFreeze() {
        return true;
    }

    /** Blocks like cobweb slow an entity inside them; no physics here, so the slowdown scales the motion. */
    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        fallDistance = 0.0;
        setDeltaMovement(getDeltaMovement().multiply(speedMultiplier));
    }

    /** No collision physics here: the entity is displaced by the given motion. */
    public void move(MoverType type, Vec3 movement) {
        setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
    }

    /** Only living entities and a few others take damage; a plain entity ignores it. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved();
    }

    public DamageSources damageSources() {
        return level().damageSources();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Plays at the entity's position for everyone nearby. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null && level() != null) {
            level().playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        }
    }

    /** The name as shown to players. */
    public Component getDisplayName() {
        return getName();
    }

    public void refreshDimensions() {
    }

    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(getType().getWidth(), getType().getHeight());
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public boolean isAlliedTo(Entity other) {
        return other == this;
    }

    /** Rides the vehicle; force and event flags are accepted as given. */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        return startRiding(vehicle);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
