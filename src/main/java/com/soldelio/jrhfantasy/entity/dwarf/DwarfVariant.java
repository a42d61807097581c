/*
 * Lists thirteen dwarf professions. Each constant builds its texture identifier from its
 * lower-case name at construction, so "mason" becomes jrhfantasy:textures/entity/mason_dwarf.png.
 * byId and the builder's synced look index both depend on declaration order, so reordering
 * constants changes which variant a stored index maps to. byId wraps any integer into range, and
 * byName falls back to BLACKSMITH when nothing matches.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The dwarf professions, each with its own texture and vanilla job block.
 */
public enum DwarfVariant {
    BLACKSMITH("blacksmith"),
    ARMORER("armorer"),
    WEAPONSMITH("weaponsmith"),
    FLETCHER("fletcher"),
    FARMER("farmer"),
    MASON("mason"),
    FISHERMAN("fisherman"),
    BUTCHER("butcher"),
    LIBRARIAN("librarian"),
    SHEPHERD("shepherd"),
    CARTOGRAPHER("cartographer"),
    CLERIC("cleric"),
    LEATHERWORKER("leatherworker");

    private final String serializedName;
    private final Identifier texture;

    DwarfVariant(String serializedName) {
        this.serializedName = serializedName;
        this.texture = Identifier.fromNamespaceAndPath("jrhfantasy",
                "textures/entity/" + serializedName + "_dwarf.png");
    }

    /** The lower-case name, used for the texture path and {@link #byName}. */
    public String serializedName() {
        return serializedName;
    }

    /**
     * Capitalized job name: "Blacksmith", "Weaponsmith", "Fisherman".
     */
    public String professionName() {
        // Upper-cases only the first character. This needs a non-empty name, which every constant
        // has.
        return Character.toUpperCase(serializedName.charAt(0)) + serializedName.substring(1);
    }

    /**
     * The profession's vanilla workstation.
     */
    public Block jobBlock() {
        // The switch expression has no default, so adding a constant without a case here fails to
        // compile.
        return switch (this) {
            case BLACKSMITH -> Blocks.SMITHING_TABLE;
            case ARMORER -> Blocks.BLAST_FURNACE;
            case WEAPONSMITH -> Blocks.GRINDSTONE;
            case FLETCHER -> Blocks.FLETCHING_TABLE;
            case FARMER -> Blocks.COMPOSTER;
            case MASON -> Blocks.STONECUTTER;
            case FISHERMAN -> Blocks.BARREL;
            case BUTCHER -> Blocks.SMOKER;
            case LIBRARIAN -> Blocks.LECTERN;
            case SHEPHERD -> Blocks.LOOM;
            case CARTOGRAPHER -> Blocks.CARTOGRAPHY_TABLE;
            case CLERIC -> Blocks.BREWING_STAND;
            case LEATHERWORKER -> Blocks.CAULDRON;
        };
    }

    /** The texture this variant wears. */
    public Identifier texture() {
        return this.texture;
    }

    public static DwarfVariant byId(int id) {
        DwarfVariant[] values = values();
        // floorMod keeps every id in range: -1 maps to LEATHERWORKER and 13 wraps to BLACKSMITH.
        return values[Math.floorMod(id, values.length)];
    }

    public static DwarfVariant byName(String name) {
        for (DwarfVariant variant : values()) {
            if (variant.serializedName.equals(name)) {
                return variant;
            }
        }
        // Any unmatched name, including null (equals returns false for it), yields BLACKSMITH.
        return BLACKSMITH;
    }
}
