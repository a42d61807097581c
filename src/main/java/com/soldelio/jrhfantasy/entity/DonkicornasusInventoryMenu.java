package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The donkicornasus inventory: saddle and armour slots, a pack of {@link #columns()} columns by
 * three rows, and the player's inventory. It is laid out like the vanilla horse screen, widened by
 * one slot per pack column past five.
 *
 * <p>Slots 0 and 1 are the saddle and the body armour, then the pack row by row, then the player's
 * 27 inventory slots and 9 hotbar slots.
 */
public class DonkicornasusInventoryMenu extends AbstractContainerMenu {

    /** Width and height of the vanilla horse screen. */
    public static final int VANILLA_WIDTH = 176;
    public static final int HEIGHT = 166;
    /** Left edge of the first pack slot frame and the border right of the last one. */
    public static final int PACK_LEFT = 79;
    public static final int RIGHT_BORDER = 7;
    public static final int SLOT = 18;

    private final DonkicornasusEntity horse;
    private final int columns;
    private final int ownSlots;

    /** Server side: the horse's own equipment and pack. */
    public DonkicornasusInventoryMenu(int containerId, Inventory playerInventory, DonkicornasusEntity horse) {
        super(ModMenus.DONKICORNASUS_INVENTORY, containerId);
        this.horse = horse;
        this.columns = horse != null ? horse.getInventoryColumns() : 0;
        Container gear = horse != null ? new GearContainer(horse) : new SimpleContainer(2);
        Container pack = horse != null ? horse.chest() : new SimpleContainer(0);

        this.addSlot(new Slot(gear, 0, 8, 18) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.SADDLE) && !this.hasItem();
            }
        });
        this.addSlot(new Slot(gear, 1, 8, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return horse != null && horse.isEquippableInSlot(stack, EquipmentSlot.BODY);
            }
        });
        for (int row = 0; row < DonkicornasusEntity.CHEST_ROWS; row++) {
            for (int col = 0; col < this.columns; col++) {
                this.addSlot(new Slot(pack, row * this.columns + col, PACK_LEFT + 1 + col * SLOT, 18 + row * SLOT));
            }
        }
        this.ownSlots = this.slots.size();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * SLOT, 84 + row * SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * SLOT, 142));
        }
    }

    /**
     * The client-side factory: the opening data is the horse's entity id. If the client does not
     * know the entity, the menu has no pack.
     */
    public static DonkicornasusInventoryMenu fromClient(int containerId, Inventory playerInventory, Integer entityId) {
        Entity entity = playerInventory.player.level().getEntity(entityId);
        return new DonkicornasusInventoryMenu(containerId, playerInventory,
                entity instanceof DonkicornasusEntity donk ? donk : null);
    }

    /** Screen width: the vanilla width, or wider when the pack runs past five columns. */
    public static int panelWidth(DonkicornasusInventoryMenu menu) {
        return Math.max(VANILLA_WIDTH, PACK_LEFT + menu.columns() * SLOT + RIGHT_BORDER);
    }

    public static int panelHeight(DonkicornasusInventoryMenu menu) {
        return HEIGHT;
    }

    public int columns() {
        return this.columns;
    }

    /** The horse shown in the screen; null when the client did not find it. */
    public LivingEntity horse() {
        return this.horse;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.horse != null && this.horse.isAlive() && this.horse.getInventoryColumns() == this.columns
                && player.distanceToSqr(this.horse) <= 64.0D;
    }

    /** Shift-click: own slots go to the player; player items go to armour, saddle, then pack. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int end = this.slots.size();
        if (index < this.ownSlots) {
            if (!this.moveItemStackTo(stack, this.ownSlots, end, true)) return ItemStack.EMPTY;
        } else if (this.slots.get(1).mayPlace(stack) && !this.slots.get(1).hasItem()) {
            if (!this.moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        } else if (this.slots.get(0).mayPlace(stack)) {
            if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (this.columns == 0 || !this.moveItemStackTo(stack, 2, this.ownSlots, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /** The saddle (slot 0) and body armour (slot 1) of the horse, seen as a container. */
    private static final class GearContainer implements Container {

        private final DonkicornasusEntity horse;

        private GearContainer(DonkicornasusEntity horse) {
            this.horse = horse;
        }

        private static EquipmentSlot slot(int index) {
            return index == 0 ? EquipmentSlot.SADDLE : EquipmentSlot.BODY;
        }

        @Override
        public int getContainerSize() {
            return 2;
        }

        @Override
        public boolean isEmpty() {
            return this.getItem(0).isEmpty() && this.getItem(1).isEmpty();
        }

        @Override
        public ItemStack getItem(int index) {
            return this.horse.getItemBySlot(slot(index));
        }

        @Override
        public ItemStack removeItem(int index, int amount) {
            ItemStack stack = this.getItem(index);
            if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
            ItemStack taken = stack.split(amount);
            this.setItem(index, stack);
            return taken;
        }

        @Override
        public ItemStack removeItemNoUpdate(int index) {
            ItemStack stack = this.getItem(index);
            this.setItem(index, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int index, ItemStack stack) {
            this.horse.setItemSlot(slot(index), stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public void setChanged() {
            // The equipment is saved with the horse.
        }

        @Override
        public boolean stillValid(Player player) {
            return this.horse.isAlive();
        }

        @Override
        public void clearContent() {
            this.setItem(0, ItemStack.EMPTY);
            this.setItem(1, ItemStack.EMPTY);
        }
    }
}
