// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A donkey-like equine that can carry a chest of five columns. */
public abstract class AbstractChestedHorse extends AbstractHorse {
    private boolean chest;

    protected AbstractChestedHorse(EntityType<? extends AbstractChestedHorse> type, Level level) {
        super(type, level);
        // Fifteen slots from the start, chest or not; the game resizes the container when a chest
        // is put on or dropped.
        inventory = new net.minecraft.world.SimpleContainer(5 * 3);
    }

    public static AttributeSupplier.Builder createBaseChestedHorseAttributes() {
        return createBaseHorseAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.175)
                .add(Attributes.JUMP_STRENGTH, 0.5);
    }

    public boolean hasChest() {
        return chest;
    }

    public void setChest(boolean chest) {
        this.chest = chest;
    }

    @Override
    public int getInventoryColumns() {
        return hasChest() ? 5 : 0;
    }

    /** A tamed adult without a chest takes the chest used on it. */
    @Override
    public net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        if (isTamed() && !isBaby() && !hasChest() && !player.isSecondaryUseActive() && stack.is(net.minecraft.world.item.Items.CHEST)) {
            if (!level().isClientSide()) {
                // The game also plays the chest sound here; this stub is silent.
                setChest(true);
                stack.consume(1, player);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** The chest and what it holds drop with the saddle and armour. */
    @Override
    protected void dropEquipment(net.minecraft.server.level.ServerLevel level) {
        super.dropEquipment(level);
        if (!hasChest()) return;
        spawnAtLocation(level, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CHEST));
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) spawnAtLocation(level, inventory.removeItemNoUpdate(i));
        }
        setChest(false);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("ChestedHorse", chest);
        net.minecraft.world.ContainerHelper.saveAllItems(output, inventory.getItems());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        chest = input.getBooleanOr("ChestedHorse", false);
        net.minecraft.world.ContainerHelper.loadAllItems(input, inventory.getItems());
    }
}
