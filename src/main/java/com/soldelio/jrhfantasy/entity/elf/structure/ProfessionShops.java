/*
 * Maps nine elf professions to a fixed shop description: an id, the sign line, a work-site block,
 * an accent block and an item for a frame. The static block fills the table once, when the class
 * is first used. Callers read one entry with byProfession or the whole table with all().
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

import com.soldelio.jrhfantasy.entity.elf.ElfProfession;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class ProfessionShops {

    /** The sign text and fixed props for a profession's shop. */
    public record Spec(ElfProfession profession, String id, String signLine,
                       Supplier<BlockState> jobBlock, Supplier<BlockState> accentBlock,
                       Item frameProp) {}

    /**
     * A LinkedHashMap keeps registration order, so iterating all() gives the professions in the
     * order of the static block below, butcher first and shepherd last.
     */
    private static final Map<ElfProfession, Spec> SPECS = new LinkedHashMap<>();

    static {
        // Block states are held as suppliers, so each state is built only when get() is called,
        // and the setValue chain runs again on every call. Horizontal blocks such as the smoker
        // are turned to face east, while the fisherman's barrel uses the six-way FACING property
        // and points up.
        register(new Spec(ElfProfession.BUTCHER, "butcher", "Butcher",
                () -> Blocks.SMOKER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST),
                () -> Blocks.HAY_BLOCK.defaultBlockState(), Items.COOKED_BEEF));
        register(new Spec(ElfProfession.CARTOGRAPHER, "cartographer", "Cartographer",
                () -> Blocks.CARTOGRAPHY_TABLE.defaultBlockState(),
                () -> Blocks.BOOKSHELF.defaultBlockState(), Items.MAP));
        register(new Spec(ElfProfession.CLERIC, "cleric", "Cleric",
                () -> Blocks.BREWING_STAND.defaultBlockState(),
                () -> Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true), Items.GLASS_BOTTLE));
        register(new Spec(ElfProfession.FARMER, "farmer", "Farmer",
                () -> Blocks.COMPOSTER.defaultBlockState(),
                () -> Blocks.HAY_BLOCK.defaultBlockState(), Items.WHEAT));
        register(new Spec(ElfProfession.FISHERMAN, "fisherman", "Fisherman",
                () -> Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP),
                () -> Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST),
                Items.FISHING_ROD));
        register(new Spec(ElfProfession.FLETCHER, "fletcher", "Fletcher",
                () -> Blocks.FLETCHING_TABLE.defaultBlockState(),
                () -> Blocks.BOOKSHELF.defaultBlockState(), Items.BOW));
        register(new Spec(ElfProfession.LEATHERWORKER, "leatherworker", "Leatherworker",
                () -> Blocks.CAULDRON.defaultBlockState(),
                () -> Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST),
                Items.LEATHER));
        register(new Spec(ElfProfession.MASON, "mason", "Mason",
                () -> Blocks.STONECUTTER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST),
                () -> Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState(), Items.BRICK));
        register(new Spec(ElfProfession.SHEPHERD, "shepherd", "Shepherd",
                () -> Blocks.LOOM.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST),
                () -> Blocks.WOOL.white().defaultBlockState(), Items.SHEARS));
    }

    private static void register(Spec spec) {
        // Keyed by the spec's own profession, so registering one profession twice keeps only the
        // later spec.
        SPECS.put(spec.profession(), spec);
    }

    public static Spec byProfession(ElfProfession profession) {
        // Map.get returns null for a profession with no registered spec, so callers need to handle
        // that case.
        return SPECS.get(profession);
    }

    public static Map<ElfProfession, Spec> all() {
        // Returns the backing map itself, not a copy or an unmodifiable view, so anything put into
        // it changes what byProfession returns.
        return SPECS;
    }

    private ProfessionShops() {}
}
