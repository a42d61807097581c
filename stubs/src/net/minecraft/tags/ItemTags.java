// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.tags;

/**
 * Keys naming item tags in the default namespace; a key holds no items itself.
 */
public class ItemTags {
    public static final TagKey<net.minecraft.world.item.Item> AXES = create("axes");
    public static final TagKey<net.minecraft.world.item.Item> SWORDS = create("swords");
    public static final TagKey<net.minecraft.world.item.Item> PICKAXES = create("pickaxes");
    public static final TagKey<net.minecraft.world.item.Item> HOES = create("hoes");
    /** What a horse eats. */
    public static final TagKey<net.minecraft.world.item.Item> HORSE_FOOD = create("horse_food");
    private static TagKey<net.minecraft.world.item.Item> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.ITEM, net.minecraft.resources.Identifier.withDefaultNamespace(name));
    }
    public static final TagKey<net.minecraft.world.item.Item> MEAT = create("meat");
    public static final TagKey<net.minecraft.world.item.Item> BOOKSHELF_BOOKS = create("bookshelf_books");
    public static final TagKey<net.minecraft.world.item.Item> WOOL = create("wool");
    public static final TagKey<net.minecraft.world.item.Item> SPEARS = create("spears");
}
