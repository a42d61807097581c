/*
 * Builds each colour's shadeglass building blocks, in CavernColours.ALL order. For each colour,
 * register() makes bricks, tiles, stairs, slabs and walls, plus gravel, tinted glass and a pane.
 * Each colour's blocks are gathered into a Shapes record in ALL, and they are also added to the
 * SHAPE_BLOCKS and GLASS_BLOCKS lists. Gravel is indexed by colour name and by the colour's stone
 * block, and gravelFor reads the stone index. CavernColours.ALL must be filled before register()
 * runs, and gravelFor returns null for everything until register() has run.
 */
package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * The shadeglass building family of each colour — bricks, tiles and their stairs, slabs and walls —
 * plus the colour's glass gravel, tinted glass and glass pane.
 */
public final class ShapeBlocks {
    /**
     * Holds only static state, so no instances are made.
     */
    private ShapeBlocks() {}

    /** One colour's building family. */
    public record Shapes(String colour, Block polished, Block bricks, Block tiles,
                          Block[] stairs, Block[] slabs, Block[] walls,
                          Block gravel, Block glass, Block pane) {}

    /** In the order of {@link CavernColours#ALL}. */
    public static final List<Shapes> ALL = new ArrayList<>();
    /** The building blocks. */
    public static final List<Block> SHAPE_BLOCKS = new ArrayList<>();
    /** …and the gravels and their glass. */
    public static final List<Block> GLASS_BLOCKS = new ArrayList<>();

    /**
     * Purple gets no prefix, so its block names are the bare ones. A colour such as "green" gives
     * "green_", which turns into names like green_shadeglass_bricks.
     */
    static String prefix(String name) {
        return name.equals("purple") ? "" : name + "_";
    }

    /**
     * Maps a colour name to its glass gravel, filled in register().
     */
    static final Map<String, Block> GRAVEL_BY_COLOUR = new HashMap<>();

    /** Falling-dust colour of each colour's gravel, in the order of {@link CavernColours#ALL}. */
    static final int[] DUST = {0x6416a8, 0x1b8a34, 0x1e5cb0, 0xa8202a, 0xb07818, 0xb8b8c8};

    public static void register() {
        // The index i also selects DUST[i]. DUST has six entries, so a seventh colour would go out
        // of bounds.
        for (int i = 0; i < CavernColours.ALL.size(); i++) {
            CavernColours.Colour c = CavernColours.ALL.get(i);
            String name = c.name();
            String px = prefix(name);
            // Every block of this colour takes its map colour from the colour's polished block.
            MapColor colour = c.polished().defaultMapColor();
            BlockBehaviour.Properties stone = BlockBehaviour.Properties.of().mapColor(colour)
                    .strength(1.5F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE_BRICKS);

            Block bricks = CavernBlocks.block(px + "shadeglass_bricks", Block::new, stone);
            Block tiles = CavernBlocks.block(px + "shadeglass_tiles", Block::new,
                    BlockBehaviour.Properties.of().mapColor(colour).strength(1.5F, 6.0F).requiresCorrectToolForDrops()
                            .sound(SoundType.DEEPSLATE_TILES));
            // These two arrays are parallel. For k = 0, the polished block is the base and the
            // names start with polished_, for example polished_green_shadeglass_stairs.
            Block[] bases = {c.polished(), bricks, tiles};
            String[] shapes = {"polished_" + px + "shadeglass", px + "shadeglass_brick", px + "shadeglass_tile"};
            Block[] stairs = new Block[3], slabs = new Block[3], walls = new Block[3];
            for (int k = 0; k < 3; k++) {
                Block base = bases[k];
                // The stairs, slab and wall each copy all of the base's properties. Walls also
                // force the solid flag on.
                BlockBehaviour.Properties copy = BlockBehaviour.Properties.ofFullCopy(base);
                stairs[k] = CavernBlocks.block(shapes[k] + "_stairs", p -> new StairBlock(base.defaultBlockState(), p), copy);
                slabs[k] = CavernBlocks.block(shapes[k] + "_slab", SlabBlock::new, BlockBehaviour.Properties.ofFullCopy(base));
                walls[k] = CavernBlocks.block(shapes[k] + "_wall", WallBlock::new, BlockBehaviour.Properties.ofFullCopy(base).forceSolidOn());
            }
            // Sets the alpha byte to full, so 0x1b8a34 becomes the opaque ARGB value 0xff1b8a34
            // used for the falling dust.
            int dust = 0xff000000 | DUST[i];
            Block gravel = CavernBlocks.block(px + "glass_gravel", p -> new ColoredFallingBlock(
                    new ColorRGBA(dust), p), BlockBehaviour.Properties.of().mapColor(colour).strength(0.6F).sound(SoundType.GRAVEL));
            // Mobs can never spawn on the tinted glass and it never conducts redstone. Its light
            // level for each state comes from LaserParts.litLight, as the pane's does.
            Block glass = CavernBlocks.block(px + "tinted_shadeglass_glass", LaserParts.LitGlass::new,
                    BlockBehaviour.Properties.of().mapColor(colour).strength(0.3F).sound(SoundType.GLASS)
                            .noOcclusion()
                            .isValidSpawn((s, l, p, e) -> false).isRedstoneConductor((s, l, p) -> false)
                            .lightLevel(LaserParts::litLight));
            Block pane = CavernBlocks.block(px + "tinted_shadeglass_glass_pane", LaserParts.LitPane::new,
                    BlockBehaviour.Properties.of().mapColor(colour).strength(0.3F).sound(SoundType.GLASS)
                            .noOcclusion().lightLevel(LaserParts::litLight));

            // The record keeps the stairs, slab and wall arrays themselves, three entries each,
            // indexed like bases.
            ALL.add(new Shapes(name, c.polished(), bricks, tiles, stairs, slabs, walls, gravel, glass, pane));
            SHAPE_BLOCKS.add(bricks);
            SHAPE_BLOCKS.add(tiles);
            // Each colour adds 11 blocks to SHAPE_BLOCKS: bricks and tiles first, then a stairs,
            // slab and wall for each base in turn.
            for (int k = 0; k < 3; k++) {
                SHAPE_BLOCKS.add(stairs[k]);
                SHAPE_BLOCKS.add(slabs[k]);
                SHAPE_BLOCKS.add(walls[k]);
            }
            GLASS_BLOCKS.add(gravel);
            GLASS_BLOCKS.add(glass);
            GLASS_BLOCKS.add(pane);
            GRAVEL_BY_COLOUR.put(name, gravel);
            // Indexed by the colour's stone block so that gravelFor can find gravel from a block
            // state.
            GRAVEL_OF_STONE.put(c.stone(), gravel);
        }
    }

    /** The gravel of the colour whose stone this is, or null. */
    public static Block gravelFor(BlockState source) {
        // Returns null for any block that is not the stone of a registered colour.
        return GRAVEL_OF_STONE.get(source.getBlock());
    }

    /**
     * Compares keys by reference. Each registered block is a single instance, so identity is the
     * same as block equality here.
     */
    static final Map<Block, Block> GRAVEL_OF_STONE = new IdentityHashMap<>();

}
