package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;

/** Builds a new wood type with the sounds of an existing one and registers it. */
public final class WoodTypeBuilder {

    private final WoodType base;

    private WoodTypeBuilder(WoodType base) {
        this.base = base;
    }

    public static WoodTypeBuilder copyOf(WoodType base) {
        return new WoodTypeBuilder(base);
    }

    /**
     * The new wood type is named by id (as "namespace:path"), keeps the base type's sounds and is
     * registered with the host.
     */
    public WoodType register(Identifier id, BlockSetType setType) {
        return WoodType.register(new WoodType(id.toString(), setType, base.soundType()));
    }
}
