/*
 * Registers a glass-fungus wood type built from crimson's settings, then four sign blocks on that
 * wood type, adds them to the sign block entity types, and creates two sign items. The static
 * fields stay null until register() runs, and the order inside it matters: WOOD is needed by every
 * block, the standing and ceiling signs must exist before their wall variants copy their loot
 * tables, and the items need all four blocks.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricBlockEntityType;
import com.soldelio.jrhfantasy.neoforge.compat.WoodTypeBuilder;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.HangingSignItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;

/**
 * Glass fungus signs: standing, wall, hanging and wall-hanging variants plus their items,
 * on a wood type copied from crimson.
 */
public final class FungusSigns {
    private FungusSigns() {}

    public static WoodType WOOD;

    public static Block SIGN;
    public static Block WALL_SIGN;
    public static Block HANGING_SIGN;
    public static Block WALL_HANGING_SIGN;

    public static Item SIGN_ITEM;
    public static Item HANGING_SIGN_ITEM;

    /**
     * Builds a new Properties object on each call, so a wall variant can add overrideLootTable
     * without changing the settings of the other signs.
     */
    static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE)
                .forceSolidOn().instrument(NoteBlockInstrument.BASS).noCollision().strength(1.0f);
    }

    public static void register() {
        // Reuses crimson's block set type, so sounds and other set-level behaviour match crimson.
        WOOD = WoodTypeBuilder.copyOf(WoodType.CRIMSON)
                .register(Identifier.fromNamespaceAndPath("jrhfantasy", "glass_fungus"), BlockSetType.CRIMSON);

        SIGN = FarmBlocks.cropBlock("glass_fungus_sign", p -> new StandingSignBlock(WOOD, p), props());
        // The wall sign drops the standing sign's loot, so breaking either gives the same item;
        // SIGN must already be assigned here.
        WALL_SIGN = FarmBlocks.cropBlock("glass_fungus_wall_sign", p -> new WallSignBlock(WOOD, p),
                props().overrideLootTable(SIGN.getLootTable()));
        HANGING_SIGN = FarmBlocks.cropBlock("glass_fungus_hanging_sign", p -> new CeilingHangingSignBlock(WOOD, p), props());
        // Reads HANGING_SIGN's loot table, so it must come after the line above.
        WALL_HANGING_SIGN = FarmBlocks.cropBlock("glass_fungus_wall_hanging_sign", p -> new WallHangingSignBlock(WOOD, p),
                props().overrideLootTable(HANGING_SIGN.getLootTable()));

        // Signs carry text, so their block entities need the blocks in their valid-blocks set
        // (vanilla only registers vanilla signs there).
        ((FabricBlockEntityType) BlockEntityTypes.SIGN).addValidBlock(SIGN);
        ((FabricBlockEntityType) BlockEntityTypes.SIGN).addValidBlock(WALL_SIGN);
        ((FabricBlockEntityType) BlockEntityTypes.HANGING_SIGN).addValidBlock(HANGING_SIGN);
        ((FabricBlockEntityType) BlockEntityTypes.HANGING_SIGN).addValidBlock(WALL_HANGING_SIGN);

        // One item covers both the standing and the wall sign, choosing between them from the face
        // it is placed against.
        SIGN_ITEM = FarmBlocks.item("glass_fungus_sign", p -> new StandingAndWallBlockItem(SIGN, WALL_SIGN, Direction.DOWN, p),
                new Item.Properties().stacksTo(16).useBlockDescriptionPrefix());
        HANGING_SIGN_ITEM = FarmBlocks.item("glass_fungus_hanging_sign", p -> new HangingSignItem(HANGING_SIGN, WALL_HANGING_SIGN, p),
                new Item.Properties().stacksTo(16).useBlockDescriptionPrefix());
    }
}
