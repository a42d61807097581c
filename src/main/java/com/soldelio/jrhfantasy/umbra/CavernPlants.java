package com.soldelio.jrhfantasy.umbra;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The cavern plants that {@link CavernPlantsFeature} scatters: rising kelp (a head and its body),
 * leaf pads on their stems, glass sprouts, shade grass, shade fungus, the dripping bloom and the
 * hanging berry vine. Floor plants need a sturdy floor; the bloom and the vine hang from a sturdy
 * ceiling (the vine also from the vine above it).
 */
public final class CavernPlants {
    private CavernPlants() {}

    /** A floor fungus; also the seed the shade fungus crop grows from. */
    public static Block SHADE_FUNGUS;
    public static Block SHADE_GRASS;
    public static Block GLASS_SPROUTS;
    /** Hangs from a ceiling. */
    public static Block DRIPPING_BLOOM;
    /** The kelp's growing top; carries {@link GrowingPlantHeadBlock#AGE}. */
    public static Block RISING_KELP;
    /** The kelp's body under its head. */
    public static Block RISING_KELP_PLANT;
    public static Block LEAF_PAD_STEM;
    /** The pad on top of the stem; carries {@link HorizontalDirectionalBlock#FACING}. */
    public static Block LEAF_PAD;
    /** Hangs down from a ceiling; carries {@link BerryVine#BERRIES}. */
    public static Block HANGING_BERRY_VINE;
    /** The berries picked from the vine; planting them under a ceiling starts a new vine. */
    public static Item HANGING_BERRIES;

    /** The highest age of the kelp's head; at this age it stops rising. */
    public static final int KELP_MAX_AGE = 25;

    /** 2 nutrition, 0.1 saturation modifier, like glow berries. */
    public static final FoodProperties BERRY_FOOD = new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build();

