// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A boat: riders board by using it, the driver's keys paddle it. The stand-in keeps no water
 * physics: each tick the boat moves by its motion and the water slows it.
 */
public abstract class AbstractBoat extends VehicleEntity {
    private final Supplier<Item> dropItem;
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    @Override
    protected Item getDropItem() {
        return dropItem.get();
    }

    /** The paddling keys; forward and back push along the heading, left and right turn. */
    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    protected int getMaxPassengers() {
        return 2;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < getMaxPassengers();
    }

    protected double rideHeight(EntityDimensions dimensions) {
        return dimensions.height() / 3.0;
    }

    /** Using the boat boards it; sneaking does not. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        if (player.isSecondaryUseActive()) return InteractionResult.PASS;
        if (!level().isClientSide() && !player.startRiding(this)) return InteractionResult.PASS;
        return InteractionResult.SUCCESS;
    }

    @Override
    public void tick() {
        super.tick();
        if (inputLeft != inputRight) setYRot(getYRot() + (inputLeft ? -1.0F : 1.0F));
        if (inputUp != inputDown) {
            float rad = getYRot() * ((float) Math.PI / 180F);
            double push = inputUp ? 0.04 : -0.005;
            setDeltaMovement(getDeltaMovement().add(-Math.sin(rad) * push, 0.0, Math.cos(rad) * push));
        }
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.9));
        for (Entity passenger : getPassengers()) positionRider(passenger);
    }
}
