// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityTypes {
    private static BlockEntityType<?> register(String name) {
        // Each type is registered with an empty set of valid blocks, so isValid is false until
        // blocks are added, unlike Minecraft's types, which list their blocks.
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE,
                net.minecraft.resources.Identifier.withDefaultNamespace(name), new BlockEntityType<>(new java.util.HashSet<>()));
    }
    public static final BlockEntityType<?> SIGN = register("sign");
    public static final BlockEntityType<?> HANGING_SIGN = register("hanging_sign");
    public static final BlockEntityType<?> BARREL = register("barrel");
    public static final BlockEntityType<?> SHELF = register("shelf");
    public static final BlockEntityType<?> CHEST = register("chest");
    public static final BlockEntityType<?> BANNER = register("banner");
    public static final BlockEntityType<?> CHISELED_BOOKSHELF = register("chiseled_bookshelf");
    public static final BlockEntityType<?> MOB_SPAWNER = register("mob_spawner");
    public static final BlockEntityType<?> LECTERN = register("lectern");
    public static final BlockEntityType<?> HOPPER = register("hopper");

    public static final BlockEntityType<?> SKULL = register("skull");
}
