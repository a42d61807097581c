package com.soldelio.jrhfantasy.entity.vehicle;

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
 * Scrollable chest-style menu over an {@link ElvenWagonEntity}'s 216 cargo slots.
 *
 * <p>Two construction paths share the same {@code MenuType}:
 * <ul>
 *   <li><strong>Server / full path</strong> — {@link #ElvenWagonMenu(int, Inventory, Container)}
 *       wraps the entity's cargo in a {@link WindowView} so the {@code ChestMenu}
 *       slots reflect the current scroll row.</li>
 *   <li><strong>Client / factory path</strong> — {@link #ElvenWagonMenu(int, Inventory)}
 *       builds an empty 6-row container whose slots are filled by the server's
 *       menu sync.</li>
 * </ul>
 *
 * <p>Menu button clicks scroll the view: {@link #clickMenuButton} clamps the
 * requested row, stores it in a {@link DataSlot} for the client, and on the
 * server moves the {@link WindowView} offset.
 *
 * <p>Shift-clicking from the player inventory on the server inserts into the
 * entity's full grid, not only the visible rows.
 */
public class ElvenWagonMenu extends ChestMenu {

    /** Standard chest column count. */
    public static final int COLS = 9;
    /** Rows visible at once. */
    public static final int VISIBLE_ROWS = 6;
    /** Slot count of the visible window. */
    public static final int VISIBLE_SLOTS = COLS * VISIBLE_ROWS;
    /** Total rows in the backing container. */
    public static final int TOTAL_ROWS = 24;
    /** Total slot count backing the view. */
    public static final int TOTAL_SLOTS = TOTAL_ROWS * COLS;
    /** Maximum scroll row — last row that can still anchor a full-height window. */
    public static final int MAX_SCROLL = TOTAL_ROWS - VISIBLE_ROWS;

    /** Backing store switcher; null on the client-side factory path. */
    private final WindowView windowView;
    /** Current first-visible-row, replicated to the client so the screen knows what to render. */
    private final DataSlot scrollRow;

    /** Client/factory-side ctor: an empty 6-row chest with no cargo backing. */
    public ElvenWagonMenu(int containerId, Inventory playerInventory) {
        // Only 54 placeholder slots. The server's slot sync fills them with whatever window is
        // current.
        super(ModMenus.ELVEN_WAGON, containerId, playerInventory, new SimpleContainer(VISIBLE_SLOTS), VISIBLE_ROWS);
        this.windowView = null;
        this.scrollRow = DataSlot.standalone();
        // Both constructors register the same single data slot, so the scroll row lines up between
        // client and server.
        this.addDataSlot(this.scrollRow);
    }

    /** Server-side ctor: wraps the entity's cargo so the {@code ChestMenu} slots show a row window. */
    public ElvenWagonMenu(int containerId, Inventory playerInventory, Container cargo) {
        this(containerId, playerInventory, new WindowView(cargo));
    }

    private ElvenWagonMenu(int containerId, Inventory playerInventory, WindowView view) {
        // ChestMenu needs the container to hold at least rows × 9 slots, and WindowView reports
        // exactly 54.
        super(ModMenus.ELVEN_WAGON, containerId, playerInventory, view, VISIBLE_ROWS);
        this.windowView = view;
        this.scrollRow = DataSlot.standalone();
        this.addDataSlot(scrollRow);
    }

    /** Current scroll row (0..{@link #MAX_SCROLL}). The screen reads this from the data slot. */
    public int getScrollRow() {
        return this.scrollRow.get();
    }

    /** Clamps the requested row and, on the server, moves the visible window. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The button id is the requested top row, clamped to 0..18. An id of 25 gives row 18,
        // which shows cargo slots 162..215.
        int target = Mth.clamp(id, 0, MAX_SCROLL);
        this.scrollRow.set(target);
        if (this.windowView != null) {
            // Moving the offset remaps all 54 slots at once. broadcastChanges then sends the new
            // window contents to the client.
            this.windowView.offset = target * COLS;
            this.broadcastChanges();
        }
        return true;
    }

    /** Quick-move routes through the wagon's full grid on the server, the visible window on the client. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // Returns a copy of the original stack, and returns EMPTY when nothing moved, which ends
        // the shift-click loop.
        ItemStack original = stack.copy();
        int playerStart = VISIBLE_SLOTS;
        // Player inventory + hotbar live at [VISIBLE_SLOTS, VISIBLE_SLOTS + 36).
        int playerEnd = VISIBLE_SLOTS + 36;

        if (index < VISIBLE_SLOTS) {
            // With reverse set, items fill from the end of the range first, which is the hotbar.
            if (!this.moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (this.windowView != null) {
            // Server path: write directly into the entity's full grid so the scroll state stays intact.
            if (!this.insertIntoCargo(stack)) return ItemStack.EMPTY;
        } else {
            // Client-side fallback: stage into the window slots only — the server reconciles.
            if (!this.moveItemStackTo(stack, 0, VISIBLE_SLOTS, false)) return ItemStack.EMPTY;
        }

        // stack is the slot's own stack, changed in place. Once it is fully moved, the slot is
        // cleared.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /** Merges into matching stacks first, then fills empty slots of the cargo grid in order. */
    private boolean insertIntoCargo(ItemStack stack) {
        Container cargo = this.windowView.cargo;
        // The per-slot limit is the lower of the item's own maximum and the container's maximum.
        int max = Math.min(stack.getMaxStackSize(), cargo.getMaxStackSize());
        boolean moved = false;

        // Pass 1 — top up existing compatible stacks.
        if (stack.isStackable()) {
            for (int i = 0; i < cargo.getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack dst = cargo.getItem(i);
                // Merging needs the same item with identical components.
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
        // Pass 2 — fill empty slots with whatever stays.
        for (int i = 0; i < cargo.getContainerSize() && !stack.isEmpty(); i++) {
            if (!cargo.getItem(i).isEmpty()) continue;
            int n = Math.min(stack.getCount(), max);
            // Each filled slot gets its own copy, separate from the source stack.
            ItemStack put = stack.copy();
            put.setCount(n);
            cargo.setItem(i, put);
            stack.shrink(n);
            cargo.setChanged();
            moved = true;
        }
        // True if any part moved. Whatever doesn't fit stays in the player's slot.
        return moved;
    }

    /** {@link Container} that exposes a 54-slot view onto a 216-slot backing store. */
    private static final class WindowView implements Container {

        private final Container cargo;
        /**
         * Cargo index of the first visible slot, always a multiple of 9 from 0 to 162.
         */
        private int offset;

        private WindowView(Container cargo) {
            this.cargo = cargo;
        }

        @Override
        public int getContainerSize() { return VISIBLE_SLOTS; }

        @Override
        public boolean isEmpty() {
            // Checks only the visible rows.
            for (int i = 0; i < VISIBLE_SLOTS; i++) {
                if (!getItem(i).isEmpty()) return false;
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) { return this.cargo.getItem(this.offset + slot); }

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
        public int getMaxStackSize() { return this.cargo.getMaxStackSize(); }

        @Override
        public void setChanged() { this.cargo.setChanged(); }

        @Override
        public boolean stillValid(Player player) { return this.cargo.stillValid(player); }

        /**
         * Clears the whole backing grid, not just the visible window.
         */
        @Override
        public void clearContent() { this.cargo.clearContent(); }
    }
}
