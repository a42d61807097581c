package com.soldelio.jrhfantasy.entity.dwarf.vehicle;

import com.soldelio.jrhfantasy.registry.ModMenus;

import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Scrollable six-row view over a wagon's 216-slot cargo.
 *
 * <p>The menu shows a six-row window into the full inventory. The top row is
 * clamped to [0, {@link #MAX_SCROLL}] and synchronised with a data slot.
 */
public class WagonMenu extends ChestMenu {
    /** Slots per scrollable cargo row. */
    public static final int COLS = 9;
    /** Visible cargo rows. */
    public static final int VISIBLE_ROWS = 6;
    /** Visible cargo slots. */
    public static final int VISIBLE_SLOTS = VISIBLE_ROWS * COLS;
    /** Backing wagon inventory rows. */
    public static final int TOTAL_ROWS = 24;
    /** Backing wagon inventory slots. */
    public static final int TOTAL_SLOTS = TOTAL_ROWS * COLS;
    /** Highest first-row index that still fills the final page. */
    public static final int MAX_SCROLL = TOTAL_ROWS - VISIBLE_ROWS;

    private final WindowView windowView;
    private final DataSlot scrollRow = DataSlot.standalone();

    public WagonMenu(int containerId, Inventory playerInventory) {
        // Client-side constructor: a placeholder container whose slot contents
        // are filled in by the server.
        super(ModMenus.DWARVEN_WAGON, containerId, playerInventory,
            new SimpleContainer(VISIBLE_SLOTS), VISIBLE_ROWS);
        this.windowView = null;
        // Both constructors add this data slot in the same order, which keeps its sync index the
        // same on client and server.
        this.addDataSlot(this.scrollRow);
    }

    public WagonMenu(int containerId, Inventory playerInventory, Container cargo) {
        this(containerId, playerInventory, new WindowView(cargo));
    }

    private WagonMenu(int containerId, Inventory playerInventory, WindowView view) {
        super(ModMenus.DWARVEN_WAGON, containerId, playerInventory, view, VISIBLE_ROWS);
        this.windowView = view;
        this.addDataSlot(this.scrollRow);
    }

    public int getScrollRow() { return this.scrollRow.get(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The button id is the wanted top row. Example: id 5 sets offset 45, showing cargo slots
        // 45..98; ids above 18 clamp to 18.
        int target = Mth.clamp(id, 0, MAX_SCROLL);
        this.scrollRow.set(target);
        // Only the server has a view; broadcastChanges sends the newly windowed slots to the
        // client.
        if (this.windowView != null) {
            this.windowView.offset = target * COLS;
            this.broadcastChanges();
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int playerStart = VISIBLE_SLOTS;
        // The 36 player slots (27 main plus 9 hotbar) follow the 54 visible cargo slots.
        int playerEnd = playerStart + 36;
        if (index < VISIBLE_SLOTS) {
            // With reverse set to true, the fill starts from the hotbar end.
            if (!this.moveItemStackTo(stack, playerStart, playerEnd, true)) return ItemStack.EMPTY;
        } else if (this.windowView != null) {
            // Shift-insert into the whole cargo, not just the visible window.
            if (!this.insertIntoCargo(stack)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, VISIBLE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // Whatever did not fit stays in the source slot.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    /** Insert into the full cargo: merge into matching stacks first, then fill empty slots. */
    private boolean insertIntoCargo(ItemStack stack) {
        Container cargo = this.windowView.cargo;
        // Example: ender pearls stack to 16, so no cargo slot is filled past 16 even if the cargo
        // allows 64.
        int max = Math.min(stack.getMaxStackSize(), cargo.getMaxStackSize());
        boolean moved = false;
        // Merge into matching stacks first, never growing beyond the stack limit.
        if (stack.isStackable()) {
            for (int i = 0; i < cargo.getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack dst = cargo.getItem(i);
                if (dst.isEmpty() || !ItemStack.isSameItemSameComponents(dst, stack)) continue;
                int room = max - dst.getCount();
                if (room <= 0) continue;
                int n = Math.min(room, stack.getCount());
                dst.grow(n);
                stack.shrink(n);
                cargo.setChanged();
                moved = true;
            }
        }
        // Put any remainder into empty slots, again honoring the stack limit.
        for (int i = 0; i < cargo.getContainerSize() && !stack.isEmpty(); i++) {
            if (!cargo.getItem(i).isEmpty()) continue;
            int n = Math.min(stack.getCount(), max);
            // The copy gives the cargo slot its own stack, separate from the source stack that is
            // shrunk next.
            ItemStack put = stack.copy();
            put.setCount(n);
            cargo.setItem(i, put);
            stack.shrink(n);
            cargo.setChanged();
            moved = true;
        }
        // True even if only part of the stack fit.
        return moved;
    }

    private static final class WindowView implements Container {
        private final Container cargo;
        /**
         * Always a multiple of 9 between 0 and 162, and set only by clickMenuButton.
         */
        private int offset;

        private WindowView(Container cargo) {
            this.cargo = cargo;
        }

        @Override
        public int getContainerSize() {
            return VISIBLE_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            // Checks only the visible window, not the whole cargo.
            for (int i = 0; i < VISIBLE_SLOTS; i++) {
                if (!this.getItem(i).isEmpty()) return false;
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            return this.cargo.getItem(this.offset + slot);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            return this.cargo.removeItem(this.offset + slot, amount);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return this.cargo.removeItemNoUpdate(this.offset + slot);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            this.cargo.setItem(this.offset + slot, stack);
        }

        @Override
        public int getMaxStackSize() {
            return this.cargo.getMaxStackSize();
        }

        @Override
        public void setChanged() {
            this.cargo.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            return this.cargo.stillValid(player);
        }

        @Override
        public void clearContent() {
            // Clears the whole cargo, not just the visible window.
            this.cargo.clearContent();
        }
    }
}
