// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class Blocks {
    /** Registers minecraft:<name> in the block registry, the id set on the properties first. */
    private static Block register(String name, java.util.function.Function<net.minecraft.world.level.block.state.BlockBehaviour.Properties, Block> factory, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        net.minecraft.resources.ResourceKey<Block> key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BLOCK, net.minecraft.resources.Identifier.withDefaultNamespace(name));
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
    private static Block register(String name, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        return register(name, Block::new, properties);
    }
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties p() {
        return net.minecraft.world.level.block.state.BlockBehaviour.Properties.of();
    }
    /**
     * Air is a plain Block in this stub, where Minecraft registers it as an AirBlock.
     */
    public static final Block AIR = register("air", p().replaceable().noCollision().noLootTable().air());
    public static final Block BEDROCK = register("bedrock", p().mapColor(net.minecraft.world.level.material.MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block OBSIDIAN = register("obsidian", p().mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", p().mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F).lightLevel(s -> 10));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", p().mapColor(net.minecraft.world.level.material.MapColor.COLOR_GREEN).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block GLASS = register("glass", p().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, p().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block LIGHT = register("light", LightBlock::new, p().replaceable().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion().lightLevel(s -> s.getValue(LightBlock.LEVEL)));
    public static final Block MAGMA_BLOCK = register("magma_block", p().requiresCorrectToolForDrops().lightLevel(s -> 3).strength(0.5F));
    /** Burns (lit) or stands cold. */
    public static final Block CAMPFIRE = register("campfire", pp -> new Block(pp) {
        {
            // Only LIT is declared here, and the light stays at 15 whether the campfire is lit or
            // not; Minecraft's campfire is a CampfireBlock that also has facing, signal-fire and
            // waterlogged states and gives light only while lit.
            registerDefaultState(stateDefinition.any().setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT, true));
        }

        @Override
        protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
            builder.add(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT);
        }
    }, p().strength(2.0F).sound(SoundType.WOOD).lightLevel(s -> 15).noOcclusion());
    /**
     * A plain block in this stub with no LIT state and a constant light of 10, where Minecraft's
     * soul campfire is a CampfireBlock that gives light only while lit.
     */
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", p().strength(2.0F).sound(SoundType.WOOD).lightLevel(s -> 10).noOcclusion());
    /**
     * Sweet berry bush, powder snow and wheat are plain blocks here, so they have no age state and
     * none of the behaviour of Minecraft's SweetBerryBushBlock, PowderSnowBlock and CropBlock.
     */
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", p().randomTicks().noCollision().sound(SoundType.GRASS));
    public static final Block POWDER_SNOW = register("powder_snow", p().strength(0.25F).noCollision());
    public static final Block WHEAT = register("wheat", p().noCollision().randomTicks().instabreak().sound(SoundType.CROP));
    /**
     * The flowers here are plain blocks, without the check of Minecraft's FlowerBlock that they
     * stand on ground a plant may grow on.
     */
    public static final Block ALLIUM = register("allium", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block AZURE_BLUET = register("azure_bluet", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BLUE_ORCHID = register("blue_orchid", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block CORNFLOWER = register("cornflower", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", p().noCollision().randomTicks().instabreak().sound(SoundType.GRASS).lightLevel(s -> 1));
    public static final Block RED_MUSHROOM = register("red_mushroom", p().noCollision().randomTicks().instabreak().sound(SoundType.GRASS));
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", HugeMushroomBlock::new, p().mapColor(net.minecraft.world.level.material.MapColor.DIRT).strength(0.2F).sound(SoundType.WOOD));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", HugeMushroomBlock::new, p().mapColor(net.minecraft.world.level.material.MapColor.COLOR_RED).strength(0.2F).sound(SoundType.WOOD));
    public static final Block MUSHROOM_STEM = register("mushroom_stem", HugeMushroomBlock::new, p().mapColor(net.minecraft.world.level.material.MapColor.WOOL).strength(0.2F).sound(SoundType.WOOD));
    public static final Block NETHER_PORTAL = register("nether_portal", NetherPortalBlock::new, p().noCollision().strength(-1.0F).sound(SoundType.GLASS).lightLevel(s -> 11).noLootTable());
    public static final Block LADDER = register("ladder", LadderBlock::new, p().strength(0.4F).sound(SoundType.LADDER).noOcclusion());
    public static final Block ANVIL = register("anvil", AnvilBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block BARREL = register("barrel", BarrelBlock::new, p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block BLAST_FURNACE = register("blast_furnace", BlastFurnaceBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block BOOKSHELF = register("bookshelf", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block BREWING_STAND = register("brewing_stand", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CANDLE = register("candle", CandleBlock::new, p().noOcclusion().strength(0.1F));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block CAULDRON = register("cauldron", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * The cherry blocks here are built with the oak block set and wood type, where Minecraft gives
     * them the cherry ones.
     */
    public static final Block CHERRY_BUTTON = register("cherry_button", p -> new ButtonBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, 30, p), p().noCollision().strength(0.5F));
    public static final Block CHERRY_DOOR = register("cherry_door", p -> new DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block CHERRY_FENCE = register("cherry_fence", FenceBlock::new, p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block CHERRY_FENCE_GATE = register("cherry_fence_gate", p -> new FenceGateBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block CHERRY_HANGING_SIGN = register("cherry_hanging_sign", p -> new CeilingHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block CHERRY_LOG = register("cherry_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block CHERRY_PLANKS = register("cherry_planks", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block CHERRY_PRESSURE_PLATE = register("cherry_pressure_plate", p -> new PressurePlateBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().noCollision().strength(0.5F));
    public static final Block CHERRY_SIGN = register("cherry_sign", p -> new StandingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block CHERRY_SLAB = register("cherry_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block CHERRY_TRAPDOOR = register("cherry_trapdoor", p -> new TrapDoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block CHERRY_WALL_HANGING_SIGN = register("cherry_wall_hanging_sign", p -> new WallHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block CHERRY_WALL_SIGN = register("cherry_wall_sign", p -> new WallSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block CHERRY_WOOD = register("cherry_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block CHEST = register("chest", ChestBlock::new, p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", ChiseledBookShelfBlock::new, p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * Many stone-like blocks here share strength 1.5 and resistance 6, which Minecraft does not:
     * its cobblestone, for one, has strength 2.
     */
    public static final Block COBBLESTONE = register("cobblestone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block COMPOSTER = register("composter", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DANDELION = register("dandelion", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DEEPSLATE_BRICK_SLAB = register("deepslate_brick_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DIORITE = register("diorite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DIRT_PATH = register("dirt_path", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block END_ROD = register("end_rod", EndRodBlock::new, p().instabreak().lightLevel(st -> 14).noOcclusion());
    /**
     * Fire is a plain block here, without the age and face states or the spreading of Minecraft's
     * FireBlock.
     */
    public static final Block FIRE = register("fire", p().replaceable().noCollision().instabreak().lightLevel(st -> 15));
    public static final Block FLETCHING_TABLE = register("fletching_table", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block FURNACE = register("furnace", FurnaceBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block GLOWSTONE = register("glowstone", p().strength(0.3F).sound(SoundType.GLASS).lightLevel(st -> 15));
    public static final Block GOLD_BLOCK = register("gold_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * The grass block here needs the right tool and has strength 1.5, where Minecraft's is a
     * GrassBlock with a snowy state, strength 0.6 and no tool rule.
     */
    public static final Block GRASS_BLOCK = register("grass_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block GRINDSTONE = register("grindstone", GrindstoneBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, p().strength(5.0F, 6.0F).noOcclusion());
    public static final Block JIGSAW = register("jigsaw", p().requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block LANTERN = register("lantern", LanternBlock::new, p().strength(3.5F).lightLevel(st -> 15).noOcclusion());
    public static final Block LAPIS_BLOCK = register("lapis_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(net.minecraft.world.level.material.Fluids.LAVA, p), p().noCollision().strength(100.0F).noLootTable().liquid().replaceable().lightLevel(st -> 15));
    public static final Block LECTERN = register("lectern", LecternBlock::new, p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block LOOM = register("loom", LoomBlock::new, p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block OAK_BUTTON = register("oak_button", p -> new ButtonBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, 30, p), p().noCollision().strength(0.5F));
    public static final Block OAK_DOOR = register("oak_door", p -> new DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", p -> new FenceGateBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block OAK_HANGING_SIGN = register("oak_hanging_sign", p -> new CeilingHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    /**
     * Leaves are plain blocks here, without the distance and persistent states by which
     * Minecraft's leaves decay.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", p().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block OAK_PLANKS = register("oak_planks", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", p -> new PressurePlateBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().noCollision().strength(0.5F));
    public static final Block OAK_SIGN = register("oak_sign", p -> new StandingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", p -> new TrapDoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block OAK_WALL_HANGING_SIGN = register("oak_wall_hanging_sign", p -> new WallHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", p -> new WallSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", p().noCollision().instabreak().sound(SoundType.GRASS));
    /**
     * As with cherry, the pale oak blocks use the oak block set and wood type, where Minecraft
     * gives them the pale oak ones.
     */
    public static final Block PALE_OAK_BUTTON = register("pale_oak_button", p -> new ButtonBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, 30, p), p().noCollision().strength(0.5F));
    public static final Block PALE_OAK_DOOR = register("pale_oak_door", p -> new DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block PALE_OAK_FENCE = register("pale_oak_fence", FenceBlock::new, p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block PALE_OAK_FENCE_GATE = register("pale_oak_fence_gate", p -> new FenceGateBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block PALE_OAK_HANGING_SIGN = register("pale_oak_hanging_sign", p -> new CeilingHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block PALE_OAK_LOG = register("pale_oak_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block PALE_OAK_PLANKS = register("pale_oak_planks", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block PALE_OAK_PRESSURE_PLATE = register("pale_oak_pressure_plate", p -> new PressurePlateBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().noCollision().strength(0.5F));
    public static final Block PALE_OAK_SIGN = register("pale_oak_sign", p -> new StandingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block PALE_OAK_SLAB = register("pale_oak_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block PALE_OAK_TRAPDOOR = register("pale_oak_trapdoor", p -> new TrapDoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block PALE_OAK_WALL_HANGING_SIGN = register("pale_oak_wall_hanging_sign", p -> new WallHangingSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block PALE_OAK_WALL_SIGN = register("pale_oak_wall_sign", p -> new WallSignBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), p().noCollision().strength(1.0F));
    public static final Block PALE_OAK_WOOD = register("pale_oak_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block POLISHED_DIORITE = register("polished_diorite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POPPY = register("poppy", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block POTTED_AZALEA = register("potted_azalea", p().instabreak().noOcclusion());
    public static final Block POTTED_FLOWERING_AZALEA = register("potted_flowering_azalea", p().instabreak().noOcclusion());
    public static final Block QUARTZ_BLOCK = register("quartz_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block QUARTZ_SLAB = register("quartz_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block SEA_LANTERN = register("sea_lantern", p().strength(0.3F).sound(SoundType.GLASS).lightLevel(st -> 15));
    public static final Block SMITHING_TABLE = register("smithing_table", p().strength(2.5F).sound(SoundType.WOOD));
    public static final Block SMOKER = register("smoker", SmokerBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block SMOOTH_QUARTZ_SLAB = register("smooth_quartz_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block SOUL_FIRE = register("soul_fire", p().replaceable().noCollision().instabreak().lightLevel(st -> 10));
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, p().strength(3.5F).lightLevel(st -> 10).noOcclusion());
    public static final Block STONE = register("stone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block STONECUTTER = register("stonecutter", StonecutterBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", WallBlock::new, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block STRIPPED_CHERRY_LOG = register("stripped_cherry_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_CHERRY_WOOD = register("stripped_cherry_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_WOOD = register("stripped_oak_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_PALE_OAK_LOG = register("stripped_pale_oak_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_PALE_OAK_WOOD = register("stripped_pale_oak_wood", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRUCTURE_BLOCK = register("structure_block", p().requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block TORCH = register("torch", p -> new TorchBlock(net.minecraft.core.particles.ParticleTypes.FLAME, p), p().noCollision().instabreak().lightLevel(st -> 14).sound(SoundType.WOOD));
    public static final Block WALL_TORCH = register("wall_torch", p -> new WallTorchBlock(net.minecraft.core.particles.ParticleTypes.FLAME, p), p().noCollision().instabreak().lightLevel(st -> 14).sound(SoundType.WOOD));
    public static final Block WATER = register("water", p -> new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, p), p().noCollision().strength(100.0F).noLootTable().liquid().replaceable());
    public static final Block CHERRY_STAIRS = register("cherry_stairs", p -> new StairBlock(CHERRY_PLANKS.defaultBlockState(), p), p().strength(2.0F));
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", p -> new StairBlock(COBBLESTONE.defaultBlockState(), p), p().strength(2.0F));
    public static final Block MOSSY_COBBLESTONE_STAIRS = register("mossy_cobblestone_stairs", p -> new StairBlock(MOSSY_COBBLESTONE.defaultBlockState(), p), p().strength(2.0F));
    public static final Block MOSSY_STONE_BRICK_STAIRS = register("mossy_stone_brick_stairs", p -> new StairBlock(MOSSY_STONE_BRICKS.defaultBlockState(), p), p().strength(2.0F));
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), p().strength(2.0F));
    public static final Block PALE_OAK_STAIRS = register("pale_oak_stairs", p -> new StairBlock(PALE_OAK_PLANKS.defaultBlockState(), p), p().strength(2.0F));
    public static final Block QUARTZ_STAIRS = register("quartz_stairs", p -> new StairBlock(QUARTZ_BLOCK.defaultBlockState(), p), p().strength(2.0F));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), p().strength(2.0F));
    public static final Block STONE_STAIRS = register("stone_stairs", p -> new StairBlock(STONE.defaultBlockState(), p), p().strength(2.0F));
    public static final ColorSet<BedBlock> BED = ColorSet.of("bed", (color, p) -> new BedBlock(color, p), p -> p.strength(0.2F).sound(SoundType.WOOD).noOcclusion());
    public static final ColorSet<WoolCarpetBlock> CARPET = ColorSet.of("carpet", (color, p) -> new WoolCarpetBlock(color, p), p -> p.strength(0.1F).sound(SoundType.WOOL));
    public static final ColorSet<WallBannerBlock> WALL_BANNER = ColorSet.of("wall_banner", (color, p) -> new WallBannerBlock(color, p), p -> p.strength(1.0F).noCollision().sound(SoundType.WOOD));
    public static final ColorSet<Block> WOOL = ColorSet.of("wool", (color, p) -> new Block(p), p -> p.strength(0.8F).sound(SoundType.WOOL));
    public static final ColorSet<CandleBlock> DYED_CANDLE = ColorSet.of("candle", (color, p) -> new CandleBlock(p), p -> p.noOcclusion().strength(0.1F));
    /**
     * Standing banners here are an anonymous AbstractBannerBlock with no rotation state, where
     * Minecraft uses a BannerBlock that turns to one of sixteen rotations.
     */
    public static final ColorSet<AbstractBannerBlock> BANNER = ColorSet.of("banner", (color, p) -> new AbstractBannerBlock(color, p) {}, p -> p.strength(1.0F).noCollision().sound(SoundType.WOOD));
    public static final ColorSet<StainedGlassBlock> STAINED_GLASS = ColorSet.of("stained_glass", (color, p) -> new StainedGlassBlock(color, p), p -> p.strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final ColorSet<Block> DYED_TERRACOTTA = ColorSet.of("terracotta", (color, p) -> new Block(p), p -> p.requiresCorrectToolForDrops().strength(1.25F, 4.2F));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", p().requiresCorrectToolForDrops().strength(1.5F, 1.0F));
    public static final Block COPPER_BLOCK = register("copper_block", p().requiresCorrectToolForDrops().strength(3.0F, 6.0F));
    public static final Block LIGHTNING_ROD = register("lightning_rod", p().requiresCorrectToolForDrops().strength(3.0F, 6.0F).noOcclusion());

    public static final Block COAL_BLOCK = register("coal_block", p().requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block DIRT = register("dirt", p().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block EMERALD_BLOCK = register("emerald_block", p().requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block IRON_BLOCK = register("iron_block", p().requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block ORANGE_TULIP = register("orange_tulip", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block PINK_TULIP = register("pink_tulip", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block RED_TULIP = register("red_tulip", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block WHITE_TULIP = register("white_tulip", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BELL = register("bell", p().requiresCorrectToolForDrops().strength(5.0F));
    /** One block per dye colour (white_bed, red_bed, ...), each registered under <colour>_<suffix>. */
    public static final class ColorSet<B extends Block> {
        /**
         * Minecraft has a separate field for each coloured block and no such set; here one set
         * registers a block for each of the sixteen colour names.
         */
        private final java.util.Map<net.minecraft.world.item.DyeColor, B> byDye = new java.util.EnumMap<>(net.minecraft.world.item.DyeColor.class);
        private final java.util.Map<String, B> byName = new java.util.LinkedHashMap<>();

        static <B extends Block> ColorSet<B> of(String suffix,
                java.util.function.BiFunction<net.minecraft.world.item.DyeColor, net.minecraft.world.level.block.state.BlockBehaviour.Properties, B> factory,
                java.util.function.UnaryOperator<net.minecraft.world.level.block.state.BlockBehaviour.Properties> props) {
            ColorSet<B> set = new ColorSet<>();
            for (String colour : new String[]{"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                    "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
                net.minecraft.world.item.DyeColor dye = null;
                for (net.minecraft.world.item.DyeColor d : net.minecraft.world.item.DyeColor.values()) {
                    if (d.name().equalsIgnoreCase(colour)) dye = d;
                }
                net.minecraft.world.item.DyeColor tint = dye != null ? dye : net.minecraft.world.item.DyeColor.WHITE;
                @SuppressWarnings("unchecked")
                B block = (B) register(colour + "_" + suffix, p -> factory.apply(tint, p), props.apply(p()));
                set.byName.put(colour, block);
                if (dye != null) set.byDye.put(dye, block);
            }
            return set;
        }

        public B pick(net.minecraft.world.item.DyeColor color) {
            return byDye.get(color);
        }

        public java.util.List<B> asList() {
            return java.util.List.copyOf(byName.values());
        }

        /** The block of the named colour ("white", "light_blue", ...). */
        public B byName(String colour) {
            return byName.get(colour);
        }

        public B white() { return byName.get("white"); }
        public B lightBlue() { return byName.get("light_blue"); }
        public B blue() { return byName.get("blue"); }
        public B brown() { return byName.get("brown"); }
        public B red() { return byName.get("red"); }


    }
    public static final Block AMETHYST_BLOCK = register("amethyst_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * A plain block here with no facing state, shape or light, where Minecraft registers an
     * AmethystClusterBlock of height 7 and inset 3 that gives light 5.
     */
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block ANDESITE = register("andesite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block BAMBOO = register("bamboo", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new, p().strength(2.0F));
    public static final Block BEETROOTS = register("beetroots", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block BEE_NEST = register("bee_nest", p().strength(0.5F));
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block BLACKSTONE = register("blackstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block BONE_BLOCK = register("bone_block", RotatedPillarBlock::new, p().strength(2.0F));
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * The cactus here has no collision, unlike Minecraft's CactusBlock, which has a slightly inset
     * collision box and an age state.
     */
    public static final Block CACTUS = register("cactus", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block CALCITE = register("calcite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CARROTS = register("carrots", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block CAVE_AIR = register("cave_air", p().replaceable().noCollision().noLootTable().air());
    public static final Block CHERRY_LEAVES = register("cherry_leaves", p().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CINNABAR = register("cinnabar", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CLAY = register("clay", p().strength(0.5F));
    public static final Block COAL_ORE = register("coal_ore", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block COARSE_DIRT = register("coarse_dirt", p().strength(0.5F));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block COBWEB = register("cobweb", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block COCOA = register("cocoa", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block COPPER_ORE = register("copper_ore", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CRACKED_NETHER_BRICKS = register("cracked_nether_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CREAKING_HEART = register("creaking_heart", p().strength(0.5F));
    public static final Block CRIMSON_FENCE = register("crimson_fence", FenceBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block CRIMSON_PLANKS = register("crimson_planks", p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block CRIMSON_PRESSURE_PLATE = register("crimson_pressure_plate", p().noCollision().strength(0.5F));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block CUT_SANDSTONE = register("cut_sandstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DARK_OAK_DOOR = register("dark_oak_door", p -> new DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.OAK, p), p().strength(2.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", FenceBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", p().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block DARK_OAK_PRESSURE_PLATE = register("dark_oak_pressure_plate", p().noCollision().strength(0.5F));
    public static final Block DEAD_BUSH = register("dead_bush", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block DEEPSLATE = register("deepslate", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DEEPSLATE_BRICK_WALL = register("deepslate_brick_wall", WallBlock::new, p().strength(2.0F));
    public static final Block DEEPSLATE_TILE_SLAB = register("deepslate_tile_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block END_STONE = register("end_stone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block FARMLAND = register("farmland", p -> new FarmlandBlock(DIRT, p), p().strength(0.5F));
    public static final Block FERN = register("fern", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    /** Grows on any of its six faces; may stand in water. */
    public static final Block GLOW_LICHEN = register("glow_lichen", pp -> new Block(pp) {
        // No light is set here, where Minecraft's glow lichen gives light 7 while it covers any
        // face.
        @Override
        protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
            builder.add(net.minecraft.world.level.block.state.properties.BlockStateProperties.UP, net.minecraft.world.level.block.state.properties.BlockStateProperties.DOWN,
                    net.minecraft.world.level.block.state.properties.BlockStateProperties.NORTH, net.minecraft.world.level.block.state.properties.BlockStateProperties.SOUTH,
                    net.minecraft.world.level.block.state.properties.BlockStateProperties.EAST, net.minecraft.world.level.block.state.properties.BlockStateProperties.WEST,
                    net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED);
        }
    }, p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block GRANITE = register("granite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block GRAVEL = register("gravel", p().strength(0.5F));
    public static final Block HANGING_ROOTS = register("hanging_roots", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block IRON_ORE = register("iron_ore", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", p().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion());
    public static final Block JUNGLE_LOG = register("jungle_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", p().strength(0.5F));
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", WallBlock::new, p().strength(2.0F));
    public static final Block MOSS_BLOCK = register("moss_block", p().strength(0.5F));
    public static final Block MOSS_CARPET = register("moss_carpet", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block MUD = register("mud", p().strength(0.5F));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", p().strength(0.5F));
    public static final Block MYCELIUM = register("mycelium", p().strength(0.5F));
    public static final Block NETHERRACK = register("netherrack", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block NETHER_BRICKS = register("nether_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block NETHER_SPROUTS = register("nether_sprouts", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block NETHER_WART = register("nether_wart", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", p().strength(1.0F).lightLevel(s -> 15));
    public static final Block PALE_HANGING_MOSS = register("pale_hanging_moss", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", p().strength(1.0F).lightLevel(s -> 15));
    public static final Block PODZOL = register("podzol", p().strength(0.5F));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POPLAR_SAPLING = register("poplar_sapling", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block POTATOES = register("potatoes", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block PURPUR_BLOCK = register("purpur_block", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /** Powers every side at full strength. */
    public static final Block REDSTONE_BLOCK = register("redstone_block", pp -> new Block(pp) {
        @Override
        protected boolean isSignalSource(net.minecraft.world.level.block.state.BlockState state) {
            return true;
        }

        @Override
        protected int getSignal(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level,
                                net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
            return 15;
        }
    }, p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block RED_NETHER_BRICKS = register("red_nether_bricks", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block RED_SAND = register("red_sand", p().strength(0.5F));
    public static final Block RED_SANDSTONE = register("red_sandstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block ROOTED_DIRT = register("rooted_dirt", p().strength(0.5F));
    public static final Block SAND = register("sand", p().strength(0.5F));
    public static final Block SANDSTONE = register("sandstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block SHORT_GRASS = register("short_grass", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block SHROOMLIGHT = register("shroomlight", p().strength(1.0F).lightLevel(s -> 15));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block SMOOTH_STONE = register("smooth_stone", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    /**
     * Snow is a plain block here, without the layers state of Minecraft's SnowLayerBlock.
     */
    public static final Block SNOW = register("snow", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block SNOW_BLOCK = register("snow_block", p().strength(0.5F));
    public static final Block SOUL_SAND = register("soul_sand", p().strength(0.5F));
    public static final Block SOUL_SOIL = register("soul_soil", p().strength(0.5F));
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new, p().requiresCorrectToolForDrops().strength(5.0F).noOcclusion());
    public static final Block SPONGE = register("sponge", p().strength(0.5F));
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", p().strength(2.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_SLAB = register("spruce_slab", SlabBlock::new, p().strength(2.0F));
    public static final Block SUGAR_CANE = register("sugar_cane", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block SULFUR = register("sulfur", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block TERRACOTTA = register("terracotta", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block TUFF = register("tuff", p().requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block TWISTING_VINES = register("twisting_vines", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block TWISTING_VINES_PLANT = register("twisting_vines_plant", p().noCollision().instabreak().sound(SoundType.GRASS));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", p().strength(1.0F).lightLevel(s -> 15));
    public static final Block VINE = register("vine", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block WARPED_ROOTS = register("warped_roots", p().noCollision().instabreak().sound(SoundType.GRASS).replaceable());
    public static final Block WET_SPONGE = register("wet_sponge", p().strength(0.5F));
    public static final Block ACACIA_FENCE = register("acacia_fence", FenceBlock::new, p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_FENCE = register("spruce_fence", FenceBlock::new, p().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block BROWN_WOOL = WOOL.byName("brown");
    public static final Block GREEN_WOOL = WOOL.byName("green");
    public static final Block BROWN_CARPET = CARPET.byName("brown");
    public static final Block GREEN_CARPET = CARPET.byName("green");
    public static final Block FROSTED_ICE = register("frosted_ice", p().randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion());

    public static final Block PACKED_ICE = register("packed_ice", p().strength(0.5F).sound(SoundType.GLASS));

    public static final Block DRAGON_HEAD = register("dragon_head", p -> new SkullBlock(SkullBlock.Types.DRAGON, p), p().strength(1.0F));
    /**
     * A plain block here, so using it opens no crafting menu as Minecraft's CraftingTableBlock
     * does.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", p().mapColor(net.minecraft.world.level.material.MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    /**
     * A plain block here, without the six face states of Minecraft's ChorusPlantBlock.
     */
    public static final Block CHORUS_PLANT = register("chorus_plant", p().strength(0.4F).sound(SoundType.WOOD).noOcclusion());
    public static final Block CHORUS_FLOWER = register("chorus_flower", ChorusFlowerBlock::new, p().strength(0.4F).sound(SoundType.WOOD).noOcclusion().randomTicks());


    static {
        // The natural stones of the overworld and of the nether.
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.bindTag(net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD,
                java.util.List.of(STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE));
        // These tags are bound in code here, once, when the class loads, where Minecraft fills
        // tags from data packs, so their contents can change on reload.
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.bindTag(net.minecraft.tags.BlockTags.BASE_STONE_NETHER,
                java.util.List.of(NETHERRACK, BASALT, BLACKSTONE));
    }
}
