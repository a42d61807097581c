// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

/** The crossbow. */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    /** Loaded: it carries at least one charged projectile. */
    public static boolean isCharged(ItemStack stack) {
        java.util.List<ItemStack> loaded = stack.get(net.minecraft.core.component.DataComponents.CHARGED_PROJECTILES);
        return loaded != null && !loaded.isEmpty();
    }
}
