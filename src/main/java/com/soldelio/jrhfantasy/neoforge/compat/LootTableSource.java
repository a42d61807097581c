package com.soldelio.jrhfantasy.neoforge.compat;

/** Where a loot table being modified comes from. */
public enum LootTableSource {
    /** A table in the "minecraft" namespace. */
    VANILLA,
    /** A table in any other namespace. */
    MOD
}
