/*
 * Registers a glass-fungus block set and two worldgen feature types, and builds fungus trees by
 * hand. register() creates each block through add or addDoor, and both append it to SET, so SET
 * follows call order. The static block fields stay null until register() has run, so grow, free,
 * isTreeBlock and the features rely on it running first. Trees picks a per-chunk number of tries
 * from the biome, collects floor positions in a column and hands one to Tree. Tree randomises stem
 * height and cap radius and calls grow, which checks every position before it places any block.
 */
package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.NetherFungusBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Glass fungus: a cavern wood set in the manner of crimson, with a cyan stem and
 * a pale blue, faintly glowing cap.
 *
 * <p>Trees are built by hand in {@link #grow}: a straight stem topped by a domed cap.
 * {@link Tree} and {@link Trees} are the worldgen features that place them.
 */
public final class CavernWood {
    /** Blocks the glass fungus can grow on. */
    public static final TagKey<Block> FUNGUS_SOIL = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", "glass_fungus_soil"));
    /** Block light each cap emits. */
    public static final int CAP_LIGHT = 4;

    private CavernWood() {
    }


    /** Every block of the set, in registration order. */
    public static final List<Block> SET = new ArrayList<>();

    /**
     * Shared properties for the plank-based blocks: hardness 2 and blast resistance 3 with
     * nether-wood sounds. Door and trapdoor chain strength(3.0f) on top, which sets both values to
     * 3.
     */
    static BlockBehaviour.Properties wood(MapColor c) {
        return BlockBehaviour.Properties.of().mapColor(c).strength(2.0f, 3.0f).sound(SoundType.NETHER_WOOD);
    }

    /** Registers the blocks of the set and the tree feature types. */
    public static void register() {
        BlockBehaviour.Properties stemP = BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_CYAN).strength(2.0f).sound(SoundType.STEM);
        // The supplier defers reading STRIPPED_STEM. That field is still null here and is assigned
        // on the next statement, so reading it directly would capture null.
        STEM = add("glass_fungus_stem", p -> new Strippable(p, () -> STRIPPED_STEM), stemP);
        STRIPPED_STEM = add("stripped_glass_fungus_stem", RotatedPillarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(2.0f).sound(SoundType.STEM));
        HYPHAE = add("glass_fungus_hyphae", p -> new Strippable(p, () -> STRIPPED_HYPHAE),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).strength(2.0f).sound(SoundType.STEM));
        STRIPPED_HYPHAE = add("stripped_glass_fungus_hyphae", RotatedPillarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(2.0f).sound(SoundType.STEM));
        CAP = add("glass_fungus_cap", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(1.0f)
                .sound(SoundType.WART_BLOCK).lightLevel(s -> CAP_LIGHT));
        // Wooden set made from the glass-fungus planks.
        PLANKS = add("glass_fungus_planks", Block::new, wood(MapColor.COLOR_LIGHT_BLUE));
        // Read only after PLANKS is registered, because the stairs take their base state from it.
        final BlockState plank = PLANKS.defaultBlockState();
        STAIRS = add("glass_fungus_stairs", p -> new StairBlock(plank, p) {
        }, wood(MapColor.COLOR_LIGHT_BLUE));
        SLAB = add("glass_fungus_slab", SlabBlock::new, wood(MapColor.COLOR_LIGHT_BLUE));
        FENCE = add("glass_fungus_fence", FenceBlock::new, wood(MapColor.COLOR_LIGHT_BLUE));
        FENCE_GATE = add("glass_fungus_fence_gate", p -> new FenceGateBlock(WoodType.CRIMSON, p),
            wood(MapColor.COLOR_LIGHT_BLUE));
        // Goes through addDoor rather than add so the door gets a double-high item.
        DOOR = addDoor("glass_fungus_door", wood(MapColor.COLOR_LIGHT_BLUE).strength(3.0f).noOcclusion()
            .pushReaction(PushReaction.POPPED));
        // The spawn predicate always answers false, so no mob can spawn on the trapdoor.
        TRAPDOOR = add("glass_fungus_trapdoor", p -> new TrapDoorBlock(BlockSetType.CRIMSON, p) {
        }, wood(MapColor.COLOR_LIGHT_BLUE).strength(3.0f).noOcclusion().isValidSpawn((s, l, q, t) -> false));
        // The 30 is how many ticks the button stays pressed.
        BUTTON = add("glass_fungus_button", p -> new ButtonBlock(BlockSetType.CRIMSON, 30, p) {
        }, BlockBehaviour.Properties.of().noCollision().strength(0.5f).pushReaction(PushReaction.POPPED));
        PRESSURE_PLATE = add("glass_fungus_pressure_plate", p -> new PressurePlateBlock(BlockSetType.CRIMSON, p) {
        }, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).forceSolidOn().noCollision().strength(0.5f)
            .pushReaction(PushReaction.POPPED));
        // The sapling points at the TREE feature key and the FUNGUS_SOIL tag. It emits light level
        // 2, half the cap's CAP_LIGHT.
        FUNGUS = add("glass_fungus", p -> new NetherFungusBlock(TREE, CavernBlocks.CREEPING_MOSS, FUNGUS_SOIL, p) {
        }, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE)
            .instabreak().noCollision().sound(SoundType.FUNGUS).lightLevel(s -> 2)
            .pushReaction(PushReaction.POPPED));
        // These ids match the TREE key, so the key resolves to a feature built from these codecs.
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "glass_fungus_tree"), Tree.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "glass_fungus_trees"), Trees.CODEC);
    }


    public static Block STEM;

    public static Block STRIPPED_STEM;

    public static Block HYPHAE;

    public static Block STRIPPED_HYPHAE;

    public static Block CAP;

    public static Block PLANKS;

    public static Block STAIRS;

    public static Block SLAB;

    public static Block FENCE;

    public static Block FENCE_GATE;

    public static Block DOOR;

    public static Block TRAPDOOR;

    public static Block BUTTON;

    public static Block PRESSURE_PLATE;

    public static Block FUNGUS;

    /**
     * Block and item registration is left to CavernBlocks.block. Appending here keeps SET in the
     * order the calls appear in register().
     */
    static Block add(String name, Function<BlockBehaviour.Properties, Block> f, BlockBehaviour.Properties p) {
        Block b = CavernBlocks.block(name, f, p);
        SET.add(b);
        return b;
    }

    /** Registers a door together with its double-high block item. */
    static Block addDoor(String name, BlockBehaviour.Properties props) {
        // One id serves both the block and its item. The item takes its name from the block's
        // translation key. The block and item are added to the CavernBlocks lists by hand, because
        // this path bypasses CavernBlocks.block.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        Block b = Registry.register(BuiltInRegistries.BLOCK, key,
            new DoorBlock(BlockSetType.CRIMSON, props.setId(key)) {
            });
        ResourceKey<Item> ik =
            ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        CavernBlocks.ITEMS.add(Registry.register(BuiltInRegistries.ITEM, ik,
            new DoubleHighBlockItem(b, new Item.Properties().setId(ik).useBlockDescriptionPrefix())));
        CavernBlocks.BLOCKS.add(b);
        SET.add(b);
        return b;
    }

    /**
     * Key of the configured feature the sapling grows; it shares the glass_fungus_tree id.
     */
    public static final ResourceKey<Feature> TREE = ResourceKey.create(
        Registries.FEATURE, Identifier.fromNamespaceAndPath("jrhfantasy", "glass_fungus_tree"));

    /** Builds the stem and cap at {@code base}. Returns the block count placed, 0 on failure. */
    public static int grow(WorldGenLevel level, BlockPos base, int height, int radius) {
        // The stem fills base up to base+height-1, and the cap centres on base+height. For
        // example, height 5 gives stem y offsets 0 to 4 and a cap at 5.
        List<BlockPos> stem = new ArrayList<>();
        List<BlockPos> cap = new ArrayList<>();
        for (int y = 0; y < height; y++) stem.add(base.above(y));
        BlockPos top = base.above(height);
        // Cap: a disc at the top, a smaller disc above it and a hanging rim below it.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The +1 in the thresholds rounds the discs out. Worked for radius 2: the top disc
                // keeps d2≤5 (21 blocks), the upper disc keeps d2≤2 (9 blocks), and the rim keeps
                // 2<d2≤5 (12 blocks), for 42 cap blocks. For radius 1 the rim is only the 4
                // diagonal corners.
                int d2 = dx * dx + dz * dz;
                if (d2 <= radius * radius + 1) cap.add(top.offset(dx, 0, dz));
                if (d2 <= (radius - 1) * (radius - 1) + 1) cap.add(top.offset(dx, 1, dz));
                // The rim sits one below the cap, level with the stem's top block. Its d2 is
                // always above zero, so it never overlaps the stem column.
                if (d2 <= radius * radius + 1 && d2 > (radius - 1) * (radius - 1) + 1)
                    cap.add(top.offset(dx, -1, dz));
            }
        }
        // Every position is checked before any block is set, so a rejected tree leaves the world
        // unchanged. Only the base may already hold the fungus sapling, which the stem then
        // replaces.
        for (BlockPos p : stem) if (!free(level, p, p.equals(base))) return 0;
        for (BlockPos p : cap) if (!free(level, p, false)) return 0;

        // Only the client-sync flag is passed, so no neighbour updates fire while the tree is
        // built.
        for (BlockPos p : stem) level.setBlock(p, STEM.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (BlockPos p : cap) level.setBlock(p, CAP.defaultBlockState(), Block.UPDATE_CLIENTS);
        // With height 5 and radius 2 this returns 5 + 42 = 47. The count never includes the
        // early-return 0 case.
        return stem.size() + cap.size();
    }

    /**
     * Whether a tree block may go at {@code p}: well inside the height limits and air without fluid,
     * or the glass fungus itself when {@code mayBeFungus} is set.
     */
    static boolean free(WorldGenLevel l, BlockPos p, boolean mayBeFungus) {
        // Rejects y at or below minY+5 and at or above maxY-6. With minY -64, any y up to -59
        // fails.
        if (p.getY() <= l.getMinY() + 5 || p.getY() >= l.getMaxY() - 6) return false;
        var s = l.getBlockState(p);
        // FUNGUS.defaultBlockState().getBlock() is FUNGUS itself, so this tests for the sapling
        // block.
        return (s.isAir() && s.getFluidState().isEmpty()) || (mayBeFungus && s.is(FUNGUS.defaultBlockState().getBlock()));
    }

    /** Whether a block is a stem or cap of a fungus tree. */
    public static boolean isTreeBlock(BlockState s) {
        return s.is(STEM) || s.is(CAP);
    }

    /** A log that strips to another block with an axe. */
    public static class Strippable extends RotatedPillarBlock {
        /**
         * Resolved on each strip rather than at construction, since the stripped block may be
         * registered later.
         */
        final Supplier<Block> stripped;

        public Strippable(BlockBehaviour.Properties p, Supplier<Block> stripped) {
            super(p);
            this.stripped = stripped;
        }

        @Override
        protected InteractionResult useItemOn(ItemStack stack, BlockState state,
            Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
            // Only items in the axes tag strip. Anything else gets the default block behaviour.
            if (!stack.is(ItemTags.AXES))
                return super.useItemOn(stack, state, level, pos, player, hand, hit);
            // Runs on both client and server before the side check, so the player hears the strip
            // at once.
            level.playSound(player, pos, SoundEvents.AXE_STRIP.value(),
                SoundSource.BLOCKS, 1.0f, 1.0f);
            if (!level.isClientSide()) {
                // The axis is copied so a sideways log stays sideways after stripping. Flag 11
                // combines neighbour updates, client sync and immediate re-render.
                level.setBlock(pos, stripped.get().defaultBlockState()
                    .setValue(AXIS, state.getValue(AXIS)), 11);
                // Durability loss happens only on the server, once per strip.
                stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
            }
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * A single tree feature: a stem topped by a cap.
     *
     * @param minHeight smallest stem height
     * @param maxHeight largest stem height
     * @param minRadius smallest cap radius
     * @param maxRadius largest cap radius
     */
    public record Tree(int minHeight, int maxHeight, int minRadius, int maxRadius) implements Feature {
        /**
         * Heights are limited to 2..32 and radii to 1..6. Min and max are not cross-checked
         * against each other.
         */
        public static final MapCodec<Tree> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.intRange(2, 32).fieldOf("min_height").forGetter(Tree::minHeight),
                Codec.intRange(2, 32).fieldOf("max_height").forGetter(Tree::maxHeight),
                Codec.intRange(1, 6).fieldOf("min_radius").forGetter(Tree::minRadius),
                Codec.intRange(1, 6).fieldOf("max_radius").forGetter(Tree::maxRadius)
            ).apply(i, Tree::new));

        public MapCodec<Tree> codec() {
            return CODEC;
        }

        public @Override boolean place(WorldGenLevel level,
            ChunkGenerator gen, RandomSource random, BlockPos origin) {
            // With min 4 and max 7, nextInt(4) gives 4..7. If max is below min, the max(1, …)
            // guard makes nextInt(1) return 0, so the minimum is used.
            int height = minHeight + random.nextInt(Math.max(1, maxHeight - minHeight + 1));
            int radius = minRadius + random.nextInt(Math.max(1, maxRadius - minRadius + 1));
            // Reports success only when grow placed blocks, so blocked spots count as failures.
            return grow(level, origin, height, radius) > 0;
        }
    }

    /**
     * Scatters trees through a chunk. {@code perChunk} gives the number of tries per biome;
     * its fractional part is the chance of one more try.
     */
    public record Trees(Map<Identifier, Float> perChunk, Tree tree) implements Feature {
        /**
         * per_chunk maps a biome id to the expected number of tries in a chunk of that biome.
         */
        public static final MapCodec<Trees> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.unboundedMap(Identifier.CODEC, Codec.FLOAT)
                    .fieldOf("per_chunk").forGetter(Trees::perChunk),
                Tree.CODEC.codec().fieldOf("tree").forGetter(Trees::tree)
            ).apply(i, Trees::new));

        public MapCodec<Trees> codec() {
            return CODEC;
        }

        public @Override boolean place(WorldGenLevel level,
            ChunkGenerator gen, RandomSource random, BlockPos origin) {
            // Clearing the low four bits gives the chunk's corner. For example, x = 37 becomes 32
            // and x = -5 becomes -16.
            int cx = origin.getX() & ~15;
            int cz = origin.getZ() & ~15;
            // The chunk's biome is sampled once, at its centre at y = 64. Biomes missing from
            // per_chunk produce no trees.
            Identifier biome = level.getBiome(new BlockPos(cx + 8, 64, cz + 8))
                .unwrapKey().map(ResourceKey::identifier).orElse(null);
            Float n = biome == null ? null : perChunk.get(biome);
            if (n == null || n <= 0) return false;
            // For n = 2.3, floor gives 2 tries, and a third follows when nextFloat falls below
            // 0.3, about 30% of the time.
            int tries = (int) Math.floor(n) + (random.nextFloat() < (n - Math.floor(n)) ? 1 : 0);
            boolean any = false;
            for (int t = 0; t < tries; t++) {
                // Columns fall in cx+3..cx+12, keeping three blocks from each chunk edge.
                int x = cx + 3 + random.nextInt(10);
                int z = cz + 3 + random.nextInt(10);
                Identifier here = level.getBiome(new BlockPos(x, 64, z)).unwrapKey()
                    .map(ResourceKey::identifier).orElse(null);
                // Each try must land in the same biome as the chunk centre. Tries that cross a
                // biome border are skipped, so border chunks grow fewer trees.
                if (here == null || !here.equals(biome)) continue;
                // Candidate floors: air without fluid above a sturdy, dry block.
                List<BlockPos> floors = new ArrayList<>();
                BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
                // Scans the whole column from minY+7 up to maxY-21. Every qualifying floor is
                // collected, so stacked cave floors each count as candidates.
                for (int y = level.getMinY() + 7; y < level.getMaxY() - 20; y++) {
                    m.set(x, y, z);
                    BlockState s = level.getBlockState(m);
                    BlockState b = level.getBlockState(m.below());
                    if (s.isAir() && s.getFluidState().isEmpty()
                        && b.isFaceSturdy(level, m.below(), Direction.UP)
                        && b.getFluidState().isEmpty()) {
                        floors.add(m.immutable());
                    }
                }
                // One floor is chosen uniformly. any becomes true once at least one try grows a
                // tree.
                if (!floors.isEmpty()) any |= tree.place(level, gen, random, floors.get(random.nextInt(floors.size())));
            }
            return any;
        }
    }
}
