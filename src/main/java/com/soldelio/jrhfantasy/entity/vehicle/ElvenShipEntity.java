package com.soldelio.jrhfantasy.entity.vehicle;

import com.soldelio.jrhfantasy.entity.hostile.VehicleControl;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

/**
 * The elven ship — a deep-water sailing ship built on the {@link AbstractChestBoat} base.
 * <ul>
 *   <li><b>Steering:</b> the captain looks where they want to go and
 *       {@link VehicleControl#steerTowardLook} turns the hull toward that yaw at a capped rate.</li>
 *   <li><b>Thrust:</b> W sails forward ({@link #SAIL_THRUST}), S reverses gently
 *       ({@link #REVERSE_THRUST}).</li>
 *   <li><b>Draft:</b> water shallower than {@link #MIN_SAIL_DEPTH} blocks reads as shore,
 *       and she stops before sailing into it.</li>
 *   <li><b>Float:</b> the Y is settled kinematically every server tick by {@link #kinematicFloat}.</li>
 * </ul>
 *
 * <p>Only sustained axe-chopping takes her down; other damage is ignored.</p>
 */
public class ElvenShipEntity extends AbstractChestBoat {

    // --- Dismantling (axe-only) ---
    /** Continuous chopping over this many ticks (~5s) is required to take her down. */
    private static final int CHOP_TICKS_REQUIRED = 100;

    // --- Sailing tuning ---
    /** Slew rate (deg/tick) of her turn toward the captain's look — lower = a more gradual, boat-like banking arc. */
    private static final float SHIP_TURN_RATE = 4.5f;
    /** Forward sail thrust added per tick while the captain holds W. */
    private static final double SAIL_THRUST = 0.08D;
    /** Gentle reverse, applied on S — much slower than forward. */
    private static final double REVERSE_THRUST = 0.04D;

    // --- Draft & shore ---
    /** Water column (blocks) the ship needs to sail; narrower water reads as shore. */
    private static final int MIN_SAIL_DEPTH = 2;
    /** Lookahead (blocks, along the direction of motion) used to stop her before she reaches shallow water. */
    private static final double SHORE_LOOKAHEAD = 7.0D;

    // --- Kinematic Y float (see kinematicFloat) ---
    /** Height of the hull top above the water surface. */
    private static final double DECK_ABOVE_WATER = 1.0D;
    /** Fraction of the gap to the surface closed per tick — an eased settle, no spring bob. */
    private static final double FLOAT_EASE = 0.2D;
    /** Hard cap on the vertical step (m/tick) to bound the kinematic-correction velocity. */
    private static final double MAX_FLOAT_STEP = 0.5D;

    /**
     * Passenger seating (ride offsets, in ship-local space). Index 0 is the centered helm
     * (the captain). An unknown passenger index in {@link #getPassengerRidingPosition}
     * falls back to the helm.
     */
    private static final Vec3[] SEATS = {
            new Vec3(0.0D,  1.0D,  0.0D),  // 0: Center — the centered helm (PILOT)
            new Vec3(0.0D,  0.1D,  1.5D),  // 1: Bow
            new Vec3(-1.5D, 0.1D, -0.4D),  // 2: Port
            new Vec3( 1.5D, 0.1D, -0.4D),  // 3: Starboard
            new Vec3(0.0D,  0.1D, -2.6D)   // 4: Stern
    };

    /** Tick the current chop started (-1 = none). */
    private int chopStartTick = -1;
    /** Last tick the ship was hit with an axe. */
    private int lastChopTick = -100;
    /** Guards against dropping the ship item twice if {@link #remove} fires for more than one reason. */
    private boolean shipItemDropped = false;

    /** Six rows of nine slots (54 slots). */
    private static final int CARGO_SIZE = 54;
    /** Contents of the cargo hold. */
    private final NonNullList<ItemStack> cargo = NonNullList.withSize(CARGO_SIZE, ItemStack.EMPTY);

    /**
     * The supplier gives the item that getDropItem returns, which remove drops when the ship is
     * destroyed.
     */
    public ElvenShipEntity(EntityType<? extends ElvenShipEntity> type, Level level) {
        super((EntityType) type, level, () -> {
            return ModItems.ELVEN_SHIP;
        });
    }

