/*
 * Ties the shared settlement logic to the elven blueprint, differing from the other settlement
 * structures only in the plan it hands over and the type it reports.
 */
package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Elven Town structure: places the elven settlement plan from
 * {@link SettlementBlueprint#elven()}.
 */
public class ElvenTownStructure extends SettlementStructure {

    /**
     * Builds instances from the common structure settings alone, with no elven-specific fields to
     * decode.
     */
    public static final MapCodec<ElvenTownStructure> CODEC =
            simpleCodec(ElvenTownStructure::new);

    public ElvenTownStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected SettlementBlueprint.Plan plan() {
        return SettlementBlueprint.elven();
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.ELVEN_TOWN;
    }
}
