// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The server side of an open screen: its slots, its synced ints, and shift-click moves. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A button of the screen was pressed; menus without buttons ignore it. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    private ContainerSynchronizer synchronizer;

    /** Where this menu's changes go: the client of the player it was opened for. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends each slot's stack and each data slot's value to the client, when the menu has one. */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (Slot slot : slots) synchronizer.sendSlotChange(this, slot.index, slot.getItem().copy());
        for (int i = 0; i < dataSlots.size(); i++) synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
    }

    /** The client's copy: the server sent the stack of that slot. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        if (slot < slots.size()) slots.get(slot).set(stack);
    }

    /** The client's copy: the server sent the value of that data slot. */
    public void setData(int id, int value) {
        if (id < dataSlots.size()) dataSlots.get(id).set(value);
    }

    public void removed(Player player) {
    }

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive), first onto equal
     * stacks, then into empty slots; in reverse order when asked. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                int room = slot.getMaxStackSize(there) - there.getCount();
                if (room <= 0) continue;
                int n = Math.min(room, stack.getCount());
                there.grow(n);
                stack.shrink(n);
                slot.setChanged();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int n = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            slot.set(stack.split(n));
            moved = true;
        }
        return moved;
    }
    private int stateId;
    /** A container of this menu changed. */
    public void slotsChanged(net.minecraft.world.Container container) {
    }
    /** Notes what the client already shows in a slot, so the next sync skips it; nothing is synced in the stand-in. */
    public void setRemoteSlot(int slot, ItemStack stack) {
    }
    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }
    /** The menu stays open while the block is still there and the player within 8 blocks of it. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, net.minecraft.world.level.block.Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0).orElse(true);
    }
}
