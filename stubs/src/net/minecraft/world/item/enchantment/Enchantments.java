// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the host's own enchantments the mod names. */
public class Enchantments {
    public static final ResourceKey<Enchantment> SMITE = key("smite");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }
}
