package com.soldelio.jrhfantasy.entity.dwarf.vehicle;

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
 * The dwarven ship: a chest boat with five seats, a 54-slot cargo chest,
 * server-side steering toward the captain's look with W/S thrust in
 * {@link #tick()}, shallow-water avoidance, kinematic surface pinning, and a
 * rule that only sustained axe chopping breaks it.
 */
public class ShipEntity extends AbstractChestBoat {

    /** Server ticks a player must actively chop before the ship falls to pieces. */
    private static final int CHOP_TICKS_REQUIRED = 100; // 5 seconds

    /** The helm's turn rate (deg/tick) toward the captain's look. */
    private static final float SHIP_TURN_RATE = 4.5f;

    /** Thrust per tick while the captain holds W / S. */
    private static final double SAIL_THRUST = 0.08;
    /**
     * Backing water gets half the forward thrust.
     */
    private static final double REVERSE_THRUST = 0.04;

    /** Water depth required ahead: below this the hull cancels its horizontal motion. */
    private static final int MIN_SAIL_DEPTH = 2;
    /**
     * Distance in blocks along the direction of travel to the single column that is depth-checked.
     */
    private static final double SHORE_LOOKAHEAD = 7.0;

    /** How far above the water surface the top of the hull floats. */
    private static final double DECK_ABOVE_WATER = 1.0;

    /**
     * Fraction of the remaining water-line error the hull closes per tick,
     * with a clamp on the per-tick step.
     */
    private static final double FLOAT_EASE = 0.2;
    /**
     * A 1.0 gap gives a 0.2 step. A 5.0 gap would give 1.0 but is clamped to 0.5.
     */
    private static final double MAX_FLOAT_STEP = 0.5;

    /** Passenger seat offsets: captain atop the chest, the rest on deck. */
    private static final Vec3[] SEATS = {
            new Vec3(0.0, 1.0, 0.0),
            new Vec3(0.0, 0.1, 1.5),
            new Vec3(-1.5, 0.1, -0.4),
            new Vec3(1.5, 0.1, -0.4),
            new Vec3(0.0, 0.1, -2.6),
    };

    /**
     * -1 means no chop is in progress.
     */
    private int chopStartTick = -1;
    /**
     * Starting far in the past makes the first hit count as a fresh chop.
     */
    private int lastChopTick = -100;
    /**
     * Stops a second destroying removal from dropping another ship item.
     */
    private boolean shipItemDropped = false;

    /** The ship's own inventory: a six-row (54-slot) chest. */
    private static final int CARGO_SIZE = 54;
    private final NonNullList<ItemStack> cargo = NonNullList.withSize(CARGO_SIZE, ItemStack.EMPTY);

    public ShipEntity(EntityType<? extends ShipEntity> type, Level level) {
        super(type, level, () -> ModItems.DWARVEN_SHIP);
    }

    @Override
    public int getContainerSize() {
        return CARGO_SIZE;
    }

    @Override
    public NonNullList<ItemStack> getItemStacks() {
        return cargo;
    }

    @Override
    public void clearItemStacks() {
        this.cargo.clear();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // sixRows expects a 54-slot container, which matches CARGO_SIZE.
        return ChestMenu.sixRows(containerId, playerInventory, this);
    }

    // Server-authoritative movement: the captain's input only becomes velocity
    // on the server.
    @Override
    public boolean isClientAuthoritative() {
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    @Override
    protected int getMaxPassengers() {
        return SEATS.length;
    }

    @Override
    public boolean isUnderWater() {
        return false;
    }

    // Other entities must not push the ship around.
    @Override
    public boolean isPushable() {
        return false;
    }

    // Water currents must not push the ship.
    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        int idx = getPassengers().indexOf(passenger);
        // A rider not in the list falls back to the captain's seat offset.
        Vec3 seat = idx >= 0 && idx < SEATS.length ? SEATS[idx] : SEATS[0];
        return VehicleControl.seatPosition(this, seat);
    }

    /**
     * Keep the rider's own look while seated: vanilla's passenger positioning
     * would rotate riders with the hull, so their rotation is restored after it.
     */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        // Rotations are read before super repositions the rider, then written back.
        float yRot = passenger.getYRot();
        float yRotO = passenger.yRotO;
        float yHeadRot = passenger.getYHeadRot();
        super.positionRider(passenger, move);
        passenger.setYRot(yRot);
        passenger.yRotO = yRotO;
        passenger.setYHeadRot(yHeadRot);
    }

    /** Only a player in the first seat controls the ship. */
    @Override
    public Player getControllingPassenger() {
        Entity first = getFirstPassenger();
        // If the first passenger isn't a player, nobody steers.
        return first instanceof Player p ? p : null;
    }

    /** Riders step off to alternating sides, fore or aft depending on their seat. */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // indexOf gives -1 for an unknown rider, which maps to seat 0. Even seats step off at +2
        // and odd seats at -2. Seats 0-2 go fore by 1.0, and the rest go aft by 2.5.
        int idx = Math.max(0, getPassengers().indexOf(passenger));
        double side = idx % 2 == 0 ? 2.0 : -2.0;
        double fore = idx <= 2 ? 1.0 : -2.5;
        Vec3 offset = new Vec3(side, 0.0, fore).yRot(this.getYRot() * ((float) Math.PI / 180f));
        return new Vec3(this.getX() + offset.x, this.getY() + this.getBbHeight() + 0.1, this.getZ() + offset.z);
    }

    /**
     * Chest-boat management UI: shift-right-click the hull to open the cargo.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // Sneaking opens the cargo. Otherwise the normal boat interaction runs.
        if (player.isSecondaryUseActive()) {
            InteractionResult result = this.interactWithContainerVehicle(player);
            if (result.consumesAction() && this.level() instanceof ServerLevel) {
                this.gameEvent(GameEvent.CONTAINER_OPEN, player);
            }
            return result;
        }
        return super.interact(player, hand, hitPos);
    }

    /** Riders sit at a third of the hull's height. */
    @Override
    protected double rideHeight(EntityDimensions dims) {
        return dims.height() / 3.0;
    }

    /**
     * The ship falls to pieces once a player has chopped it with an axe for
     * {@value #CHOP_TICKS_REQUIRED} ticks. The clock measures active chopping:
     * if the player stops (no hit for a second) it resets, and it breaks the
     * instant a swing lands once the requirement is met.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isRemoved()) {
            return false;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            ItemStack held = player.getMainHandItem();
            // Only these six items count as axes.
            boolean usingAxe = held.is(Items.IRON_AXE) || held.is(Items.DIAMOND_AXE)
                    || held.is(Items.NETHERITE_AXE) || held.is(Items.STONE_AXE)
                    || held.is(Items.WOODEN_AXE) || held.is(Items.GOLDEN_AXE);
            if (usingAxe) {
                int now = this.tickCount;
                // A gap of more than 20 ticks restarts the clock. With steady chopping from tick
                // 0, the first hit at or after tick 100 breaks the ship.
                if (now - lastChopTick > 20 || chopStartTick < 0) {
                    chopStartTick = now;
                }
                lastChopTick = now;
                level.playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8F, 0.9F);
                // This is only checked when a hit lands, so reaching 100 ticks without a further
                // swing does nothing.
                if (now - chopStartTick >= CHOP_TICKS_REQUIRED) {
                    breakShip(level);
                }
                return true; // the hull itself takes no damage; only sustained chopping breaks it
            }
        }
        return false; // any other damage has no effect
    }

    @Override
    public void tick() {
        double preY = this.getY();

        // Helm on the server: turn the hull toward the captain's look before
        // physics runs, so the turn happens even on a tick with no key pressed.
        if (!this.level().isClientSide()) {
            // Gravity is forced off every server tick because kinematicFloat sets the height
            // directly.
            this.setNoGravity(true);
            this.setXRot(0f);
            this.xRotO = 0f;

            LivingEntity driver = this.getControllingPassenger();
            if (driver instanceof ServerPlayer captain) {
                VehicleControl.steerTowardLook(this, captain.getYRot(), SHIP_TURN_RATE);
                // W sails forward, S backs water; with neither the ship drifts.
                Input in = captain.getLastClientInput();
                // If both W and S are held, forward wins.
                double thrust = in.forward() ? SAIL_THRUST : (in.backward() ? -REVERSE_THRUST : 0.0);
                if (thrust != 0.0) {
                    // Yaw 0 thrusts toward +z and yaw 90 toward -x.
                    float rad = this.getYRot() * ((float) Math.PI / 180f);
                    this.setDeltaMovement(this.getDeltaMovement().add(
                            -Mth.sin(rad) * thrust, 0.0, Mth.cos(rad) * thrust));
                }
            }

            // Depth-floor avoidance, whether or not anyone is steering: cancel
            // horizontal motion (keeping vertical) when the water ahead is too
            // shallow to float the hull.
            Vec3 dm = this.getDeltaMovement();
            double hSpeed = Math.sqrt(dm.x * dm.x + dm.z * dm.z);
            // The threshold avoids normalising a near-zero vector.
            if (hSpeed > 1.0e-4) {
                double aheadX = this.getX() + (dm.x / hSpeed) * SHORE_LOOKAHEAD;
                double aheadZ = this.getZ() + (dm.z / hSpeed) * SHORE_LOOKAHEAD;
                // Only one column is sampled, SHORE_LOOKAHEAD blocks ahead. Shallows between the
                // hull and that point go unchecked.
                if (waterDepth(Mth.floor(aheadX), Mth.floor(aheadZ)) < MIN_SAIL_DEPTH) {
                    this.setDeltaMovement(0.0, dm.y, 0.0);
                }
            }

            // Steering and thrust are handled above, so the boat's own input is
            // cleared every tick.
            this.setInput(false, false, false, false);
        }
        super.tick();
        if (!this.level().isClientSide()) {
            // Easing starts from the pre-tick height, so any vertical change made by super.tick is
            // overwritten.
            kinematicFloat(preY);
            // Reset the chop clock once the player has stopped chopping.
            if (this.tickCount - lastChopTick > 20 && this.chopStartTick >= 0) {
                this.chopStartTick = -1;
            }
            for (Entity passenger : this.getPassengers()) {
                // Riders are moved again because kinematicFloat shifted the hull after super.tick
                // placed them.
                this.positionRider(passenger);
            }
        }
    }

    /**
     * Float/sink the hull by writing its position directly toward the locally
     * sampled water surface, with the vertical velocity zeroed. Without deep
     * enough water it settles onto solid ground instead.
     */
    private void kinematicFloat(double preY) {
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        double surface = waterSurfaceY(x, z);

        double targetY;
        if (!Double.isNaN(surface) && waterDepth(x, z) >= MIN_SAIL_DEPTH) {
            // For a surface at 63.0, the hull's top settles at 64.0.
            targetY = surface + DECK_ABOVE_WATER - this.getBbHeight();
        } else {
            double ground = solidGroundY();
            // With neither water nor ground under the hull, hold the current height.
            targetY = Double.isNaN(ground) ? preY : ground;
        }

        double diff = targetY - preY;
        // Close a fixed fraction of the gap each tick and clamp the step.
        double newY = preY + Mth.clamp(diff * FLOAT_EASE, -MAX_FLOAT_STEP, MAX_FLOAT_STEP);
        this.setPos(this.getX(), newY, this.getZ());
        // Zero just the vertical velocity so horizontal motion survives.
        Vec3 dm = this.getDeltaMovement();
        if (dm.y != 0.0) {
            this.setDeltaMovement(dm.x, 0.0, dm.z);
        }
    }

    /**
     * The world Y of the top of the highest water block in this column near
     * the hull, or {@code NaN} if no water is found.
     */
    private double waterSurfaceY(int x, int z) {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans from 2 blocks above the hull's top down 40 more, which is 41 blocks in all.
        int top = Mth.ceil(this.getY() + this.getBbHeight()) + 2;
        int bottom = top - 40;
        for (int y = top; y >= bottom; y--) {
            cursor.set(x, y, z);
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                // y + 1 is the top face of the water block. The fluid's partial height is not
                // considered.
                return y + 1.0;
            }
        }
        return Double.NaN;
    }

    /**
     * Number of contiguous water blocks in the first water run found scanning
     * down this column from above the hull.
     */
    private int waterDepth(int x, int z) {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int top = Mth.ceil(this.getY() + this.getBbHeight()) + 2;
        int bottom = top - 40;
        boolean inWater = false;
        int depth = 0;
        for (int y = top; y >= bottom; y--) {
            cursor.set(x, y, z);
            // Only the first run is counted. Water at y=60..62 with stone beneath gives 3.
            if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                inWater = true;
                depth++;
            } else if (inWater) {
                break;
            }
        }
        return depth;
    }

    /**
     * The surface Y of the highest solid block within a few blocks under the
     * hull, or {@code NaN} if there is none.
     */
    private double solidGroundY() {
        Level level = this.level();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        // Covers 13 blocks, from one above the hull's block down 12.
        int from = Mth.floor(this.getY()) + 1;
        int to = from - 12;
        for (int y = from; y >= to; y--) {
            cursor.set(x, y, z);
            // Air and water have empty collision shapes, so only solid blocks stop the scan.
            if (!level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                return y + 1.0;
            }
        }
        return Double.NaN;
    }

    /** Break the ship apart: play its break sound and discard it. */
    private void breakShip(ServerLevel level) {
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        // discard() reaches remove() below, which ejects the riders and drops the ship item.
        this.discard();
    }

    /**
     * On destruction, eject the riders and drop one ship item, at most once.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        // Unload and dimension-change removals don't destroy, so they drop nothing.
        if (reason.shouldDestroy() && !this.shipItemDropped && this.level() instanceof ServerLevel server) {
            this.shipItemDropped = true;
            this.ejectPassengers();
            this.spawnAtLocation(server, new ItemStack(this.getDropItem()));
        }
        super.remove(reason);
    }

}
