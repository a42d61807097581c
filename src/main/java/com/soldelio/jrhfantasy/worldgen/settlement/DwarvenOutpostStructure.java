/*
 * Ties the shared settlement logic to the dwarven blueprint; an outpost differs from other
 * settlements only in its plan and registered type.
 */
package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class DwarvenOutpostStructure extends SettlementStructure {

    /**
     * Reads only the common structure settings, so the outpost has no config fields of its own.
     */
    public static final MapCodec<DwarvenOutpostStructure> CODEC =
            simpleCodec(DwarvenOutpostStructure::new);

    public DwarvenOutpostStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected SettlementBlueprint.Plan plan() {
        return SettlementBlueprint.dwarven();
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.DWARVEN_OUTPOST;
    }
}
