// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.tags;

public class BlockTags {
    public static final TagKey<net.minecraft.world.level.block.Block> DIRT = create("dirt");
    public static final TagKey<net.minecraft.world.level.block.Block> FIRE = create("fire");
    public static final TagKey<net.minecraft.world.level.block.Block> MAINTAINS_FARMLAND = create("maintains_farmland");
    public static final TagKey<net.minecraft.world.level.block.Block> SMALL_FLOWERS = create("small_flowers");
    private static TagKey<net.minecraft.world.level.block.Block> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.BLOCK, net.minecraft.resources.Identifier.withDefaultNamespace(name));
    }
}