    static BlockBehaviour.Properties plant(MapColor c) {
        return BlockBehaviour.Properties.of().mapColor(c).noCollision().instabreak().sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY);
    }

    /** Runs from CavernBlocks.register, after the core blocks. */
    public static void register() {
        SHADE_FUNGUS = CavernBlocks.block("shade_fungus", p -> new FloorPlant(Block.box(4, 0, 4, 12, 9, 12), p),
                plant(MapColor.COLOR_PURPLE).sound(SoundType.FUNGUS).lightLevel(s -> 1));
        SHADE_GRASS = CavernBlocks.block("shade_grass", p -> new FloorPlant(Block.box(2, 0, 2, 14, 13, 14), p),
                plant(MapColor.COLOR_BLACK).replaceable());
        GLASS_SPROUTS = CavernBlocks.block("glass_sprouts", p -> new FloorPlant(Block.box(3, 0, 3, 13, 6, 13), p),
                plant(MapColor.COLOR_LIGHT_BLUE).replaceable().sound(SoundType.NETHER_SPROUTS).lightLevel(s -> 2));
        DRIPPING_BLOOM = CavernBlocks.block("dripping_bloom", HangingPlant::new,
                plant(MapColor.COLOR_MAGENTA).lightLevel(s -> 6));
        RISING_KELP = CavernBlocks.block("rising_kelp", RisingKelp::new,
                plant(MapColor.COLOR_GREEN).randomTicks().sound(SoundType.WET_GRASS));
        // The body and the stem have no item of their own, like the host's kelp plant and dripleaf stem.
        RISING_KELP_PLANT = FarmBlocks.cropBlock("rising_kelp_plant", KelpBody::new,
                plant(MapColor.COLOR_GREEN).sound(SoundType.WET_GRASS));
        LEAF_PAD_STEM = FarmBlocks.cropBlock("leaf_pad_stem", PadStem::new,
                plant(MapColor.COLOR_GREEN).sound(SoundType.BIG_DRIPLEAF));
        LEAF_PAD = CavernBlocks.block("leaf_pad", LeafPad::new,
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1f).noOcclusion()
                        .sound(SoundType.BIG_DRIPLEAF).pushReaction(PushReaction.DESTROY));
        // The vine has no block item of its own: its berries place it.
        HANGING_BERRY_VINE = FarmBlocks.cropBlock("hanging_berry_vine", BerryVine::new,
                plant(MapColor.COLOR_ORANGE).randomTicks().sound(SoundType.CAVE_VINES)
                        .lightLevel(s -> s.getValue(BerryVine.BERRIES) ? 10 : 0));
        ResourceKey<Item> bk = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", "hanging_berries"));
        HANGING_BERRIES = Registry.register(BuiltInRegistries.ITEM, bk,
                new BlockItem(HANGING_BERRY_VINE, new Item.Properties().setId(bk).food(BERRY_FOOD)));
        CavernBlocks.ITEMS.add(HANGING_BERRIES);
    }

    /** True when the block above pos offers a sturdy underside. */
    static boolean ceiling(LevelReader level, BlockPos pos) {
        BlockPos up = pos.above();
        return level.getBlockState(up).isFaceSturdy(level, up, Direction.DOWN);
    }

    /** True when the block below pos offers a sturdy top. */
    static boolean floor(LevelReader level, BlockPos pos) {
        BlockPos down = pos.below();
        return level.getBlockState(down).isFaceSturdy(level, down, Direction.UP);
    }

    /** A small plant standing on any sturdy floor. */
    public static class FloorPlant extends VegetationBlock {
        final VoxelShape shape;

        public FloorPlant(VoxelShape shape, Properties p) {
            super(p);
            this.shape = shape;
        }

        @Override
        protected boolean mayPlaceOn(BlockState ground, BlockGetter level, BlockPos pos) {
            return ground.isFaceSturdy(level, pos, Direction.UP);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return shape;
        }
    }

    /** A plant of the given shape that needs something to hold it; it drops when the hold goes. */
    public abstract static class HeldPlant extends Block {
        final VoxelShape shape;

        protected HeldPlant(VoxelShape shape, Properties p) {
            super(p);
            this.shape = shape;
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return shape;
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                         BlockPos pos, Direction direction, BlockPos neighborPos,
                                         BlockState neighborState, RandomSource random) {
            return !canSurvive(state, level, pos)
                    ? Blocks.AIR.defaultBlockState()
                    : super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
        }
    }

    /** The dripping bloom: hangs from a sturdy ceiling. */
    public static class HangingPlant extends HeldPlant {
        static final VoxelShape SHAPE = Block.box(3, 4, 3, 13, 16, 13);

        public HangingPlant(Properties p) {
            super(SHAPE, p);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return ceiling(level, pos);
        }
    }

    /** Rising kelp's body: stands on a sturdy floor or on more kelp. */
    public static class KelpBody extends HeldPlant {
        static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);

        public KelpBody(Properties p) {
            super(SHAPE, p);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return level.getBlockState(pos.below()).is(RISING_KELP_PLANT) || floor(level, pos);
        }
    }

    /**
     * Rising kelp's head. On a random tick, while younger than {@link #KELP_MAX_AGE} and with air
     * above, it grows one block up: the new head is a year older and this block becomes body.
     */
    public static class RisingKelp extends KelpBody {
        public static final IntegerProperty AGE = GrowingPlantHeadBlock.AGE;
        /** Chance per random tick to grow. */
        public static final double GROW_CHANCE = 0.14;

        public RisingKelp(Properties p) {
            super(p);
            registerDefaultState(stateDefinition.any().setValue(AGE, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(AGE);
        }

        @Override
        protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            int age = state.getValue(AGE);
            BlockPos up = pos.above();
            if (age < KELP_MAX_AGE && level.getBlockState(up).isAir() && random.nextDouble() < GROW_CHANCE) {
                level.setBlock(up, state.setValue(AGE, age + 1), Block.UPDATE_ALL);
                level.setBlock(pos, RISING_KELP_PLANT.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** The leaf pad's stem: stands on a sturdy floor or on more stem. */
    public static class PadStem extends HeldPlant {
        static final VoxelShape SHAPE = Block.box(6, 0, 6, 10, 16, 10);

        public PadStem(Properties p) {
            super(SHAPE, p);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return level.getBlockState(pos.below()).is(this) || floor(level, pos);
        }
    }

    /** A flat pad one can stand on, facing the way it was set. */
    public static class LeafPad extends HorizontalDirectionalBlock {
        static final VoxelShape SHAPE = Block.box(0, 11, 0, 16, 15, 16);

        public LeafPad(Properties p) {
            super(p);
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING);
        }

        @Override
        protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }

    /**
     * The hanging berry vine. Each block may carry berries; using a vine with berries picks them
     * (the vine stays), and a bare vine grows berries again on a random tick, one time in
     * {@link #REGROW_ONE_IN}.
     */
    public static class BerryVine extends HeldPlant {
        public static final BooleanProperty BERRIES = BooleanProperty.create("berries");
        public static final int REGROW_ONE_IN = 10;
        static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 16, 15);

        public BerryVine(Properties p) {
            super(SHAPE, p);
            registerDefaultState(stateDefinition.any().setValue(BERRIES, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(BERRIES);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return level.getBlockState(pos.above()).is(this) || ceiling(level, pos);
        }

        @Override
        protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            if (!state.getValue(BERRIES) && random.nextInt(REGROW_ONE_IN) == 0) {
                level.setBlock(pos, state.setValue(BERRIES, true), Block.UPDATE_CLIENTS);
            }
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                                   BlockHitResult hit) {
            if (!state.getValue(BERRIES)) return InteractionResult.PASS;
            if (!level.isClientSide()) {
                Block.popResource(level, pos, new ItemStack(HANGING_BERRIES));
                level.setBlock(pos, state.setValue(BERRIES, false), Block.UPDATE_CLIENTS);
            }
            return InteractionResult.SUCCESS;
        }
    }
}
