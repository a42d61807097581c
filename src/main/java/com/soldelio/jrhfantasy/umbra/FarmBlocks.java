/*
 * Holds the far world's farm blocks and items and the numbers that tune the farm and its
 * creatures. register() runs first and fills the static block and item fields, which stay null
 * until then. It also hooks a server-start listener that reads the settings file into an immutable
 * Settings record held in a volatile field, and adds a block-use handler for tilling and planting.
 * The farmland, the crop and other readers fetch that record through get() each time, so a reload
 * at the next server start changes their behaviour without registering anything again. The spore
 * sac picks its action by the clicked block, using mossSpots and sporeTarget.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.UseBlockCallback;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/*
 * The far world's farming loop: shade loam that a hoe tills into farmland kept moist by
 * nearby acid, the shade fungus crop, the spore sac and fungus stew, and the settings file
 * that holds the farm's and the farm creatures' numbers.
 */
public final class FarmBlocks {

    /** The farm settings file's name, in the config directory. */
    public static final String FILE_NAME = "jrhfantasy-umbra-farm.properties";

    private FarmBlocks() {}

    /**
     * Farm and farm-creature settings, read from the settings file when the server starts.
     * Ticks: 20 ticks = 1 second; 2 damage = 1 heart.
     *
     *  acidMoistureRadius: how close acid must be (blocks sideways; level or one up) for shade
     *   loam farmland to stay moist; otherwise it dries one step a random tick.
     *  fungusGrowthChance: the shade fungus crop grows a stage on one random tick in this many,
     *   in any light.
     *  boltIntervalTicks, boltDamage, boltRange: a gloomflower's bolt cadence, its damage, and
     *   how close a player in sight must be.
     *  wildLight, flareLight, flareTicks, rootedLight: a gloomflower's light when wild, flaring
     *   after firing (and for how long), and when tamed.
     *  tameSacs: spore sacs to tame a gloomflower.
     *  tulipHoldTicks, tulipDamage, tulipReach, tulipCooldownTicks: a maw tulip's longest hold,
     *   damage each second held, how close a player must be, and ticks before it can swallow again.
     *  cloudRadius, cloudTicks: the acid cloud a sporebloat's burst leaves.
     */
    public record Settings(
            int acidMoistureRadius,
            int fungusGrowthChance,
            int boltIntervalTicks,
            float boltDamage,
            int boltRange,
            int wildLight,
            int flareLight,
            int flareTicks,
            int rootedLight,
            int tameSacs,
            int tulipHoldTicks,
            float tulipDamage,
            float tulipReach,
            int tulipCooldownTicks,
            float cloudRadius,
            int cloudTicks) {

        /**
         * Component order here must match the record header; these values fill any key that is
         * missing or malformed, and writeDefaults prints them into a new file.
         */
        public static final Settings DEFAULTS = new Settings(4, 3, 80, 4.0F, 12, 6, 12, 600, 13, 3, 80, 1.0F, 2.0F, 100, 1.5F, 100);
    }

    /**
     * Swapped as a whole record, never edited in place, so a reader on another thread sees either
     * the old numbers or the new ones and never a mix.
     */
    private static volatile Settings current = Settings.DEFAULTS;

    public static Settings get() {
        return current;
    }

    /**
     * Replaces every setting at once; load writes the same field, so whichever call runs last
     * wins.
     */
    public static void set(Settings s) {
        current = s;
    }

