package com.soldelio.jrhfantasy.entity.dwarf.vehicle;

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
 * A horse-drawn land wagon with three seats and a 216-slot cargo hold.
 *
 *   - The driver steers by looking; water halves the speed.
 *   - Only a player chopping with an axe for {@link #CHOP_TICKS_REQUIRED} ticks
 *     breaks it; destroying it drops the wagon item and all its cargo.
 *   - Every other attack is ignored.
 *
 * The cargo is exposed as a {@link Container} and shown through the scrollable
 * {@link WagonMenu}.
 */
public class WagonEntity extends VehicleEntity implements Container, MenuProvider, HasCustomInventoryScreen {
	/**
	 * Must equal WagonMenu.TOTAL_SLOTS, because the menu window reads up to slot 18 * 9 + 53 =
	 * 215.
	 */
	private static final int CONTAINER_SIZE = 216; // 24 rows of 9

	// ---- horse coat variants ---------------------------------------------------
	//
	// The variant is data-synced so the client renders the same coat, and a
	// fresh wagon rolls its coat in tick().

	/** Number of horse coat variants. */
	public static final int HORSE_COAT_COUNT = 7;
	/** Variant value meaning "not rolled yet" — assigned on first server tick. */
	private static final int HORSE_VARIANT_UNSET = -1;

	/** The wagon's horse coat ({@code 0..HORSE_COAT_COUNT}-1). Synced to clients. */
	private static final EntityDataAccessor<Integer> DATA_HORSE_VARIANT =
		SynchedEntityData.defineId(WagonEntity.class, EntityDataSerializers.INT);

	/** Ticks of uninterrupted axe chopping needed to break the wagon. */
	private static final int CHOP_TICKS_REQUIRED = 100;

	/** Speed when driving forward, blocks/tick. */
	private static final double DRIVE_SPEED = 0.42;
	/** Speed when reversing, blocks/tick. */
	private static final double REVERSE_SPEED = 0.16;
	/** Multiplier applied while the wagon is in water. */
	private static final double WATER_SPEED_FACTOR = 0.5;
	/** Degrees/tick the wagon turns toward the steering yaw (look direction). */
	private static final float TURN_RATE = 10.0F;
	/** Fraction of the speed gap closed per tick, easing acceleration and braking. */
	private static final double SPEED_RAMP = 0.2;
	/** Downward acceleration while airborne, blocks/tick² (free fall, no clamp). */
	private static final double GRAVITY = 0.08;
	/** Fall distance absorbed before riders take fall damage. */
	private static final double FREE_FALL_DISTANCE = 15.0;

	/** Up to three riders; the first is the driver. */
	private static final Vec3[] SEATS = {
		new Vec3(0.0, 1.7, 0.8),    // driver — centre
		new Vec3(-0.7, 1.2, -1.2),  // left side, rear
		new Vec3(0.7, 1.2, -1.2)    // right side, rear
	};

	private double currentSpeed;
	private final NonNullList<ItemStack> cargo = NonNullList.withSize(CONTAINER_SIZE, ItemStack.EMPTY);
	/**
	 * A value of -1 means no chop is in progress.
	 */
	private int chopStartTick = -1;
	/**
	 * Starting at -100 makes the first hit always begin a fresh chop, since now - (-100) is more
	 * than 20 even at tick 0.
	 */
	private int lastChopTick = -100;
	/** One-shot guard: the cargo + passengers are ejected exactly once on destruction. */
	private boolean contentsDropped = false;
	/** Walking-leg cycle, driven every tick from horizontal motion. */
	public float walkPos;
	public float walkSpeed;

	public WagonEntity(EntityType<? extends WagonEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Starts unrolled so the first server tick picks a coat, unless saved data sets one first.
		builder.define(DATA_HORSE_VARIANT, HORSE_VARIANT_UNSET);
	}

	/** The wagon's horse coat ({@code 0..HORSE_COAT_COUNT}-1); {@code -1} before it's rolled. */
	public int getHorseVariant() {
		return this.entityData.get(DATA_HORSE_VARIANT);
	}

	public void setHorseVariant(int variant) {
		this.entityData.set(DATA_HORSE_VARIANT, variant);
	}

	@Override
	protected Item getDropItem() {
		return ModItems.DWARVEN_WAGON;
	}

	@Override
	public float maxUpStep() {
		// Lets move() climb up to two blocks of terrain without a jump.
		return 2.0F;
	}

	// ---- VehicleEntity hooks ---------------------------------------------------

	@Override
	public boolean isPushable() {
		return true;
	}

	@Override
	public boolean canBeCollidedWith(Entity entity) {
		return true;
	}

	@Override
	public boolean isPickable() {
		return !this.isRemoved();
	}

	@Override
	public boolean isClientAuthoritative() {
		// Movement is computed only on the server in driveOnLand, from the driver's last sent
		// input, and clients interpolate.
		return false;
	}

	@Override
	protected boolean isLocalClientAuthoritative() {
		return false;
	}

	@Override
	protected boolean canAddPassenger(Entity passenger) {
		// Caps riders at the number of seats, so startRiding fails when all three are taken.
		return this.getPassengers().size() < SEATS.length;
	}

	@Override
	public LivingEntity getControllingPassenger() {
		Entity first = this.getFirstPassenger();
		// Only a player can drive; any other first passenger leaves the wagon without a driver, so
		// its speed eases back to zero.
		return first instanceof Player p ? p : null;
	}

	@Override
	public Vec3 getPassengerRidingPosition(Entity passenger) {
		int idx = this.getPassengers().indexOf(passenger);
		// A passenger not found in the list is placed at the driver's seat.
		Vec3 seat = (idx >= 0 && idx < SEATS.length) ? SEATS[idx] : SEATS[0];
		return VehicleControl.forwardSeatPosition(this, seat.x, seat.y, seat.z);
	}

	@Override
	public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
		// Probing at width times the square root of two clears the box even along a diagonal.
		Vec3 escape = this.getCollisionHorizontalEscapeVector(this.getBbWidth() * Mth.SQRT_OF_TWO, passenger.getBbWidth(), passenger.getYRot());
		double targetX = this.getX() + escape.x;
		double targetZ = this.getZ() + escape.z;
		// Tries the block level with the wagon's top and the block below it. The first pose and
		// spot that fit are used, otherwise the default location.
		BlockPos target = BlockPos.containing(targetX, this.getBoundingBox().maxY, targetZ);
		BlockPos below = target.below();
		List<Vec3> candidates = new ArrayList<>();
		double targetFloor = this.level().getBlockFloorHeight(target);
		if (DismountHelper.isBlockFloorValid(targetFloor)) {
			candidates.add(new Vec3(targetX, target.getY() + targetFloor, targetZ));
		}
		double belowFloor = this.level().getBlockFloorHeight(below);
		if (DismountHelper.isBlockFloorValid(belowFloor)) {
			candidates.add(new Vec3(targetX, below.getY() + belowFloor, targetZ));
		}
		// Poses are the outer loop, so the preferred pose wins over a lower candidate.
		for (Pose pose : passenger.getDismountPoses()) {
			for (Vec3 candidate : candidates) {
				if (DismountHelper.canDismountTo(this.level(), candidate, passenger, pose)) {
					passenger.setPose(pose);
					return candidate;
				}
			}
		}
		return super.getDismountLocationForPassenger(passenger);
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
		if (player.isSecondaryUseActive()) {
			// Sneak + right-click opens the cargo chest.
			if (!this.level().isClientSide()) {
				// The menu opens only on the server; the client still returns SUCCESS so the hand
				// swings.
				this.openCustomInventoryScreen(player);
				this.gameEvent(GameEvent.CONTAINER_OPEN, player);
			}
			return InteractionResult.SUCCESS;
		}
		if (!this.level().isClientSide()) {
			player.startRiding(this);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void openCustomInventoryScreen(Player player) {
		player.openMenu(this);
	}

	@Override
	protected InterpolationHandler createInterpolationHandler() {
		return LinearInterpolationHandler.create(this);
	}

	// ---- tick ------------------------------------------------------------------

	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide()) {
			// Roll a coat the first time a fresh wagon ticks (load/spawn).
			if (this.getHorseVariant() == HORSE_VARIANT_UNSET) {
				// Gives 0..6; the value is saved, so it is rolled only once per wagon.
				this.setHorseVariant(this.random.nextInt(HORSE_COAT_COUNT));
			}
			driveOnLand();
			// Cart riders never drown.
			keepRidersBreathing();
			// Reset the chop combo if the attacker paused too long.
			if (this.tickCount - this.lastChopTick > 20 && this.chopStartTick >= 0) {
				this.chopStartTick = -1;
			}
		}
		// Runs on both sides, so the client animates from the interpolated positions.
		this.updateWalkAnimation();
	}

	private void keepRidersBreathing() {
		for (Entity passenger : this.getPassengers()) {
			if (passenger instanceof Player player && player.isUnderWater()) {
				player.setAirSupply(player.getMaxAirSupply());
			}
		}
	}

	private boolean isWagonInWater() {
		// Also checks the fluid in the block at the wagon's position, in case isInWater misses
		// shallow water there.
		return this.isInWater() || this.level().getFluidState(this.blockPosition()).is(FluidTags.WATER);
	}

	// ---- walking-leg animation -------------------------------------------------

	/** Derive the leg cycle from horizontal motion, smoothed so it eases off. */
	private void updateWalkAnimation() {
		double dx = this.getX() - this.xOld;
		double dz = this.getZ() - this.zOld;
		float moved = (float) Math.sqrt(dx * dx + dz * dz);
		// Example: 0.1 blocks/tick of movement gives a target of 0.4; 0.25 or more gives the full
		// 1.0. walkSpeed then closes 40% of the gap each tick.
		float target = Math.min(moved * 4.0F, 1.0F);
		this.walkSpeed += (target - this.walkSpeed) * 0.4F;
		this.walkPos += this.walkSpeed;
	}

	// ---- One-tick land driving -------------------------------------------------

	/**
	 * Steer toward look, ease the speed toward the driver's input, apply gravity
	 * and move, stepping up terrain with {@code maxUpStep}.
	 */
	private void driveOnLand() {
		double targetSpeed = 0.0;
		LivingEntity driver = this.getControllingPassenger();
		if (driver instanceof ServerPlayer player) {
			Input in = player.getLastClientInput();
			VehicleControl.steerTowardLook(this, player.getYRot(), TURN_RATE);
			// Slower in water; W forward, S back.
			double factor = this.isWagonInWater() ? WATER_SPEED_FACTOR : 1.0;
			// Example: forward in water gives 0.42 * 0.5 = 0.21, and reverse in water gives -0.08.
			// Forward wins when both keys are held.
			targetSpeed = in.forward() ? DRIVE_SPEED * factor
				: (in.backward() ? -REVERSE_SPEED * factor : 0.0);
		}

		// Example: from rest toward 0.42, the speed is 0.084 after one tick and 0.1512 after two.
		this.currentSpeed += (targetSpeed - this.currentSpeed) * SPEED_RAMP;
		// Snapping near-zero speeds to zero lets the easing actually reach a stop.
		if (Math.abs(this.currentSpeed) < 0.001) {
			this.currentSpeed = 0.0;
		}

		float rad = this.getYRot() * Mth.DEG_TO_RAD;
		// Yaw 0 points toward +Z, and yaw 90 points toward -X.
		double velX = -Mth.sin(rad) * this.currentSpeed;
		double velZ = Mth.cos(rad) * this.currentSpeed;

		// Constant gravity with no terminal-velocity clamp; vertical speed is
		// cleared once the wagon is on the ground.
		double velY = this.getDeltaMovement().y - GRAVITY;
		// Horizontal velocity is replaced every tick, so pushes and knockback do not carry over;
		// only vertical velocity builds up.
		this.setDeltaMovement(velX, velY, velZ);
		this.move(MoverType.SELF, this.getDeltaMovement());
		// Clearing vertical speed on landing stops gravity from piling up while the wagon rests.
		if (this.onGround()) {
			Vec3 after = this.getDeltaMovement();
			this.setDeltaMovement(after.x, 0.0, after.z);
		}
	}

	// ---- Unbreakable against mobs; axe-smashable; drops cargo + riders off -----

	@Override
	public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
		// Example: a 20-block fall passes 5 blocks on to the riders. The wagon itself never takes
		// fall damage.
		double overage = fallDistance - FREE_FALL_DISTANCE;
		if (overage > 0) {
			this.propagateFallToPassengers(overage, multiplier, source);
		}
		this.resetFallDistance();
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (this.isRemoved()) return false;
		Entity attacker = source.getEntity();
		if (attacker instanceof Player player) {
			ItemStack held = player.getMainHandItem();
			// Only these six axes count as chopping.
			boolean usingAxe = held.is(Items.IRON_AXE) || held.is(Items.DIAMOND_AXE) || held.is(Items.NETHERITE_AXE)
				|| held.is(Items.STONE_AXE) || held.is(Items.WOODEN_AXE) || held.is(Items.GOLDEN_AXE);
			if (usingAxe) {
				int now = this.tickCount;
				// A new chop starts after a gap of more than 20 ticks; closer hits keep the
				// original start tick.
				if (now - this.lastChopTick > 20 || this.chopStartTick < 0) {
					this.chopStartTick = now;
				}
				this.lastChopTick = now;
				level.playSound(null, this.getX(), this.getY(), this.getZ(),
					SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8F, 0.9F);
				// A hit 100 or more ticks after the chop started breaks the wagon, so the player
				// must keep hitting with gaps of 20 ticks or less.
				if (now - this.chopStartTick >= CHOP_TICKS_REQUIRED) {
					this.breakWagon(level);
				}
				// Reports the hit as handled without ever lowering health; only breakWagon removes
				// the wagon.
				return true;
			}
		}
		// Smash-only: every non-axe attack — including arrows and the like — is ignored.
		return false;
	}

	private void breakWagon(ServerLevel level) {
		level.playSound(null, this.getX(), this.getY(), this.getZ(),
			SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
		this.discard(); // remove() ejects riders + drops the cargo, and the cart item.
	}

	// ---- Eject on destruction, drop the cart item and the inventory ------------

	@Override
	public void remove(RemovalReason reason) {
		// shouldDestroy() distinguishes a real removal from unloading.
		if (reason.shouldDestroy() && !this.contentsDropped && this.level() instanceof ServerLevel server) {
			// Set before dropping, so a second destroying remove() drops nothing more. The
			// ServerLevel check keeps clients from dropping items.
			this.contentsDropped = true;
			this.ejectPassengers(); // riders dismount before the wagon despawns
			this.spawnAtLocation(server, new ItemStack(this.getDropItem()));
			// Drops every cargo slot at the wagon's position.
			Containers.dropContents(server, this, this);
		}
		super.remove(reason);
	}

	// ---- Saving ----------------------------------------------------------------

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		ContainerHelper.saveAllItems(output, this.cargo);
		// A missing key loads as -1, so the next tick rolls a coat.
		output.putInt("HorseVariant", this.getHorseVariant());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// Cleared first, so slots missing from the saved data end up empty.
		this.cargo.clear();
		ContainerHelper.loadAllItems(input, this.cargo);
		this.setHorseVariant(input.getIntOr("HorseVariant", HORSE_VARIANT_UNSET));
	}

	// ---- Container bridge ------------------------------------------------------

	@Override
	public int getContainerSize() {
		return CONTAINER_SIZE;
	}

	@Override
	public boolean isEmpty() {
		for (ItemStack stack : this.cargo) {
			if (!stack.isEmpty()) return false;
		}
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		return this.cargo.get(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack removed = ContainerHelper.removeItem(this.cargo, slot, amount);
		// Only marks the cargo changed when something was actually removed.
		if (!removed.isEmpty()) this.setChanged();
		return removed;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		// Does not call setChanged.
		return ContainerHelper.takeItem(this.cargo, slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		this.cargo.set(slot, stack);
		this.setChanged();
	}

	@Override
	public void setChanged() {
		// Nothing to flush; the cargo is saved with the entity in addAdditionalSaveData.
	}

	@Override
	public boolean stillValid(Player player) {
		// 64 is 8 blocks squared.
		return !this.isRemoved() && player.distanceToSqr(this) <= 64.0;
	}

	@Override
	public void clearContent() {
		this.cargo.clear();
	}

	// ---- Inventory menu --------------------------------------------------------

	@Override
	public Component getDisplayName() {
		return Component.translatable("entity.jrhfantasy.dwarven_wagon");
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new WagonMenu(containerId, playerInventory, this);
	}
}
