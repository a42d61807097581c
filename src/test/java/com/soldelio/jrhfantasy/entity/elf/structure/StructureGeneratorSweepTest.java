/*
 * Builds one parameterized case per listed generator, each wrapped in a Gen that pairs a plan
 * supplier with a placer. Elven generators go through elf(), which uses the elven BlockPlacement
 * and ElvenBlacksmithGenerator.placeAll; dwarven ones go through dwarf(), which uses the dwarven
 * BlockPlacement and OutpostGenerator.placeAll. The plan is reduced to the last state at each
 * position. The test stamps the plan 20 blocks above a fresh site and counts non-air planned
 * blocks whose block differs in the level. Office and profession-shop cases are expanded from the
 * Office enum and the spec table, so a new entry there adds a case.
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.structure.CastleGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.DeedShopGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardPostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.RecruitmentOfficeGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StableGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.VillageShopGenerator;
import com.soldelio.jrhfantasy.entity.elf.Sites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every elven and dwarven structure generator yields a plan, and stamping it (with its people's own
 * placer) writes each planned block into the level.
 */
class StructureGeneratorSweepTest {

    /** A generator: its plan as (local pos, state) pairs, and the placer that stamps it at an origin. */
    record Gen(Supplier<Map<BlockPos, BlockState>> plan, BiConsumer<ServerLevel, BlockPos> place) {}

    /**
     * The supplier is called twice, once for the plan and once inside the placer. The check
     * therefore holds only if generate returns the same placements on each call.
     */
    private static Gen elf(Supplier<List<BlockPlacement>> g) {
        return new Gen(() -> last(g.get(), BlockPlacement::pos, BlockPlacement::state),
                (level, origin) -> ElvenBlacksmithGenerator.placeAll(level, origin, g.get()));
    }

    /**
     * Same as elf() but for the dwarven BlockPlacement, which shares its simple name with the
     * elven one and so is written fully qualified.
     */
    private static Gen dwarf(Supplier<List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement>> g) {
        return new Gen(() -> last(g.get(), com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement::pos,
                com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement::state),
                (level, origin) -> OutpostGenerator.placeAll(level, origin, g.get()));
    }

    /** The state each position ends with: later placements overwrite earlier ones. */
    private static <P> Map<BlockPos, BlockState> last(List<P> plan, java.util.function.Function<P, BlockPos> pos,
            java.util.function.Function<P, BlockState> state) {
        // Later entries overwrite earlier ones. For example, stone and then air at (1, 0, 0)
        // leaves (1, 0, 0) = air, which the test then skips.
        Map<BlockPos, BlockState> out = new HashMap<>();
        for (P p : plan) out.put(pos.apply(p), state.apply(p));
        return out;
    }

    static List<Arguments> generators() {
        List<Arguments> out = new ArrayList<>();
        out.add(Arguments.of("DeedOffice", elf(DeedOfficeGenerator::generate)));
        out.add(Arguments.of("ElvenBlacksmith", elf(ElvenBlacksmithGenerator::generate)));
        out.add(Arguments.of("ElvenFort", elf(ElvenFortGenerator::generate)));
        out.add(Arguments.of("ElvenGuardTower", elf(ElvenGuardTowerGenerator::generate)));
        out.add(Arguments.of("ElvenLargeGuardTower", elf(ElvenLargeGuardTowerGenerator::generate)));
        out.add(Arguments.of("ElvenShrine", elf(ElvenShrineGenerator::generate)));
        out.add(Arguments.of("ElvenTavern", elf(ElvenTavernGenerator::generate)));
        out.add(Arguments.of("ElvenTheater", elf(ElvenTheaterGenerator::generate)));
        out.add(Arguments.of("ElvenWell", elf(ElvenWellGenerator::generate)));
        out.add(Arguments.of("LibrarianStudy", elf(LibrarianStudyGenerator::generate)));
        out.add(Arguments.of("PublicLibrary", elf(PublicLibraryGenerator::generate)));
        out.add(Arguments.of("TradeOffice", elf(TradeOfficeGenerator::generate)));
        // One case per Office constant, named "Office " plus the constant.
        for (OfficeGenerator.Office o : OfficeGenerator.Office.values()) {
            out.add(Arguments.of("Office " + o, elf(() -> OfficeGenerator.generate(o))));
        }
        // One case per spec in ProfessionShops.all(), named by the spec's id.
        for (ProfessionShops.Spec s : ProfessionShops.all().values()) {
            out.add(Arguments.of("ProfessionShop " + s.id(), elf(() -> ProfessionShopGenerator.generate(s))));
        }
        out.add(Arguments.of("Castle", dwarf(CastleGenerator::generate)));
        out.add(Arguments.of("DeedShop", dwarf(DeedShopGenerator::generate)));
        out.add(Arguments.of("EngineeringBay", dwarf(EngineeringBayGenerator::generate)));
        out.add(Arguments.of("GuardPost", dwarf(GuardPostGenerator::generate)));
        out.add(Arguments.of("GuardTower", dwarf(GuardTowerGenerator::generate)));
        out.add(Arguments.of("Outpost", dwarf(OutpostGenerator::generate)));
        out.add(Arguments.of("RecruitmentOffice", dwarf(RecruitmentOfficeGenerator::generate)));
        out.add(Arguments.of("Stable", dwarf(StableGenerator::generate)));
        // The thirteen village shops are listed by hand, and their cases are named by index: 0 for
        // the fletcher through 12 for the blacksmith.
        List<Supplier<List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement>>> shops = List.of(
                VillageShopGenerator::fletcherShop, VillageShopGenerator::farmerShop, VillageShopGenerator::masonShop,
                VillageShopGenerator::fishermanShop, VillageShopGenerator::butcherShop, VillageShopGenerator::librarianShop,
                VillageShopGenerator::shepherdShop, VillageShopGenerator::cartographerShop, VillageShopGenerator::clericShop,
                VillageShopGenerator::leatherworkerShop, VillageShopGenerator::weaponsmithShop,
                VillageShopGenerator::armorerShop, VillageShopGenerator::blacksmithShop);
        for (int i = 0; i < shops.size(); i++) out.add(Arguments.of("VillageShop " + i, dwarf(shops.get(i))));
        return out;
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("generators")
    void generatorWritesItsBlocks(String name, Gen gen) {
        ServerLevel level = HostFixture.overworld();
        // Each plan position is offset from this origin, 20 above the fresh site.
        BlockPos origin = Sites.fresh(level, 0).above(20);
        Map<BlockPos, BlockState> plan = gen.plan().get();
        // Fails if the plan is empty or all air, since allMatch on an empty stream is true.
        assertFalse(plan.values().stream().allMatch(BlockState::isAir), name + " plans nothing");

        gen.place().accept(level, origin);
        int wrong = 0;
        for (Map.Entry<BlockPos, BlockState> e : plan.entrySet()) {
            Block want = e.getValue().getBlock();
            // Planned air is not checked, so a plan may clear space without that being verified
            // here.
            if (want == Blocks.AIR) continue;
            // Compares blocks only, not full states, so a different facing or other property still
            // passes.
            if (level.getBlockState(origin.offset(e.getKey())).getBlock() != want) wrong++;
        }
        assertEquals(0, wrong, name + ": planned blocks missing from the level");
    }
}
