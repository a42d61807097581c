// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.tags;

/**
 * Keys naming block tags in the default namespace; each key carries only the block registry key
 * and an identifier, not the blocks in the tag.
 */
public class BlockTags {
    public static final TagKey<net.minecraft.world.level.block.Block> DIRT = create("dirt");
    public static final TagKey<net.minecraft.world.level.block.Block> FIRE = create("fire");
    public static final TagKey<net.minecraft.world.level.block.Block> MAINTAINS_FARMLAND = create("maintains_farmland");
    public static final TagKey<net.minecraft.world.level.block.Block> SMALL_FLOWERS = create("small_flowers");
    private static TagKey<net.minecraft.world.level.block.Block> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.BLOCK, net.minecraft.resources.Identifier.withDefaultNamespace(name));
    }
    public static final TagKey<net.minecraft.world.level.block.Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
    public static final TagKey<net.minecraft.world.level.block.Block> BASE_STONE_NETHER = create("base_stone_nether");
    public static final TagKey<net.minecraft.world.level.block.Block> REPLACEABLE = create("replaceable");

    public static final TagKey<net.minecraft.world.level.block.Block> LEAVES = create("leaves");

    public static final TagKey<net.minecraft.world.level.block.Block> SAND = create("sand");
    public static final TagKey<net.minecraft.world.level.block.Block> AXOLOTLS_SPAWNABLE_ON = create("axolotls_spawnable_on");
    public static final TagKey<net.minecraft.world.level.block.Block> BANNERS = create("banners");
    public static final TagKey<net.minecraft.world.level.block.Block> BEDS = create("beds");
    public static final TagKey<net.minecraft.world.level.block.Block> FLOWERS = create("flowers");
    public static final TagKey<net.minecraft.world.level.block.Block> ICE = create("ice");
    public static final TagKey<net.minecraft.world.level.block.Block> IMPERMEABLE = create("impermeable");
    public static final TagKey<net.minecraft.world.level.block.Block> LOGS = create("logs");
    public static final TagKey<net.minecraft.world.level.block.Block> PLANKS = create("planks");
    public static final TagKey<net.minecraft.world.level.block.Block> REPLACEABLE_BY_TREES = create("replaceable_by_trees");
    public static final TagKey<net.minecraft.world.level.block.Block> SAPLINGS = create("saplings");
    public static final TagKey<net.minecraft.world.level.block.Block> SNOW = create("snow");
    public static final TagKey<net.minecraft.world.level.block.Block> STONE_BRICKS = create("stone_bricks");
    public static final TagKey<net.minecraft.world.level.block.Block> TERRACOTTA = create("terracotta");
    public static final TagKey<net.minecraft.world.level.block.Block> WOODEN_STAIRS = create("wooden_stairs");
    public static final TagKey<net.minecraft.world.level.block.Block> WOOL = create("wool");
    public static final TagKey<net.minecraft.world.level.block.Block> WOOL_CARPETS = create("wool_carpets");
    public static final TagKey<net.minecraft.world.level.block.Block> WALLS = create("walls");
}