    // ------------------------------------------------------------------
    // Cargo (six-row chest-style inventory)
    // ------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        // ChestMenu.sixRows expects 54 slots, which matches CARGO_SIZE.
        return CARGO_SIZE;
    }

    @Override
    public NonNullList<ItemStack> getItemStacks() {
        // This returns the live list, so the parent's container code reads and writes the hold
        // through it.
        return this.cargo;
    }

    @Override
    public void clearItemStacks() {
        // NonNullList.clear with a default value refills every slot with EMPTY, so the size stays
        // 54.
        this.cargo.clear();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return ChestMenu.sixRows(containerId, playerInventory, this);
    }

    @Override
    public boolean isClientAuthoritative() {
        // Sailing, steering and float run only in the server branch of tick, so the server, not a
        // client, owns the ship's position.
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    @Override
    protected int getMaxPassengers() {
        // Capacity equals the seat count, so every rider index has its own seat.
        return SEATS.length;
    }

    /** Always reports false so the ship is never treated as submerged. */
    @Override
    public boolean isUnderWater() {
        return false;
    }

    /** No entity push, and no fluid push (the current would drift us). */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // indexOf gives -1 for an entity that isn't aboard, and that case falls back to the helm.
        int idx = this.getPassengers().indexOf(passenger);
        Vec3 seat = (idx >= 0 && idx < SEATS.length) ? SEATS[idx] : SEATS[0];
        return VehicleControl.seatPosition(this, seat);
    }

    /**
     * Keeps the rider's own rotation through the parent's seating, so the rider's look
     * (which drives the steering) isn't overwritten by the mount.
     */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        // These are saved before super, which would turn the rider with the hull and overwrite the
        // look that steering reads.
        float savedYRot = passenger.getYRot();
        float savedYRotO = passenger.yRotO;
        float savedHead = passenger.getYHeadRot();

        super.positionRider(passenger, move);

        passenger.setYRot(savedYRot);
        passenger.yRotO = savedYRotO;
        passenger.setYHeadRot(savedHead);
    }

    /** Only a real {@link Player} in the first seat controls the ship. */
    @Override
    public Player getControllingPassenger() {
        // If the first passenger is not a player, there is no driver, so tick applies no steering
        // or thrust.
        Entity first = this.getFirstPassenger();
        return first instanceof Player p ? p : null;
    }

    /**
     * Places the dismounting rider beside the hull, rotated by the hull yaw and lifted just
     * above the top of the hull.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // An index of -1 is treated as seat 0. For example, index 0 gives (2, 1), 1 gives (-2, 1),
        // 3 gives (-2, -2.5) and 4 gives (2, -2.5), before rotating by the hull yaw.
        int idx = Math.max(0, this.getPassengers().indexOf(passenger));
        double sideDir  = (idx % 2 == 0) ? 2.0D : -2.0D;     // alternate port/starboard
        double forward  = (idx <= 2) ? 1.0D : -2.5D;         // nearer the bow first, then stern
        Vec3 seat = new Vec3(sideDir, 0.0D, forward)
                .yRot(this.getYRot() * ((float) Math.PI / 180F));
        // The rider lands 0.1 above the top of the bounding box, not at the hull's base Y.
        return new Vec3(this.getX() + seat.x, this.getY() + this.getBbHeight() + 0.1D, this.getZ() + seat.z);
    }

    /** Sneak + right-click opens the cargo hold; otherwise the usual boat interaction. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // Sneaking is checked before super, so a sneaking player opens the hold instead of
        // boarding.
        if (player.isSecondaryUseActive()) {
            InteractionResult result = this.interactWithContainerVehicle(player);
            if (result.consumesAction() && this.level() instanceof ServerLevel) {
                this.gameEvent(GameEvent.CONTAINER_OPEN, player);
            }
            return result;
        }
        return super.interact(player, hand, hitPos);
    }

    /** Rider height offset: a third of the hull height. */
    @Override
    protected double rideHeight(EntityDimensions dims) {
        return dims.height() / 3.0D;
    }

    // ------------------------------------------------------------------
    // Damage: immune to everything EXCEPT sustained axe-chopping (breaks her down)
    // ------------------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isRemoved()) return false;

        Entity attacker = source.getEntity();
        // Any damage without a player source entity is refused. For a player, the check reads the
        // main-hand item, not the direct damage source.
        if (!(attacker instanceof Player player)) return false;

        ItemStack weapon = player.getMainHandItem();
        // Only these six axe items count; any other item is refused.
        boolean isAxe = weapon.is(Items.IRON_AXE)
                || weapon.is(Items.DIAMOND_AXE)
                || weapon.is(Items.NETHERITE_AXE)
                || weapon.is(Items.STONE_AXE)
                || weapon.is(Items.WOODEN_AXE)
                || weapon.is(Items.GOLDEN_AXE);

        if (!isAxe) return false;

        int now = this.tickCount;
        // A gap of more than 20 ticks restarts the chop window. The first hit always starts a
        // window, because lastChopTick begins at -100.
        if (now - this.lastChopTick > 20 || this.chopStartTick < 0) {
            this.chopStartTick = now;
        }
        this.lastChopTick = now;

        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8f, 0.9f);

        // The break is only checked when a hit lands, so she goes on the first hit 100 or more
        // ticks after the window opened. At one hit every 20 ticks, that is hits at 0, 20, 40, 60,
        // 80 and 100.
        if (now - this.chopStartTick >= CHOP_TICKS_REQUIRED) {
            breakShip(level);
        }
        // True means the hit was accepted, even though no health is tracked.
        return true;
    }

    // ------------------------------------------------------------------
    // Sailing
    // ------------------------------------------------------------------

    @Override
    public void tick() {
        // Y before the parent tick; kinematicFloat eases from here toward the water surface.
        double preY = this.getY();
        if (!this.level().isClientSide()) {
            // Gravity is off because kinematicFloat sets Y directly every tick.
            this.setNoGravity(true);
            // Pitch is held flat so the hull never tilts.
            this.setXRot(0.0f);
            this.xRotO = 0.0f;

            LivingEntity driver = this.getControllingPassenger();
            if (driver instanceof ServerPlayer player) {
                // Look-direction steering: W forward / S reverse — see VehicleControl.
                VehicleControl.steerTowardLook(this, player.getYRot(), SHIP_TURN_RATE);
                Input in = player.getLastClientInput();
                // Forward wins when both W and S are held.
                double throttle = in.forward() ? SAIL_THRUST : (in.backward() ? -REVERSE_THRUST : 0.0D);
                if (throttle != 0.0D) {
                    float yaw = this.getYRot() * ((float) Math.PI / 180F);
                    // At yaw 0 the thrust points along +Z; at yaw 90 it points along -X.
                    this.setDeltaMovement(this.getDeltaMovement().add(-Mth.sin(yaw) * throttle, 0.0D, Mth.cos(yaw) * throttle));
                }
            }

            // Shore-brake: if the water AHEAD is too shallow to sail, stop horizontal motion here.
            Vec3 dm = this.getDeltaMovement();
            double hSpeed = Math.sqrt(dm.x * dm.x + dm.z * dm.z);
            // Below this speed the direction is undefined, because the division by hSpeed would
            // blow up.
            if (hSpeed > 1.0e-4D) {
                // The probe point is 7 blocks along the unit direction of motion, reversing
                // included. For example, a motion of (0.3, 0, 0.4) has speed 0.5 and probes (+4.2,
                // +5.6) from the hull.
                double aheadX = this.getX() + dm.x / hSpeed * SHORE_LOOKAHEAD;
                double aheadZ = this.getZ() + dm.z / hSpeed * SHORE_LOOKAHEAD;
                if (waterDepth(Mth.floor(aheadX), Mth.floor(aheadZ)) < MIN_SAIL_DEPTH) {
                    // Kill horizontal motion only — keep the vertical component.
                    this.setDeltaMovement(0.0D, dm.y, 0.0D);
                }
            }

            // Clear the parent's boat input so it can't override our sailing.
            this.setInput(false, false, false, false);
        }

        // super.tick moves the hull using the motion set above.
        super.tick();

        if (!this.level().isClientSide()) {
            // This runs after super and eases from preY, so any Y change made by super is
            // replaced.
            this.kinematicFloat(preY);
            // Reset the chop timer if swings stopped.
            if (this.tickCount - this.lastChopTick > 20 && this.chopStartTick >= 0) {
                this.chopStartTick = -1;
            }
            // Re-seat riders on the moved hull.
            for (Entity passenger : this.getPassengers()) {
                // Riders are re-seated after setPos so they match where the hull ended up this
                // tick.
                this.positionRider(passenger);
            }
        }
    }

    /**
     * Settle the hull by <b>moving it kinematically</b> — a direct, eased {@code setPos}
     * toward the water's surface height over navigable water, or toward solid ground
     * otherwise. X/Z/yaw are untouched.
     *
     * @param preY Y at the START of this tick, before {@code super.tick()} ran.
     */
    private void kinematicFloat(double preY) {
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        double surface = this.waterSurfaceY(x, z);
        double targetY;
        // Water that is missing or shallower than MIN_SAIL_DEPTH under the hull center is treated
        // as land.
        if (Double.isNaN(surface) || this.waterDepth(x, z) < MIN_SAIL_DEPTH) {
            // Not over navigable water (land / shallows): settle on solid ground so she can't hover.
            double ground = this.solidGroundY();
            // With no floor found within range, she holds her current Y.
            targetY = Double.isNaN(ground) ? preY : ground;
        } else {
            // Hull top sits DECK_ABOVE_WATER above the water surface.
            targetY = surface + DECK_ABOVE_WATER - this.getBbHeight();
        }
        // Each tick closes 20% of the gap, capped at 0.5. For example, with a target of 62 from 60
        // she moves to 60.4. A gap of 5 gives a raw step of 1.0, which is clamped to 0.5.
        double newY = preY + Mth.clamp((targetY - preY) * FLOAT_EASE, -MAX_FLOAT_STEP, MAX_FLOAT_STEP);
        this.setPos(this.getX(), newY, this.getZ());
        // Vertical movement is handled here; clear any vertical velocity.
        Vec3 dm = this.getDeltaMovement();
        // Vertical velocity is zeroed because Y is owned here; leftover dy would push the hull on
        // the next move.
        if (dm.y != 0.0D) {
            this.setDeltaMovement(dm.x, 0.0D, dm.z);
        }
    }

    /**
     * Y of the water <b>surface</b> (top of the water column) at {@code (x, z)}, sampled
     * top-down from above the hull, or {@code NaN} if there is none within range.
     */
    private double waterSurfaceY(int x, int z) {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan runs from 2 blocks above the hull top down through 41 cells, and the first
        // water cell found is the top one.
        int top = Mth.ceil(this.getY() + this.getBbHeight()) + 2;
        int bottom = top - 40;
        for (int y = top; y >= bottom; y--) {
            cursor.set(x, y, z);
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                // Every water cell counts as full height, whatever its fluid level.
                return y + 1.0D; // top of this water cell == the surface
            }
        }
        return Double.NaN;
    }

    /**
     * Number of contiguous water blocks in the first water run at {@code (x, z)}, walking
     * down from above the hull. The shore-brake uses this to read the water AHEAD.
     */
    private int waterDepth(int x, int z) {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Start two blocks above the hull top.
        int top = Mth.ceil(this.getY() + this.getBbHeight()) + 2;
        int bottom = top - 40;
        int depth = 0;
        boolean inWater = false;
        for (int y = top; y >= bottom; y--) {
            cursor.set(x, y, z);
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                inWater = true;
                depth++;
            } else if (inWater) {
                // Only the first run is counted, so water below a gap is ignored. The count is at
                // most 41.
                break; // column bottom or a non-water block after entering water
            }
        }
        return depth;
    }

    /**
     * Y just above the solid floor below her — where she should settle when the water is too
     * shallow to sail. Returns {@code NaN} if no floor is found nearby.
     */
    private double solidGroundY() {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        // The scan runs from one block above the hull base down through 13 cells.
        int from = Mth.floor(this.getY()) + 1;
        int to = from - 12;
        for (int y = from; y >= to; y--) {
            cursor.set(x, y, z);
            if (!level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                // Any non-empty collision shape counts as a full block, so the top of its cell is
                // returned.
                return y + 1.0D; // solid top face
            }
        }
        return Double.NaN;
    }

    /** Axe break-down: heavy wood-break sound, drop the ship item (and cargo) via {@link #remove}. */
    private void breakShip(ServerLevel level) {
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0f, 1.0f);
        // discard removes the ship with a destroying reason, so remove drops the ship item.
        this.discard();
    }

    /**
     * On a destroying removal, eject the crew and drop the ship item once. Guarded so the
     * item can't drop twice if {@code remove} fires for more than one reason.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        // Non-destroying removals such as unloading drop nothing. The flag keeps the item to a
        // single drop.
        if (reason.shouldDestroy() && !this.shipItemDropped && this.level() instanceof ServerLevel sl) {
            this.shipItemDropped = true;
            this.ejectPassengers();
            this.spawnAtLocation(sl, new ItemStack(this.getDropItem()));
        }
        // The parent's remove always runs, whether or not the item was dropped.
        super.remove(reason);
    }

}
