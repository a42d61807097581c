package com.soldelio.jrhfantasy.entity.vehicle;

import com.soldelio.jrhfantasy.entity.hostile.VehicleControl;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The Elven Wagon — a cargo cart that seats up to three passengers, is driven
 * by a player in the front seat across land and water, and can be opened
 * (shift + right-click) to reveal a scrollable storage of 24 chest rows (216 slots).
 *
 * <ul>
 *   <li>Extends {@link VehicleEntity} for the vehicle riding, collision and
 *       interpolation hooks.</li>
 *   <li>Implements {@link Container} as the cargo backing store; the screen is
 *       opened via {@link Player#openMenu(MenuProvider)} with an
 *       {@link ElvenWagonMenu}.</li>
 *   <li>{@link #causeFallDamage} passes falls beyond {@link #FREE_FALL_DISTANCE}
 *       on to the passengers; the wagon itself takes no fall damage.</li>
 *   <li>{@link #remove} drops the cargo so breaking the wagon doesn't void the
 *       contained items.</li>
 * </ul>
 *
 * <p>The horse coat variant is picked at random from 7 retextures and
 * persisted via {@link #DATA_HORSE_VARIANT}.
 */
public class ElvenWagonEntity extends VehicleEntity implements Container, MenuProvider, HasCustomInventoryScreen {

    /** 24 chest rows × 9 columns. Declared as a constant so save/load and the menu all agree. */
    private static final int CONTAINER_SIZE = 24 * ElvenWagonMenu.COLS;

    /** How many distinct horse-coat retextures the random variant picks between. */
    public static final int HORSE_COAT_COUNT = 7;

    // ── Synched data ──────────────────────────────────────────────────────────

    /** Marks a wagon whose horse coat hasn't been chosen yet; it is picked on the first server tick. */
    private static final int HORSE_VARIANT_UNSET = -1;
    /**
     * Synced to clients so the renderer can pick the coat. Holds HORSE_VARIANT_UNSET until the
     * server first ticks, then a value in 0..HORSE_COAT_COUNT-1.
     */
    private static final EntityDataAccessor<Integer> DATA_HORSE_VARIANT =
            SynchedEntityData.defineId(ElvenWagonEntity.class, EntityDataSerializers.INT);

    // ── Vehicle tuning ────────────────────────────────────────────────────────

    /** Ticks of continued axe chopping before the wagon breaks. */
    private static final int CHOP_TICKS_REQUIRED = 100;

    /** Forward speed at full throttle, in blocks per tick. */
    private static final double DRIVE_SPEED = 0.42D;

    /** Reverse speed magnitude — slow backing-up speed when the player hits "back". */
    private static final double REVERSE_SPEED = 0.16D;

    /** Speed multiplier used while the wagon is in water. */
    private static final double WATER_SPEED_FACTOR = 0.5D;

    /** Turn rate passed to the steering helper when heading toward the driver's look yaw. */
    private static final float TURN_RATE = 10.0F;

    /** Speed easing factor applied each tick toward the target speed. */
    private static final double SPEED_RAMP = 0.2D;

    /** Constant downward pull applied each tick before {@code move} so the wagon settles on the ground. */
    private static final double GRAVITY = 0.08D;

    /** How far the wagon can fall before {@link #causeFallDamage} starts treating it as a damaging drop. */
    private static final double FREE_FALL_DISTANCE = 15.0D;

    /** Three seats: the driver in front, two side by side at the rear. */
    private static final Vec3[] SEATS = new Vec3[] {
            new Vec3(0.0D, 1.7D,  0.8D),
            new Vec3(-0.7D, 1.2D, -1.2D),
            new Vec3(0.7D, 1.2D, -1.2D)
    };

    // ── Instance state ────────────────────────────────────────────────────────

    /** Smoothed forward speed; eases between {@code 0}, {@link #DRIVE_SPEED}, and {@code -REVERSE_SPEED}. */
    private double currentSpeed;

    /** Backing store for the {@code 24 × 9} cargo grid. */
    private final NonNullList<ItemStack> cargo = NonNullList.withSize(CONTAINER_SIZE, ItemStack.EMPTY);

    /** Server-side tick at which the first axe swing of the current chopping session landed. */
    private int chopStartTick = -1;

    /** Server-side tick of the most recent axe hit; idle gaps reset {@link #chopStartTick}. */
    private int lastChopTick = -100;

    /** Guards {@link #remove} so cargo isn't dropped twice. */
    private boolean contentsDropped = false;

    // ── Walk animation state (read by the renderer) ──────────────────────────

    /** Walk cycle phase, accumulated from horizontal speed each tick. */
    public float walkPos;

    /** Walk cycle intensity (eased 0→1 when moving, 1→0 when stopped). */
    public float walkSpeed;

    public ElvenWagonEntity(EntityType<? extends ElvenWagonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts unset so the first server tick rolls a coat for wagons that have no saved
        // variant.
        builder.define(DATA_HORSE_VARIANT, HORSE_VARIANT_UNSET);
    }

    public int getHorseVariant() { return this.entityData.get(DATA_HORSE_VARIANT); }
    public void setHorseVariant(int variant) { this.entityData.set(DATA_HORSE_VARIANT, variant); }

    @Override
    protected Item getDropItem() { return ModItems.ELVEN_WAGON; }

    // ── VehicleEntity hooks ───────────────────────────────────────────────────

    /** Wagon traverses low barriers without snagging on them. */
    @Override
    public float maxUpStep() { return 2.0F; }

    /** Lets other entities push the wagon. */
    @Override
    public boolean isPushable() { return true; }

    /** Other entities collide with the hull as a solid shape. */
    @Override
    public boolean canBeCollidedWith(Entity entity) { return true; }

    /** Player can target the wagon directly with crosshair interactions (mount or open inventory). */
    @Override
    public boolean isPickable() { return !isRemoved(); }

    /** Server is authoritative for movement; clients don't drive the position. */
    @Override
    public boolean isClientAuthoritative() { return false; }

    @Override
    protected boolean isLocalClientAuthoritative() { return false; }

    /** Seat availability gated by {@link #SEATS} length so we never offer a seat that has no position. */
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Caps riders at SEATS.length (3), so every passenger index maps to a seat entry.
        return this.getPassengers().size() < SEATS.length;
    }

    /**
     * Returns the player driving the wagon, or {@code null} if the first passenger
     * isn't a player.
     */
    @Override
    public LivingEntity getControllingPassenger() {
        // Only the first passenger can drive. If it isn't a player, driveOnLand gets no driver and
        // the wagon eases to a stop.
        Entity first = this.getFirstPassenger();
        return first instanceof Player player ? player : null;
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        int idx = this.getPassengers().indexOf(passenger);
        // An index outside SEATS falls back to the driver seat instead of throwing.
        Vec3 seat = (idx >= 0 && idx < SEATS.length) ? SEATS[idx] : SEATS[0];
        return VehicleControl.forwardSeatPosition(this, seat.x, seat.y, seat.z);
    }

    /**
     * Picks a dismount spot beside the wagon, validating both the target block
     * column and the block one step below.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Width × √2 is the diagonal of a square footprint, so the escape point clears the wagon's
        // corners as well as its sides.
        Vec3 escape = this.getCollisionHorizontalEscapeVector(this.getBbWidth() * Mth.SQRT_OF_TWO,
                passenger.getBbWidth(), passenger.getYRot());
        double targetX = this.getX() + escape.x;
        double targetZ = this.getZ() + escape.z;
        // Probes the block level with the top of the hull first, then the block under it, so a
        // rider can step down one block.
        BlockPos target = BlockPos.containing(targetX, this.getBoundingBox().maxY, targetZ);
        BlockPos below  = target.below();
        List<Vec3> candidates = new ArrayList<>();
        double targetFloor = this.level().getBlockFloorHeight(target);
        if (DismountHelper.isBlockFloorValid(targetFloor)) {
            candidates.add(new Vec3(targetX, target.getY() + targetFloor, targetZ));
        }
        double belowFloor = this.level().getBlockFloorHeight(below);
        if (DismountHelper.isBlockFloorValid(belowFloor)) {
            candidates.add(new Vec3(targetX, below.getY() + belowFloor, targetZ));
        }
        // Poses form the outer loop, so the passenger's preferred pose wins over a lower
        // candidate. setPose changes the passenger before the position is returned.
        for (Pose pose : passenger.getDismountPoses()) {
            for (Vec3 candidate : candidates) {
                if (DismountHelper.canDismountTo(this.level(), candidate, passenger, pose)) {
                    passenger.setPose(pose);
                    return candidate;
                }
            }
        }
        // Used when neither probed spot fits any pose.
        return super.getDismountLocationForPassenger(passenger);
    }

    /**
     * Crouch + right-click opens the cargo (HasCustomInventoryScreen path); a
     * plain right-click mounts the wagon.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // Sneaking opens the cargo rather than mounting. The client still returns SUCCESS so both
        // sides agree the click was handled.
        if (player.isSecondaryUseActive()) {
            if (!this.level().isClientSide()) {
                openCustomInventoryScreen(player);
                this.gameEvent(GameEvent.CONTAINER_OPEN, player);
            }
            return InteractionResult.SUCCESS;
        }
        if (!this.level().isClientSide()) {
            // If all three seats are taken, canAddPassenger refuses the ride, and the click still
            // reports SUCCESS.
            player.startRiding(this);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void openCustomInventoryScreen(Player player) {
        player.openMenu(this);
    }

    /** Smooths position updates from the server with linear interpolation. */
    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return LinearInterpolationHandler.create(this);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide()) {
            // Rolled once. Because the value is synced and saved, every client shows the same coat
            // from then on.
            if (this.getHorseVariant() == HORSE_VARIANT_UNSET) {
                this.setHorseVariant(this.random.nextInt(HORSE_COAT_COUNT));
            }
            // Movement runs only on the server, which matches isClientAuthoritative returning
            // false.
            driveOnLand();
            keepRidersBreathing();
            // More than 20 ticks without an axe hit ends the chopping session, the same gap
            // hurtServer uses.
            if (this.tickCount - this.lastChopTick > 20 && this.chopStartTick >= 0) this.chopStartTick = -1;
        }
        // Runs on both sides because the renderer reads walkPos and walkSpeed on the client.
        updateWalkAnimation();
    }

    /**
     * Refills the air supply of riding players under water so they don't drown
     * while they stay mounted.
     */
    private void keepRidersBreathing() {
        for (Entity passenger : this.getPassengers()) {
            if (passenger instanceof Player player && player.isUnderWater()) {
                player.setAirSupply(player.getMaxAirSupply());
            }
        }
    }

    /** True when the wagon is in water, or the fluid at its block position is water. */
    private boolean isWagonInWater() {
        return this.isInWater() || this.level().getFluidState(this.blockPosition()).is(FluidTags.WATER);
    }

    /** Eases the walk phase advance toward zero when stationary; client renderer reads it. */
    private void updateWalkAnimation() {
        // Horizontal distance since last tick. At full speed (0.42) the target is min(1.68, 1) =
        // 1. At 0.1 it is 0.4.
        double dx = this.getX() - this.xOld;
        double dz = this.getZ() - this.zOld;
        float moved = (float) Math.sqrt(dx * dx + dz * dz);
        float target = Math.min(moved * 4.0F, 1.0F);
        // Eases 40% of the way per tick: from rest toward 1 it reads 0.4, then 0.64, then 0.784.
        this.walkSpeed += (target - this.walkSpeed) * 0.4F;
        this.walkPos += this.walkSpeed;
    }

    /**
     * Land driving — read the controlling player's live look yaw and movement
     * inputs, ease the wagon's yaw toward the look yaw, and eased forward/
     * reverse speed mapped onto the wagon's heading.
     */
    private void driveOnLand() {
        double targetSpeed = 0.0D;
        LivingEntity driver = this.getControllingPassenger();
        if (driver instanceof ServerPlayer player) {
            // The server's copy of the driver's latest key state. Only forward and backward are
            // read.
            Input in = player.getLastClientInput();
            VehicleControl.steerTowardLook(this, player.getYRot(), TURN_RATE);
            double factor = isWagonInWater() ? WATER_SPEED_FACTOR : 1.0D;
            // Forward takes priority when both keys are held. In water, full speed halves to 0.21
            // and reverse to 0.08.
            targetSpeed = in.forward() ? DRIVE_SPEED * factor
                       : in.backward() ? -REVERSE_SPEED * factor
                       : 0.0D;
        }
        // Eases 20% toward the target each tick. From rest: 0.084, then 0.151, then 0.205.
        this.currentSpeed += (targetSpeed - this.currentSpeed) * SPEED_RAMP;
        // Snaps tiny residual speed to zero. Coasting down from 0.42 takes about 28 ticks to fall
        // under 0.001.
        if (Math.abs(this.currentSpeed) < 0.001D) this.currentSpeed = 0.0D;

        // Degrees to radians. With yaw 0 the wagon moves toward +Z, and with yaw 90 toward −X.
        float rad = this.getYRot() * ((float) Math.PI / 180F);
        double velX = -Mth.sin(rad) * this.currentSpeed;
        double velZ =  Mth.cos(rad) * this.currentSpeed;
        // Only the vertical component carries over between ticks. X and Z are recomputed from
        // speed and heading every tick.
        double velY = this.getDeltaMovement().y - GRAVITY;
        this.setDeltaMovement(velX, velY, velZ);

        // move resolves block collisions and steps up to maxUpStep (2 blocks).
        this.move(MoverType.SELF, this.getDeltaMovement());

        // Keep the cart on the ground once it has settled — gravity is re-applied next tick.
        if (this.onGround()) {
            Vec3 after = this.getDeltaMovement();
            // Without this reset, velY would keep growing by −0.08 per tick while the wagon rests
            // on the ground.
            this.setDeltaMovement(after.x, 0.0D, after.z);
        }
    }

    // ── Fall damage ───────────────────────────────────────────────────────────

    /**
     * Forwards the part of any fall past {@link #FREE_FALL_DISTANCE} to the
     * passengers. The wagon takes zero damage and is never destroyed by falls.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float movementMultiplier, DamageSource source) {
        // Only the excess is forwarded. A 20-block drop passes 5 blocks of fall to the riders.
        double overage = fallDistance - FREE_FALL_DISTANCE;
        if (overage > 0.0D) {
            this.propagateFallToPassengers(overage, movementMultiplier, source);
        }
        this.resetFallDistance();
        // Resetting the fall distance keeps it from building across landings, and returning false
        // means the wagon takes no fall damage.
        return false;
    }

    // ── Damage handling (axe-only chopping) ──────────────────────────────────

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignores hits that arrive after the wagon has already been removed.
        if (this.isRemoved()) return false;

        // Only a player holding one of the six vanilla axes in the main hand counts. The damage
        // amount is never used, and every other source returns false.
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            ItemStack held = player.getMainHandItem();
            boolean usingAxe = held.is(Items.IRON_AXE)
                            || held.is(Items.DIAMOND_AXE)
                            || held.is(Items.NETHERITE_AXE)
                            || held.is(Items.STONE_AXE)
                            || held.is(Items.WOODEN_AXE)
                            || held.is(Items.GOLDEN_AXE);
            if (usingAxe) {
                int now = this.tickCount;
                // A hit after a gap of more than 20 ticks starts a new session. To break the
                // wagon, keep hitting with gaps of at most 20 ticks until 100 ticks have passed
                // since the session's first hit.
                if (now - this.lastChopTick > 20 || this.chopStartTick < 0) {
                    this.chopStartTick = now;
                }
                this.lastChopTick = now;

                level.playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8F, 0.9F);

                if (now - this.chopStartTick >= CHOP_TICKS_REQUIRED) {
                    breakWagon(level);
                }
                // Every axe hit reports as handled, even when the wagon does not break yet.
                return true;
            }
        }
        return false;
    }

    private void breakWagon(ServerLevel level) {
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // A discarded entity counts as destroyed, so remove() below drops the cargo and the wagon
        // item.
        this.discard();
    }

    // ── Removal — drop the cargo if the wagon is actually being destroyed ────

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Chunk unloads and dimension changes don't destroy the entity, so the cargo stays in the
        // saved data. contentsDropped stops a second call from dropping everything twice.
        if (reason.shouldDestroy() && !this.contentsDropped && this.level() instanceof ServerLevel server) {
            this.contentsDropped = true;
            // Riders are removed before the drops spawn.
            this.ejectPassengers();
            // Drop the wagon item itself — the player gets their cart back.
            this.spawnAtLocation(server, new ItemStack(this.getDropItem()));
            // Drops every one of the 216 slots at the wagon's position.
            Containers.dropContents(server, this, this);
        }
        super.remove(reason);
    }

    // ── Save / load ───────────────────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Saves each non-empty stack together with its slot index, so the layout survives a
        // reload.
        ContainerHelper.saveAllItems(output, this.cargo);
        output.putInt("HorseVariant", this.getHorseVariant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // clear() resets all 216 entries to EMPTY without shrinking the list, so slots missing
        // from the save load as empty.
        this.cargo.clear();
        ContainerHelper.loadAllItems(input, this.cargo);
        // A save without this key loads as unset, and the next tick picks a new coat.
        this.setHorseVariant(input.getIntOr("HorseVariant", HORSE_VARIANT_UNSET));
    }

    // ── Container ─────────────────────────────────────────────────────────────

    @Override
    public int getContainerSize() { return CONTAINER_SIZE; }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : this.cargo) {
            // Checks the whole 216-slot grid, not just the visible window.
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return this.cargo.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Splits off up to amount items. Only a change that actually removed something is
        // reported.
        ItemStack removed = ContainerHelper.removeItem(this.cargo, slot, amount);
        if (!removed.isEmpty()) this.setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack and leaves the slot EMPTY, with no change notification.
        return ContainerHelper.takeItem(this.cargo, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The slot must be 0..215. The list rejects out-of-range indexes and null stacks.
        this.cargo.set(slot, stack);
        this.setChanged();
    }

    @Override
    public void setChanged() {
        // Nothing to mark; the cargo is saved with the entity.
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared. Beyond that, or once the wagon is removed, the open menu closes.
        return !this.isRemoved() && player.distanceToSqr(this) <= 64.0D;
    }

    @Override
    public void clearContent() { this.cargo.clear(); }

    // ── MenuProvider ──────────────────────────────────────────────────────────

    @Override
    public Component getDisplayName() {
        // Translation key used as the title of the cargo screen.
        return Component.translatable("entity.jrhfantasy.elven_wagon");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Passes the wagon as the cargo, which selects the windowed server constructor.
        return new ElvenWagonMenu(containerId, playerInventory, this);
    }
}
