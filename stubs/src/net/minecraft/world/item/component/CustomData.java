// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new net.minecraft.nbt.CompoundTag());
    private final net.minecraft.nbt.CompoundTag tag;
    private CustomData(net.minecraft.nbt.CompoundTag tag) {
        this.tag = tag;
    }
    public static CustomData of(net.minecraft.nbt.CompoundTag tag) {
        return new CustomData(tag.copy());
    }
    /** A copy of the data, free to change. */
    public net.minecraft.nbt.CompoundTag copyTag() {
        return tag.copy();
    }
    /** Changes the stack's custom data of that kind through the updater (starting from empty). */
    public static void update(net.minecraft.core.component.DataComponentType<CustomData> type, net.minecraft.world.item.ItemStack stack, java.util.function.Consumer<net.minecraft.nbt.CompoundTag> updater) {
        net.minecraft.nbt.CompoundTag t = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(t);
        stack.set(type, new CustomData(t));
    }
}