    /**
     * A missing file is written with the defaults and then read as empty, so every key falls back
     * to its default on that first start. An unreadable file is only logged and load goes on with
     * whatever keys were read before the failure.
     */
    static Settings load(Path dir) {
        final Path file = dir.resolve(FILE_NAME);
        final Properties props = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException e) {
                System.out.println("[jrhfantasy] dev farm settings unreadable, defaults used: " + e);
            }
        } else {
            writeDefaults(file);
        }
        final Settings d = Settings.DEFAULTS;
        // Clamps run after intOption has already raised negatives to 0. Chance, interval and
        // taming sacs are kept at 1 or more, because the chance is fed to random.nextInt, which
        // rejects 0; lights are capped at 15, the top block light level. For example,
        // fungus_growth_chance=-5 becomes 0 and then 1, so the crop grows on every random tick.
        current = new Settings(
                intOption(props, "acid_moisture_radius", d.acidMoistureRadius()),
                Math.max(1, intOption(props, "fungus_growth_chance", d.fungusGrowthChance())),
                Math.max(1, intOption(props, "gloomflower_bolt_interval_ticks", d.boltIntervalTicks())),
                floatOption(props, "gloomflower_bolt_damage", d.boltDamage()),
                intOption(props, "gloomflower_bolt_range", d.boltRange()),
                Math.min(15, intOption(props, "gloomflower_wild_light", d.wildLight())),
                Math.min(15, intOption(props, "gloomflower_flare_light", d.flareLight())),
                intOption(props, "gloomflower_flare_ticks", d.flareTicks()),
                Math.min(15, intOption(props, "gloomflower_rooted_light", d.rootedLight())),
                Math.max(1, intOption(props, "gloomflower_taming_sacs", d.tameSacs())),
                intOption(props, "maw_tulip_hold_ticks", d.tulipHoldTicks()),
                floatOption(props, "maw_tulip_damage_per_second", d.tulipDamage()),
                floatOption(props, "maw_tulip_reach", d.tulipReach()),
                intOption(props, "maw_tulip_cooldown_ticks", d.tulipCooldownTicks()),
                floatOption(props, "sporebloat_cloud_radius", d.cloudRadius()),
                intOption(props, "sporebloat_cloud_ticks", d.cloudTicks()));
        return current;
    }

    /**
     * A missing key parses the default's own text, so it returns the default. Surrounding spaces
     * are trimmed, text that is not a number returns the default, and a negative number becomes 0:
     * "7 " gives 7, "x" gives the default, "-3" gives 0.
     */
    static int intOption(Properties props, String key, int defaultValue) {
        try {
            return Math.max(0, Integer.parseInt(props.getProperty(key, String.valueOf(defaultValue)).trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Follows intOption's rules for floats: a missing or unparsable value gives the default, and
     * negatives become 0.
     */
    static float floatOption(Properties props, String key, float defaultValue) {
        try {
            return Math.max(0f, Float.parseFloat(props.getProperty(key, String.valueOf(defaultValue)).trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Each key name written here must match the one load reads, or an edited value would be
     * ignored. Floats print with a decimal point, such as 4.0, which Float.parseFloat reads back.
     */
    static void writeDefaults(Path file) {
        final Settings d = Settings.DEFAULTS;
        final String text = "# JRH Fantasy: the far world's farming loop (Job 284). Read when the server starts. 20 ticks = 1 second; 2 damage = 1 heart.\n"
                + "# Shade loam farmland stays moist with acid this close (blocks sideways; level or one up). Water does nothing.\n"
                + "acid_moisture_radius=" + d.acidMoistureRadius() + "\n"
                + "# The shade fungus crop grows a stage on one random tick in this many, in any light.\n"
                + "fungus_growth_chance=" + d.fungusGrowthChance() + "\n"
                + "# Gloomflower: a bolt every this many ticks at a player this close in sight, its damage; its light wild, flaring (and for how\n"
                + "# long) after fire, and rooted when tamed; spore sacs to tame it.\n"
                + "gloomflower_bolt_interval_ticks=" + d.boltIntervalTicks() + "\n"
                + "gloomflower_bolt_damage=" + d.boltDamage() + "\n"
                + "gloomflower_bolt_range=" + d.boltRange() + "\n"
                + "gloomflower_wild_light=" + d.wildLight() + "\n"
                + "gloomflower_flare_light=" + d.flareLight() + "\n"
                + "gloomflower_flare_ticks=" + d.flareTicks() + "\n"
                + "gloomflower_rooted_light=" + d.rootedLight() + "\n"
                + "gloomflower_taming_sacs=" + d.tameSacs() + "\n"
                + "# Maw tulip: the longest hold, damage each second held, how close a player must be, ticks before it can swallow again.\n"
                + "maw_tulip_hold_ticks=" + d.tulipHoldTicks() + "\n"
                + "maw_tulip_damage_per_second=" + d.tulipDamage() + "\n"
                + "maw_tulip_reach=" + d.tulipReach() + "\n"
                + "maw_tulip_cooldown_ticks=" + d.tulipCooldownTicks() + "\n"
                + "# Sporebloat: its burst's acid cloud (radius in blocks, ticks).\n"
                + "sporebloat_cloud_radius=" + d.cloudRadius() + "\n"
                + "sporebloat_cloud_ticks=" + d.cloudTicks() + "\n";

        try {
            // Creates the config directory if it does not exist yet; any failure here or while
            // writing is only logged, and load still goes on with the defaults.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(text);
            }
        } catch (IOException e) {
            System.out.println("[jrhfantasy] dev farm settings not written: " + e);
        }
    }

    /**
     * Null until register() runs; anything that reads these fields before then gets null.
     */
    public static Block SHADE_LOAM;
    public static Block SHADE_LOAM_FARMLAND;
    public static Block SHADE_FUNGUS_CROP;
    public static Item SPORE_SAC;
    public static Item FUNGUS_STEW;

    /** 6 nutrition, 0.6 saturation modifier. */
    public static final FoodProperties STEW = new FoodProperties.Builder().nutrition(6).saturationModifier(0.6F).build();

    /**
     * Registers only the block under the jrhfantasy namespace, with no block item, and adds it to
     * CavernBlocks.BLOCKS. The key is set on the properties before the factory builds the block,
     * because the block takes its id from them.
     */
    static Block cropBlock(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties props) {
        final ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        final Block block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));

        CavernBlocks.BLOCKS.add(block);
        return block;
    }

    /**
     * Builds the item with its registry key already set on the properties, registers it, and adds
     * it to CavernBlocks.ITEMS so it is listed with the rest of the cavern items.
     */
    static Item item(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        final ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        final Item registered = Registry.register(BuiltInRegistries.ITEM, itemKey, factory.apply(props.setId(itemKey)));

        CavernBlocks.ITEMS.add(registered);
        return registered;
    }

    /** Loads the settings when the server starts, registers the farm blocks and items, and
     * lets a hoe till shade loam and shade fungus be planted on its farmland. */
    public static void register() {
        // The config directory is read again at every server start, so file edits take effect on
        // the next start.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> load(FabricLoader.getInstance().getConfigDir()));

        SHADE_LOAM = CavernBlocks.block("shade_loam", Block::new, BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BLACK).strength(0.6F).sound(SoundType.ROOTED_DIRT));
        // The factory reads SHADE_LOAM, so shade loam must be registered first; the farmland turns
        // back into that block when it dries out.
        SHADE_LOAM_FARMLAND = CavernBlocks.block("shade_loam_farmland", props -> new AcidFarmland(SHADE_LOAM, props),
                BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).randomTicks().strength(0.6F).sound(SoundType.ROOTED_DIRT));
        // No collision, instant breaking and POPPED push reaction make the crop pass-through and
        // break when a piston pushes it. Random ticks are on so the crop's randomTick can grow it.
        SHADE_FUNGUS_CROP = cropBlock("shade_fungus_crop", ShadeFungusCrop::new, BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_PURPLE).noCollision().randomTicks().instabreak().sound(SoundType.CROP)
                .pushReaction(PushReaction.POPPED));
        SPORE_SAC = item("spore_sac", SporeSac::new, new Item.Properties());
        // Stacks to one and leaves a bowl once eaten.
        FUNGUS_STEW = item("fungus_stew", Item::new, new Item.Properties().stacksTo(1).food(STEW).usingConvertsTo(Items.BOWL));

        // Runs on both client and server; world changes and tool damage happen only on the server,
        // while SUCCESS is returned on both so the hand swing matches.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            final ItemStack stack = player.getItemInHand(hand);
            final BlockPos pos = hit.getBlockPos();
            final BlockState state = level.getBlockState(pos);

            // Clicks on a block's bottom face, or with anything other than air above the block,
            // never till or plant, so a crop is never placed into an occupied space.
            if (hit.getDirection() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()) {
                return InteractionResult.PASS;
            }
            if (stack.is(ItemTags.HOES) && state.is(SHADE_LOAM)) {
                // Passing the player sends the sound to everyone else from the server, while the
                // client plays it locally for this player.
                level.playSound(player, pos, SoundEvents.HOE_TILL.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
                if (!level.isClientSide()) {
                    // Hoe damage goes to the slot of the hand used, so an off-hand hoe wears down
                    // too.
                    level.setBlock(pos, SHADE_LOAM_FARMLAND.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                    stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                }
                return InteractionResult.SUCCESS;
            }
            // Planting needs a click on the top face, so the crop always sits directly on the
            // farmland.
            if (stack.is(CavernPlants.SHADE_FUNGUS.asItem()) && state.is(SHADE_LOAM_FARMLAND) && hit.getDirection() == Direction.UP) {
                if (!level.isClientSide()) {
                    level.setBlock(pos.above(), SHADE_FUNGUS_CROP.defaultBlockState(), Block.UPDATE_ALL);
                    // A null player makes the server send the sound to every nearby player,
                    // including the one who planted.
                    level.playSound(null, pos.above(), SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                    if (!player.isCreative()) {
                        stack.shrink(1);
                    }
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });
    }

    /** Whether acid lies within radius blocks sideways of pos, at its level or one up. */
    public static boolean nearAcid(LevelReader level, BlockPos pos, int radius) {
        // Scans a box (2r+1) wide on both horizontal axes and two layers tall, the block's own
        // layer and the one above: radius 4 gives 9x9x2 = 162 positions. It stops at the first
        // acid found. Radius 0 checks only pos and the block above.
        for (final BlockPos spot : BlockPos.betweenClosed(pos.offset(-radius, 0, -radius), pos.offset(radius, 1, radius))) {
            if (level.getFluidState(spot).getType().isSame(CavernFluids.ACID)) {
                return true;
            }
        }
        return false;
    }

    public static class AcidFarmland extends FarmlandBlock {

        public AcidFarmland(Block base, BlockBehaviour.Properties props) {
            super(base, props);
        }

        @Override
        protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            final int moisture = state.getValue(MOISTURE);

            // This override never looks for water, so acid within the configured radius is the
            // only thing that keeps the farmland moist.
            if (nearAcid(level, pos, FarmBlocks.get().acidMoistureRadius())) {
                if (moisture < 7) {
                    // Acid sets moisture straight to the maximum of 7 instead of raising it one
                    // step at a time.
                    level.setBlock(pos, state.setValue(MOISTURE, 7), Block.UPDATE_CLIENTS);
                }
            } else if (moisture > 0) {
                // Without acid, moisture drops one step per random tick: from 7 it takes seven dry
                // ticks to reach 0.
                level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), Block.UPDATE_CLIENTS);
            } else if (!level.getBlockState(pos.above()).is(BlockTags.MAINTAINS_FARMLAND)) {
                turnToBaseBlock(null, state, level, pos);
            }
        }

        /**
         * Runs one random tick on demand, with the level's own random source.
         */
        public void tickOnce(BlockState state, ServerLevel level, BlockPos pos) {
            randomTick(state, level, pos, level.getRandom());
        }
    }

    public static class ShadeFungusCrop extends CropBlock {

        /**
         * AGE_3 runs 0 to 3. It replaces the parent crop's age property, so getAgeProperty,
         * getMaxAge and the state definition must all agree on it.
         */
        public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

        public ShadeFungusCrop(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected IntegerProperty getAgeProperty() {
            return AGE;
        }

        @Override
        public int getMaxAge() {
            return 3;
        }

        @Override
        protected ItemLike getBaseSeedId() {
            return CavernPlants.SHADE_FUNGUS;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // Only shade loam farmland holds the crop; other farmland and plain loam are refused.
            return state.is(SHADE_LOAM_FARMLAND);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Checks only the block below and no light level, so the crop survives in full
            // darkness.
            return this.mayPlaceOn(level.getBlockState(pos.below()), level, pos.below());
        }

        @Override
        protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            final int age = this.getAge(state);

            // One stage on one random tick in the configured odds, whatever the light.
            if (age < this.getMaxAge() && random.nextInt(FarmBlocks.get().fungusGrowthChance()) == 0) {
                level.setBlock(pos, this.getStateForAge(age + 1), Block.UPDATE_CLIENTS);
            }
        }

        public void tickOnce(BlockState state, ServerLevel level, BlockPos pos) {
            randomTick(state, level, pos, level.getRandom());
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Adds only AGE, without calling the parent method, so the state carries the 0 to 3
            // age alone and not the parent's default age.
            builder.add(AGE);
        }
    }

    /** Open spots around a creeping moss block (up to 2 sideways, level to 2 up): air over a
     * sturdy top face that is not already a moss carpet. */
    public static final int MOSS_SPREAD_RADIUS = 2;

    /**
     * Walks a 5x5 area on three layers, from the moss block's own level up to two above, 75
     * candidates in all. A spot counts when it is air, the block under it has a sturdy top face,
     * and that block is not already a moss carpet. Spot order is fixed; the caller shuffles the
     * list.
     */
    static List<BlockPos> mossSpots(Level level, BlockPos moss) {
        final List<BlockPos> out = new ArrayList<>();
        for (int dx = -MOSS_SPREAD_RADIUS; dx <= MOSS_SPREAD_RADIUS; dx++) {
            for (int dz = -MOSS_SPREAD_RADIUS; dz <= MOSS_SPREAD_RADIUS; dz++) {
                for (int dy = 0; dy <= MOSS_SPREAD_RADIUS; dy++) {
                    final BlockPos candidate = moss.offset(dx, dy, dz);
                    final BlockState under = level.getBlockState(candidate.below());

                    if (level.getBlockState(candidate).isAir()
                            && under.isFaceSturdy(level, candidate.below(), Direction.UP)
                            && !under.is(CavernBlocks.CREEPING_MOSS_CARPET)) {
                        out.add(candidate.immutable());
                    }
                }
            }
        }
        return out;
    }

    /** What the spore sac grows: the shade fungus crop, fungus, creeping moss, mushrooms, and
     * crops on shade loam farmland, as long as they can be bone-mealed. */
    public static boolean sporeTarget(Level level, BlockPos pos, BlockState state) {
        // Any block that cannot take bone meal is refused first, so every block passed on to
        // BoneMealItem.growCrop can take bone meal.
        final Block block = state.getBlock();

        if (!(block instanceof BonemealableBlock)) {
            return false;
        }
        if (block == FarmBlocks.SHADE_FUNGUS_CROP || block == CavernWood.FUNGUS || block == CavernBlocks.CREEPING_MOSS) {
            return true;
        }
        if (block instanceof MushroomBlock) {
            return true;
        }
        // Other crops count only when they stand on shade loam farmland, so spore sacs do not grow
        // crops on ordinary farmland.
        return block instanceof CropBlock && level.getBlockState(pos.below()).is(SHADE_LOAM_FARMLAND);
    }

    /** Flowers placed by the last spore sac use on shade grass; -1 before the first. */
    public static volatile int lastFlowerSpread = -1;

    /** How many moss carpets one spore sac spreads around creeping moss, at least and at most. */
    public static final int MOSS_SPREAD_MIN = 2;
    public static final int MOSS_SPREAD_MAX = 5;

    /** Carpets placed by the last moss spread. */
    public static volatile int lastMossSpread;

    /** Grows fungal plants like bone meal, and spreads flowers on shade grass and carpets around creeping moss. */
    public static class SporeSac extends Item {

        public SporeSac(Item.Properties props) {
            super(props);
        }

        /**
         * Shade grass: up to 4 flowers in 24 tries within a 7x3x7 box, the sac used only if any grew.
         * Creeping moss: 2 to 5 carpets on its open spots. Otherwise bone meal's growth on spore targets.
         */
        @Override
        public InteractionResult useOn(UseOnContext context) {
            // Blocks are checked in a fixed order: shade grass first, then creeping moss, then the
            // bone-meal path.
            final Level level = context.getLevel();
            final BlockPos pos = context.getClickedPos();

            if (level.getBlockState(pos).is(CavernPlants.SHADE_GRASS)) {
                // Flowers are placed only on the server; the client returns SUCCESS without
                // placing anything.
                if (!level.isClientSide()) {
                    final RandomSource random = level.getRandom();
                    int placed = 0;

                    // Stops after 24 tries or 4 flowers, whichever comes first, so a crowded spot
                    // can grow fewer than 4 flowers or none at all.
                    for (int tries = 0; tries < 24 && placed < 4; tries++) {
                        // The offsets span -3..3 sideways and -1..1 vertically, a 7x3x7 box around
                        // the clicked grass.
                        final BlockPos spot = pos.offset(random.nextInt(7) - 3, random.nextInt(3) - 1, random.nextInt(7) - 3);

                        if (FarFlowersFeature.spot(level, spot)) {
                            level.setBlock(spot, FarFlowersFeature.KINDS[random.nextInt(FarFlowersFeature.KINDS.length)].defaultBlockState(),
                                    Block.UPDATE_ALL);
                            placed++;
                        }
                    }
                    // Recorded even when it is 0, so it always reflects the latest use on shade
                    // grass.
                    lastFlowerSpread = placed;
                    if (placed > 0) {
                        // The sac is used up only when a flower grew, though SUCCESS is returned
                        // either way.
                        context.getItemInHand().shrink(1);
                        level.levelEvent(1505, pos, 15);
                    }
                }
                return InteractionResult.SUCCESS;
            }

            if (level.getBlockState(pos).is(CavernBlocks.CREEPING_MOSS)) {
                // Open spots are listed on both sides, so the client and the server agree on PASS
                // when none exist.
                final List<BlockPos> open = mossSpots(level, pos);

                if (open.isEmpty()) {
                    return InteractionResult.PASS;
                }
                if (!level.isClientSide()) {
                    final RandomSource random = level.getRandom();
                    Util.shuffle(open, random);
                    // reach is 2 plus nextInt(4), so 2 to 5. With 3 open spots and a reach of 5,
                    // taken is 3. Since open is not empty here, at least one carpet is always
                    // placed.
                    final int reach = MOSS_SPREAD_MIN + random.nextInt(MOSS_SPREAD_MAX - MOSS_SPREAD_MIN + 1);
                    final int taken = Math.min(open.size(), reach);

                    for (int i = 0; i < taken; i++) {
                        level.setBlock(open.get(i), CavernBlocks.CREEPING_MOSS_CARPET.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    lastMossSpread = taken;
                    // Used up once for every spread, even in creative mode.
                    context.getItemInHand().shrink(1);
                    level.levelEvent(1505, pos, 15);
                }
                return InteractionResult.SUCCESS;
            }

            if (!sporeTarget(level, pos, level.getBlockState(pos))) {
                return InteractionResult.PASS;
            }
            // growCrop runs on both sides and returns whether the block grew, so a failed growth
            // falls through to PASS.
            if (BoneMealItem.growCrop(context.getItemInHand(), level, pos)) {
                if (!level.isClientSide()) {
                    level.levelEvent(1505, pos, 15);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
    }
}
