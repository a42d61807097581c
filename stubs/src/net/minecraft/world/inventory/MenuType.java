// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

/** A kind of menu: builds the client's copy of a menu when the server opens one. */
public class MenuType<T extends AbstractContainerMenu> {
    /** The three-row chest (and barrel). */
    public static final MenuType<ChestMenu> GENERIC_9x3 =
            new MenuType<>((id, inv) -> new ChestMenu(MenuType.GENERIC_9x3, id, inv,
                    new net.minecraft.world.SimpleContainer(27), 3), net.minecraft.world.flag.FeatureFlags.VANILLA_SET);
    /** The six-row chest. */
    public static final MenuType<ChestMenu> GENERIC_9x6 =
            new MenuType<>((id, inv) -> new ChestMenu(MenuType.GENERIC_9x6, id, inv,
                    new net.minecraft.world.SimpleContainer(54), 6), net.minecraft.world.flag.FeatureFlags.VANILLA_SET);

    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    /** The client-side build with the opening data the server wrote; plain menus ignore it. */
    public T create(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        return create(containerId, playerInventory);
    }

    public FeatureFlagSet requiredFeatures() {
        return requiredFeatures;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
