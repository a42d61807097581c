// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/** Sets one data component on the rolled stack. */
public final class SetComponentsFunction {
    private final DataComponentType<Object> type;
    private final Object value;

    @SuppressWarnings("unchecked")
    private <T> SetComponentsFunction(DataComponentType<T> type, T value) {
        this.type = (DataComponentType<Object>) type;
        this.value = value;
    }

    public static <T> Builder setComponent(DataComponentType<T> type, T value) {
        return new Builder(new SetComponentsFunction(type, value));
    }

    /**
     * Sets one component unconditionally; the game's version is a conditional loot function
     * applying a component patch.
     */
    public ItemStack apply(ItemStack stack) {
        stack.set(type, value);
        return stack;
    }

    public static final class Builder {
        private final SetComponentsFunction function;

        private Builder(SetComponentsFunction function) {
            this.function = function;
        }

        public SetComponentsFunction build() {
            return function;
        }
    }
}
