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

    /** The horizontal direction the entity faces, from its yaw. */
    public net.minecraft.core.Direction getDirection() {
        return net.minecraft.core.Direction.fromYRot(getYRot());
    }

    public float getYRot() {
        return yRot;
    }

    /** The yaw between the last tick and this one. */
    public float getYRot(float partialTick) {
        return yRotO + (getYRot() - yRotO) * partialTick;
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
        if (other == this || vehicle != null || !other.canAddPassenger(this)) return false;
        vehicle = other;
        other.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity was = vehicle;
            vehicle = null;
            was.removePassenger(this);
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
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        tickCount++;
        if (level() instanceof ServerLevel server) {
            if (portalCooldown > 0) portalCooldown--;
            // The blocks the box overlaps hear of the entity inside them, then the portal process runs.
            AABB box = getBoundingBox().deflate(1.0E-5);
            for (BlockPos p : BlockPos.betweenClosed(net.minecraft.util.Mth.floor(box.minX), net.minecraft.util.Mth.floor(box.minY),
                    net.minecraft.util.Mth.floor(box.minZ), net.minecraft.util.Mth.floor(box.maxX), net.minecraft.util.Mth.floor(box.maxY),
                    net.minecraft.util.Mth.floor(box.maxZ))) {
                BlockState state = server.getBlockState(p);
                if (!state.isAir()) state.entityInside(server, p, this, new InsideBlockEffectApplier(), true);
            }
            handlePortal(server);
        }
    }

    /**
     * The host's portal process: once the entity has stood in a portal for the portal's transition
     * time, it travels to where the portal leads (nowhere when that is null); stepping out resets it. After
     * the trip the entity and its passengers have the portal cooldown.
     */
    private void handlePortal(ServerLevel level) {
        if (insidePortal == null) return;
        if (!insidePortalThisTick) {
            insidePortal = null;
            portalTime = 0;
            return;
        }
        insidePortalThisTick = false;
        if (portalTime++ < insidePortal.getPortalTransitionTime(level, this)) return;
        net.minecraft.world.level.portal.TeleportTransition to = insidePortal.getPortalDestination(level, this, portalEntrancePos);
        insidePortal = null;
        portalTime = 0;
        if (to == null) return;
        teleport(to);
        portalCooldown = getDimensionChangingDelay();
        for (Entity p : getIndirectPassengers()) p.portalCooldown = p.getDimensionChangingDelay();
    }

    /** Ticks after a portal trip before a portal takes the entity again. */
    public int getDimensionChangingDelay() {
        return 300;
    }

    /**
     * Moves the entity to the transition's level, position, motion and facing, then runs what follows its arrival;
     * to another level its passengers travel with it and ride it there.
     */
    public Entity teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        Vec3 at = transition.position();
        List<Entity> riders = transition.newLevel() != level() ? getPassengers() : List.of();
        for (Entity rider : riders) rider.stopRiding();
        teleportTo(transition.newLevel(), at.x, at.y, at.z, java.util.Set.of(), transition.yRot(), transition.xRot(), false);
        setDeltaMovement(transition.deltaMovement());
        for (Entity rider : riders) {
            rider.teleport(new net.minecraft.world.level.portal.TeleportTransition(transition.newLevel(), at, Vec3.ZERO,
                    rider.getYRot(), rider.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
            rider.startRiding(this);
        }
        transition.postTeleportTransition().onTransition(this);
        return this;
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

    /** Eye height as the type was built. */
    public float getEyeHeight() {
        return getType().getEyeHeight();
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
        return getType().fireImmune();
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

    private boolean customNameVisible;
    private boolean permanentlyInvulnerable;

    /** Shows the custom name above the entity even when not looked at. */
    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /** Makes the entity immune to all damage. */
    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.permanentlyInvulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || permanentlyInvulnerable || (fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE));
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

    // --- riding, steering, falling and fire (vehicles and mounts) ---

    /** Position and rotation at the start of this tick. */
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown;

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    /** A plain entity takes no fall damage. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void propagateFallToPassengers(double fallDistance, float multiplier, DamageSource source) {
        for (Entity passenger : getPassengers()) passenger.causeFallDamage(fallDistance, multiplier, source);
    }

    /** How high a block the entity walks up without jumping. */
    public float maxUpStep() {
        return 0.0F;
    }

    /** Adds the input (strafe, up, forward), turned by the yaw and scaled by the speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(getYRot() * (Math.PI / 180.0));
        double cos = Math.cos(getYRot() * (Math.PI / 180.0));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    /** A point just outside the vehicle's side for a rider of the given width, facing the yaw. */
    protected static Vec3 getCollisionHorizontalEscapeVector(double vehicleWidth, double passengerWidth, float yRot) {
        double d = (vehicleWidth + passengerWidth + 1.0E-5) / 2.0;
        double f = -Math.sin(yRot * (Math.PI / 180.0));
        double g = Math.cos(yRot * (Math.PI / 180.0));
        double h = Math.max(Math.abs(f), Math.abs(g));
        return new Vec3(f * d / h, 0.0, g * d / h);
    }

    /** The passenger that steers this entity; none for a plain entity. */
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    /** Where a passenger sits: on top of this entity. */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return new Vec3(getX(), getY() + getBbHeight(), getZ());
    }

    protected void positionRider(Entity passenger, MoveFunction move) {
        Vec3 at = getPassengerRidingPosition(passenger);
        move.accept(passenger, at.x, at.y, at.z);
    }

    public void positionRider(Entity passenger) {
        if (hasPassenger(passenger)) positionRider(passenger, Entity::setPos);
    }

    /** Where a passenger gets off: on top of this entity. */
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    /** A player uses this entity; a plain entity does nothing. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand, Vec3 location) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    /** Whether a player's client moves this entity: when a player steers it. */
    public boolean isClientAuthoritative() {
        return getControllingPassenger() instanceof net.minecraft.world.entity.player.Player;
    }

    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    /** Water currents push a plain entity. */
    public boolean isPushedByFluid() {
        return true;
    }

    /** Emits the event at this entity's block, for the level's vibration listeners. */
    public void gameEvent(net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, Entity cause) {
        if (level() != null) level().gameEvent(cause, event, blockPosition());
    }

    /** Entities that carry a game event listener hand it to the consumer (added on joining a level, removed on leaving). */
    public void updateDynamicGameEventListener(java.util.function.BiConsumer<net.minecraft.world.level.gameevent.DynamicGameEventListener<?>, ServerLevel> consumer) {
    }

    /** Drops the stack as an item entity at this entity's position. */
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(ServerLevel level, net.minecraft.world.item.ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(ServerLevel level, net.minecraft.world.item.ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        net.minecraft.world.entity.item.ItemEntity item =
                new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY() + yOffset, getZ(), stack.copy());
        level.addFreshEntity(item);
        return item;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = getXRot() * (Math.PI / 180.0);
        double yaw = -getYRot() * (Math.PI / 180.0);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /**
     * The first block the look ray meets within the distance (a solid block, or any fluid when
     * asked), stepping a tenth of a block at a time; a miss at the ray's end otherwise.
     */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 dir = getViewVector(partialTick);
        BlockPos last = null;
        for (double t = 0.0; t <= distance; t += 0.1) {
            Vec3 at = from.add(dir.scale(t));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = level().getBlockState(pos);
            boolean hit = !state.getCollisionShape(level(), pos).isEmpty()
                    || (hitFluids && !level().getFluidState(pos).isEmpty());
            if (hit) {
                net.minecraft.core.Direction face = dir.y < -0.5 ? net.minecraft.core.Direction.UP
                        : dir.y > 0.5 ? net.minecraft.core.Direction.DOWN
                        : Math.abs(dir.x) > Math.abs(dir.z)
                        ? (dir.x > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST)
                        : (dir.z > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH);
                return new net.minecraft.world.phys.BlockHitResult(at, face, pos, false);
            }
        }
        Vec3 end = from.add(dir.scale(distance));
        return net.minecraft.world.phys.BlockHitResult.miss(end, net.minecraft.core.Direction.UP,
                BlockPos.containing(end.x, end.y, end.z));
    }
    /** Set when the last move was stopped sideways or up/down. */
    public boolean horizontalCollision;
    public boolean verticalCollision;
    /** Set when the entity's motion must be sent to clients. */
    public boolean needsSync;
    /** The portal the entity stands in, where it entered, for how many ticks, and whether it stood in it this tick. */
    private net.minecraft.world.level.block.Portal insidePortal;
    private BlockPos portalEntrancePos;
    private int portalTime;
    private boolean insidePortalThisTick;
    private int portalCooldown;
    public int getBlockX() {
        return net.minecraft.util.Mth.floor(getX());
    }
    public int getBlockY() {
        return net.minecraft.util.Mth.floor(getY());
    }
    public int getBlockZ() {
        return net.minecraft.util.Mth.floor(getZ());
    }
    /** Adds to the motion. */
    public void push(double dx, double dy, double dz) {
        setDeltaMovement(getDeltaMovement().add(dx, dy, dz));
        needsSync = true;
    }
    /** The bottom of the stack this entity rides in (itself when it rides nothing). */
    public Entity getRootVehicle() {
        Entity e = this;
        while (e.getVehicle() != null) e = e.getVehicle();
        return e;
    }
    /** Every entity riding this one, directly or on another rider. */
    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> out = new ArrayList<>();
        for (Entity p : getPassengers()) {
            out.add(p);
            for (Entity q : p.getIndirectPassengers()) out.add(q);
        }
        return out;
    }
    public boolean isSpectator() {
        return false;
    }
    /** Moves the entity to the spot in its own level. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }
    /** A status byte sent by the server (hurt, death, attack...); the plain entity ignores it. */
    public void handleEntityEvent(byte id) {
    }
    /** Despawn check run each tick by the level; the plain entity stays. */
    public void checkDespawn() {
    }
    public boolean canUsePortal(boolean allowPassengers) {
        return (allowPassengers || !isPassenger()) && isAlive();
    }
    /** The entity stands in a portal this tick: the portal and its entrance are kept for the portal process (tick). */
    public void setAsInsidePortal(net.minecraft.world.level.block.Portal portal, BlockPos pos) {
        // Within its cooldown the entity is not taken, and standing in a portal keeps the cooldown up.
        if (portalCooldown > 0) {
            portalCooldown = getDimensionChangingDelay();
            return;
        }
        if (portal != insidePortal) portalTime = 0;
        insidePortal = portal;
        portalEntrancePos = pos.immutable();
        insidePortalThisTick = true;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeHitByProjectile() {
        return isAlive();
    }

    /** Whether the entity is written with its chunk. */
    public boolean shouldBeSaved() {
        return !isRemoved() && getType().canSerialize();
    }

    /** The same entity (parts of a multipart entity answer for their whole). */
    public boolean is(Entity other) {
        return this == other;
    }

    /** Fall distance accumulates while falling and resets on landing (no fall damage is applied here). */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) fallDistance = 0.0;
        else if (y < 0.0) fallDistance -= y;
    }

    /** Where a passenger sits, relative to this entity: on top of it. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height() * scale, 0.0);
    }

    /** A passenger's tick: it ticks with no motion of its own and is put back on its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) getVehicle().positionRider(this);
    }


    /** The entity's tags (the same set as getTags). */
    public Set<String> entityTags() {
        return getTags();
    }


    /** Sets the entity alight for the given time, unless it burns longer already. */
    public void igniteForSeconds(float seconds) {
        int ticks = (int) (seconds * 20.0F);
        if (ticks > getRemainingFireTicks()) setRemainingFireTicks(ticks);
    }


    /** Whether the entity's type is in the tag. */
    public boolean is(net.minecraft.tags.TagKey<EntityType<?>> tag) {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(getType()).is(tag);
    }


    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }


    private boolean silent;

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }


    /** Set when the motion changed on the server and must be sent to clients. */
    public boolean syncVelocity;


    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }


    /** The block face direction closest to where the entity looks. */
    public net.minecraft.core.Direction getNearestViewDirection() {
        Vec3 v = getLookAngle();
        return net.minecraft.core.Direction.getNearest(v.x, v.y, v.z, net.minecraft.core.Direction.NORTH);
    }


    /** Only living entities have a body turn of their own; others ignore it. */
    public void setYBodyRot(float yBodyRot) {
    }


    /** Whether the entity flaps (wings) as it moves, for its sounds. */
    public boolean isFlapping() {
        return false;
    }


    /** The footstep sound of walking onto a block; no sound is played by the stand-in. */
    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    private boolean invisible;

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Moves the entity to the spot in the given level (the listed coordinates taken relative to
     * where it is), leaving its old level for the new one when they differ.
     */
    public boolean teleportTo(net.minecraft.server.level.ServerLevel to, double x, double y, double z,
                              java.util.Set<Relative> relative, float yRot, float xRot, boolean resetCamera) {
        double nx = relative.contains(Relative.X) ? getX() + x : x;
        double ny = relative.contains(Relative.Y) ? getY() + y : y;
        double nz = relative.contains(Relative.Z) ? getZ() + z : z;
        float ny2 = relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nx2 = relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        Level from = level();
        if (from != to) {
            if (from != null) from.removeEntity(this);
            setPos(nx, ny, nz);
            to.addFreshEntity(this);
        } else {
            setPos(nx, ny, nz);
        }
        setYRot(ny2);
        setXRot(nx2);
        return true;
    }
}
