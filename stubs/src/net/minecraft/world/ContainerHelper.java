// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slot-list helpers shared by containers. */
public class ContainerHelper {

    /** Splits up to {@code amount} off the stack in {@code slot}; empty when there is nothing. */
    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && amount > 0
                ? stacks.get(slot).split(amount) : ItemStack.EMPTY;
    }

    /** Takes the whole stack out of {@code slot}, leaving it empty. */
    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Saves each non-empty stack under "Items" as its slot, item id and count. */
    public static void saveAllItems(net.minecraft.world.level.storage.ValueOutput output, net.minecraft.core.NonNullList<ItemStack> stacks) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.isEmpty()) continue;
            net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
            entry.putInt("Slot", i);
            entry.putString("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            entry.putInt("count", stack.getCount());
            list.add(entry);
        }
        output.tag().put("Items", list);
    }

    /** Puts the stacks saved under "Items" back into their slots; unknown items and slots are skipped. */
    public static void loadAllItems(net.minecraft.world.level.storage.ValueInput input, net.minecraft.core.NonNullList<ItemStack> stacks) {
        net.minecraft.nbt.ListTag list = input.tag().getListOrEmpty("Items");
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = list.getCompoundOrEmpty(i);
            int slot = entry.getIntOr("Slot", -1);
            net.minecraft.resources.Identifier id = net.minecraft.resources.Identifier.tryParse(entry.getStringOr("id", ""));
            net.minecraft.world.item.Item item = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(id);
            if (slot >= 0 && slot < stacks.size() && item != null) {
                stacks.set(slot, new ItemStack(item, entry.getIntOr("count", 1)));
            }
        }
    }
}
