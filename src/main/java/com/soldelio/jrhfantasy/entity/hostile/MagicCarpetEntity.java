package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A flying carpet.
 * <ul>
 *   <li>Right-click to mount; while ridden it flies with no gravity.</li>
 *   <li>Axe-chop it to break it; it drops the carpet item.</li>
 *   <li>Unmounted the carpet is inert — it falls, settles and stays where it was left.</li>
 * </ul>
 * <ul>
 *   <li>steering: the server turns the carpet toward the rider's look-yaw ({@link VehicleControl#steerTowardLook});</li>
 *   <li>motion: the server drives all movement from the rider's last input ({@link Input}) —
 *       {@code forward} pushes along the full look vector (so pitch climbs/dives), {@code backward}
 *       reverses along the carpet's facing, {@code jump} goes up and {@code shift} goes down;</li>
 *   <li>{@link #hurtServer} detects an axe hit from the damage source entity.</li>
 * </ul>
 */
public class MagicCarpetEntity extends VehicleEntity {

    /** Top speed (blocks/tick). */
    private static final double MAX_SPEED = 1.4;
    /** Top speed while in water. */
    private static final double CARPET_UNDERWATER_SPEED = 0.12;
    /** Forward acceleration along the rider's look per tick; velocity then damps by {@link #DAMPING}. */
    private static final double ACCELERATION = 0.12;
    /** Per-tick velocity retention. */
    private static final double DAMPING = 0.9;
    /** Vertical climb with jump (up), drop with shift (down). */
    private static final double ASCEND_SPEED = 0.09;
    /**
     * Equal to ASCEND_SPEED, so climb and drop rates match. Held alone, either settles where v =
     * (v + 0.09) × 0.9, i.e. 0.81 blocks per tick.
     */
    private static final double DESCEND_SPEED = 0.09;
    /** Reverse thrust when backing up. */
    private static final double REVERSE_SPEED = 0.06;
    /** Yaw steering rate toward the rider's look. */
    private static final float TURN_SMOOTHING = 8.0F;

    /** Fall acceleration when unmounted (blocks/tick²). */
    private static final double GRAVITY = 0.08;
    /** Ticks of continuous axe-chopping needed to break the carpet (~5 seconds at 20tps). */
    private static final int CHOP_TICKS_REQUIRED = 100;
    /** A carpet carries at most two passengers. */
    private static final int MAX_SEATS = 2;
    /**
     * Set before the item is spawned, so a second destroying removal of the same entity cannot
     * drop a second carpet.
     */
    private boolean itemDropped = false;

    /** Tick the current chop window started; -1 when no chop is in progress. */
    private int chopStartTick = -1;
    /** Tick of the most recent axe strike — a gap larger than 20 ticks ends the chop window. */
    private int lastChopTick = -100;

    public MagicCarpetEntity(EntityType<? extends MagicCarpetEntity> type, Level level) {
        // Raw cast so the subclass-typed entity type can be passed to the superclass constructor.
        super((EntityType) type, level);
        // Vanilla gravity stays off for the carpet's whole life; both tick paths set vertical
        // motion themselves, and fallWhenEmpty applies GRAVITY by hand.
        setNoGravity(true);
    }

    @Override
    protected Item getDropItem() {
        return ModItems.MAGIC_CARPET;
    }

    // Targetable while present, but never pushed.
    @Override
    public boolean isPickable() {
        // A removed carpet stops being a hit or interaction target.
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    // Server-authoritative motion: the flight physics run on the server.
    @Override
    public boolean isClientAuthoritative() {
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    /** Up to two passengers; the first one is the controller. */
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < MAX_SEATS;
    }

    @Override
    public LivingEntity getControllingPassenger() {
        Entity first = getFirstPassenger();
        // A non-player first passenger gives no controller; the carpet then runs the flight path
        // with no input and only damps toward a stop.
        return first instanceof Player p ? p : null;
    }

    /** Right-click to mount. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // Only the server mounts; a full carpet is refused through canAddPassenger. SUCCESS on
        // both sides consumes the click.
        if (!level().isClientSide()) {
            player.startRiding(this);
        }
        return InteractionResult.SUCCESS;
    }

    /** Smooth interpolation so the carpet rides along without stutter. */
    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return LinearInterpolationHandler.create(this);
    }

    /** Fly while mounted; fall and settle while empty. */
    @Override
    public void tick() {
        super.tick();
        // Physics run only on the server; clients see positions through the interpolation handler.
        if (!level().isClientSide()) {
            if (getPassengers().isEmpty()) {
                fallWhenEmpty();
            } else {
                flyWhenOccupied();
                // Clear accrued fall on the carpet and on every rider each tick, so riders land safe.
                resetFallDistance();
                for (Entity passenger : getPassengers()) {
                    passenger.resetFallDistance();
                }
            }
            // Forget a chop window once 20+ ticks (~1s) pass with no axe strike, so a stale start
            // can't bleed into the next swing.
            if (tickCount - lastChopTick > 20 && chopStartTick >= 0) {
                chopStartTick = -1;
            }
        }
    }

    /**
     * Controlled flight computed on the server from the rider's last input: the yaw is steered toward
     * the look-yaw, {@code forward} accelerates along the full look vector, {@code backward} reverses
     * along the carpet's flat facing, and {@code jump}/{@code shift} climb and descend. Velocity is
     * damped, capped (lower in water) and snapped to zero when tiny.
     */
    private void flyWhenOccupied() {
        setNoGravity(true);
        Vec3 velocity = getDeltaMovement();

        LivingEntity driver = getControllingPassenger();
        if (driver instanceof ServerPlayer player) {
            // Smoothly steer the facing toward the rider's look-yaw.
            VehicleControl.steerTowardLook(this, player.getYRot(), TURN_SMOOTHING);

            // This is the last input the client reported, so a held key keeps thrusting every tick
            // until a new input arrives.
            Input in = player.getLastClientInput();
            if (in.forward()) {
                Vec3 look = player.getLookAngle(); // full look vec, incl. pitch (W climbs/dives)
                velocity = velocity.add(look.scale(ACCELERATION));
            }
            if (in.backward()) {
                // Yaw 0 gives facing (0, 0, 1) and yaw 90 gives (-1, 0, 0); reverse adds -0.06
                // along that flat vector.
                float rad = getYRot() * Mth.DEG_TO_RAD;
                Vec3 facing = new Vec3(-Mth.sin(rad), 0.0, Mth.cos(rad)); // no pitch on reverse
                velocity = velocity.add(facing.scale(-REVERSE_SPEED));
            }
            if (in.jump()) {
                velocity = velocity.add(0, ASCEND_SPEED, 0);
            }
            if (in.shift()) {
                velocity = velocity.add(0, -DESCEND_SPEED, 0);
            }
        }

        // Damping after thrust sets the cruise speed. Holding forward settles where v = (v + 0.12)
        // × 0.9, i.e. 1.08, below MAX_SPEED. Looking straight up with jump held heads for 1.89,
        // which the cap trims to 1.4.
        velocity = velocity.scale(DAMPING);
        double speed = velocity.length();
        // In water the carpet slows to a crawl.
        double speedCap = isInWater() ? CARPET_UNDERWATER_SPEED : MAX_SPEED;
        if (speed > speedCap) {
            // Scaling by cap/speed keeps the direction and only shortens the vector; in water the
            // cap is 0.12.
            velocity = velocity.scale(speedCap / speed);
        }
        // Snap a tiny residual velocity to zero so the carpet settles to a clean stop.
        if (speed < 0.0001) {
            velocity = Vec3.ZERO;
        }
        setDeltaMovement(velocity);
        move(MoverType.SELF, velocity);

        // After landing, downward velocity is cleared so holding shift does not keep building
        // speed into the floor; horizontal velocity is kept.
        if (onGround() && getDeltaMovement().y < 0) {
            Vec3 dm = getDeltaMovement();
            setDeltaMovement(dm.x, 0.0, dm.z);
        }
    }

    /**
     * When unmounted the carpet is inert: it falls under {@link #GRAVITY} with damped horizontal drift,
     * and stops falling once it is on the ground.
     */
    private void fallWhenEmpty() {
        setNoGravity(true);
        Vec3 velocity = getDeltaMovement();
        // Horizontal drift shrinks by 0.9 per tick (1.0, 0.9, 0.81), while vertical speed grows by
        // 0.08 per tick with no damping: -0.08, -0.16, -0.24 from rest.
        velocity = new Vec3(velocity.x * DAMPING, velocity.y - GRAVITY, velocity.z * DAMPING);
        setDeltaMovement(velocity);
        move(MoverType.SELF, getDeltaMovement());

        // Zeroing y on the ground makes each resting tick restart at -0.08 instead of
        // accumulating.
        if (onGround()) {
            Vec3 grounded = getDeltaMovement();
            setDeltaMovement(grounded.x, 0.0, grounded.z);
        }
    }

    /**
     * Axe-chopping: a player hitting with an axe in the main hand starts or continues a chop window;
     * after {@link #CHOP_TICKS_REQUIRED} ticks of continued striking the carpet breaks. Any other
     * damage is ignored.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) {
            return false;
        }
        Entity attacker = source.getEntity();
        // Only the damage source's entity is checked: a player with an axe in the main hand chops;
        // anything else returns false and leaves the carpet unharmed.
        if (attacker instanceof Player player && player.getMainHandItem().is(ItemTags.AXES)) {
            int now = tickCount;
            // A long gap means the previous chop stream ended.
            if (now - lastChopTick > 20 || chopStartTick < 0) {
                chopStartTick = now;
            }
            lastChopTick = now;
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.WOOD_HIT,
                    SoundSource.BLOCKS, 0.8F, 0.9F);
            // Breaking depends on ticks elapsed since the window opened, not on damage amount or
            // strike count.
            if (now - chopStartTick >= CHOP_TICKS_REQUIRED) {
                breakCarpet(level);
            }
            return true;
        }
        return false;
    }

    /** Finish the chop: play the break sound then break the carpet (the drop happens in {@link #remove}). */
    private void breakCarpet(ServerLevel level) {
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.WOOD_BREAK,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        // discard() goes through remove(), where the carpet item is dropped.
        discard();
    }

    /** On a drop-triggering removal, eject riders and drop the carpet item (exactly once). */
    @Override
    public void remove(Entity.RemovalReason reason) {
        // Unloads and dimension changes do not destroy, so they drop nothing; the item appears
        // only once per entity.
        if (reason.shouldDestroy() && !itemDropped && level() instanceof ServerLevel server) {
            itemDropped = true;
            // Riders are put off before the drop spawns and before the entity is gone.
            ejectPassengers();
            spawnAtLocation(server, new ItemStack(getDropItem()));
        }
        super.remove(reason);
    }

    /** Clear accrued fall the moment a rider dismounts, so they land safe after a mid-air ride. */
    @Override
    protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        // Reset after the passenger is detached, so fall damage counts only from the dismount
        // point.
        passenger.resetFallDistance();
    }

    // Stateless entity: nothing extra to persist.
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Chop progress and itemDropped are not saved, so a reloaded carpet starts with no chop
     * window.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
