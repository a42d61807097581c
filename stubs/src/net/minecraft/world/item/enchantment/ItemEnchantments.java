// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.enchantment;

public record ItemEnchantments(java.util.Map<net.minecraft.resources.Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(java.util.Map.of());

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public int size() {
        return levels.size();
    }

    /** The enchantments present, as holders keyed by their ids. */
    public java.util.Set<net.minecraft.core.Holder<Enchantment>> keySet() {
        java.util.Set<net.minecraft.core.Holder<Enchantment>> out = new java.util.LinkedHashSet<>();
        for (net.minecraft.resources.Identifier id : levels.keySet()) {
            out.add(new net.minecraft.core.Holder.Reference<>(net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.ENCHANTMENT, id), new Enchantment()));
        }
        return out;
    }
}
