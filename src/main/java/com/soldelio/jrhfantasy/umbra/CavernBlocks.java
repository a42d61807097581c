package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Umbra's core blocks — the purple shadeglass stone and its laser crystal, the creeping moss,
 * the glow pod and the glow vine — and the one place every cavern block and item is listed.
 *
 * <p>{@link #register} registers the core blocks first and then the families built on them, in
 * the order they read each other: plants and ores, the colour sets (whose purple set is the core
 * blocks), the building shapes, fuel and light, the farm, the signs, the mushroom palette and the
 * laser parts.
 */
public final class CavernBlocks {
    private CavernBlocks() {}

    /** Every cavern block, in registration order. */
    public static final List<Block> BLOCKS = new ArrayList<>();
    /** Every cavern item (block items, eggs, foods, tools), in registration order. */
    public static final List<Item> ITEMS = new ArrayList<>();

    /** Purple shadeglass: the Umbra's stone. */
    public static Block SHADEGLASS;
    public static Block COBBLED_SHADEGLASS;
    public static Block POLISHED_SHADEGLASS;
    /** Purple laser crystal; lit while a beam passes through it. */
    public static Block LASER_CRYSTAL_BLOCK;
    public static Block LASER_CRYSTAL_CLUSTER;
    /** The moss of the cavern floors; glowmoss grazers graze on it and glass fungus grows on it. */
    public static Block CREEPING_MOSS;
    public static Block CREEPING_MOSS_CARPET;
    /** A glowing pod grown into the stone; moths gather where these shine. */
    public static Block GLOW_POD;
    /** A glowing vine hanging from cavern ceilings. */
    public static Block GLOW_VINE;

    /** Block light of a glow pod. */
    public static final int POD_LIGHT = 12;
    /** Block light of a glow vine. */
    public static final int VINE_LIGHT = 8;

    /**
     * Registers {@code jrhfantasy:<name>} and its block item under the same id, and lists both.
     * The id is set on the properties before the factory builds the block.
     */
    public static Block block(String name, Function<BlockBehaviour.Properties, Block> factory,
                              BlockBehaviour.Properties p) {
        ResourceKey<Block> bk = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        Block block = Registry.register(BuiltInRegistries.BLOCK, bk, factory.apply(p.setId(bk)));
        ResourceKey<Item> ik = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        ITEMS.add(Registry.register(BuiltInRegistries.ITEM, ik,
                new BlockItem(block, new Item.Properties().setId(ik).useBlockDescriptionPrefix())));
        BLOCKS.add(block);
        return block;
    }

    /** The stone of any cavern colour (not its cobbled, polished or crystal forms). */
    public static boolean isCavernStone(BlockState s) {
        return CavernColours.colourOfStone(s) != null;
    }

    /** Runs once, from GateTravel.install. */
    public static void register() {
        SHADEGLASS = block("shadeglass", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5f, 6.0f)
                        .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
        COBBLED_SHADEGLASS = block("cobbled_shadeglass", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(2.0f, 6.0f)
                        .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
        POLISHED_SHADEGLASS = block("polished_shadeglass", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5f, 6.0f)
                        .requiresCorrectToolForDrops().sound(SoundType.POLISHED_DEEPSLATE));
        LASER_CRYSTAL_BLOCK = block("laser_crystal_block", LaserParts.LitCrystal::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5f)
                        .requiresCorrectToolForDrops().noOcclusion().sound(SoundType.AMETHYST)
                        .lightLevel(LaserParts::litLight));
        LASER_CRYSTAL_CLUSTER = block("laser_crystal_cluster", p -> new AmethystClusterBlock(7.0f, 3.0f, p),
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).forceSolidOn().noOcclusion()
                        .strength(1.5f).requiresCorrectToolForDrops()
                        .sound(SoundType.AMETHYST_CLUSTER).lightLevel(s -> 2)
                        .pushReaction(PushReaction.POPPED));
        CREEPING_MOSS = block("creeping_moss", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1f)
                        .sound(SoundType.MOSS));
        CREEPING_MOSS_CARPET = block("creeping_moss_carpet", CarpetBlock::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1f)
                        .sound(SoundType.MOSS_CARPET).pushReaction(PushReaction.DESTROY));
        GLOW_POD = block("glow_pod", Block::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).strength(0.3f)
                        .sound(SoundType.SHROOMLIGHT).lightLevel(s -> POD_LIGHT));
        GLOW_VINE = block("glow_vine", GlowVine::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).noCollision().instabreak()
                        .sound(SoundType.CAVE_VINES).lightLevel(s -> VINE_LIGHT)
                        .pushReaction(PushReaction.DESTROY));

        CavernPlants.register();
        CavernOres.register();
        // The purple colour set is the core blocks above.
        CavernColours.register();
        ShapeBlocks.register();
        CavernFuelLight.register();
        FarmBlocks.register();
        FungusSigns.register();
        MushroomSet.register();
        LaserParts.register();
    }

    /** A glow vine hangs from a sturdy ceiling or from the vine above it. */
    public static class GlowVine extends Block {
        static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 16, 15);

        public GlowVine(Properties p) {
            super(p);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return level.getBlockState(pos.above()).is(this) || CavernPlants.ceiling(level, pos);
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                         BlockPos pos, Direction direction, BlockPos neighborPos,
                                         BlockState neighborState, RandomSource random) {
            // Losing its hold drops the vine, and the vines below it follow.
            return direction == Direction.UP && !canSurvive(state, level, pos)
                    ? Blocks.AIR.defaultBlockState()
                    : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
        }
    }
}
