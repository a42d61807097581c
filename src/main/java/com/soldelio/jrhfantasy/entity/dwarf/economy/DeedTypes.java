/*
 * Holds the deed catalogue in one static list that register() fills, and answers lookups over it.
 * register() must run before all(), byTier() or byId() can see any deed; until then they return an
 * empty list or null. Each entry pairs an id, display name and tier with suppliers for the deed
 * item, the bill and the blueprint, plus a plot size, working height, front direction and roster
 * callback. The suppliers are only invoked when a DeedType asks for them: the bill once, the
 * blueprint on every generate(). byTier and byId scan the list in registration order, so the order
 * of the add calls sets the order of their results and of the deed part of Purchasables.byTier.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

import com.soldelio.jrhfantasy.entity.dwarf.DwarfVariant;
import com.soldelio.jrhfantasy.entity.dwarf.structure.CastleGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardPostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostBill;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.RecruitmentOfficeGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StableGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.VillageShopGenerator;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Direction;

/**
 * The deed catalogue, in registration order. {@link #register()} adds one {@link DeedType} per
 * deed; the tier-filtered lists ({@link DeedTypes#byTier}) derive from this one list.
 */
public final class DeedTypes {

    /**
     * Mutable and shared by every method here, and register() only appends to it. A second
     * register() call would put every deed in twice: byTier would then list each deed twice, and
     * byId would still return the first copy.
     */
    private static final List<DeedType> TYPES = new ArrayList<>();

    /**
     * No instances; everything here is static.
     */
    private DeedTypes() {}

    /** Register every deed. */
    public static void register() {
        // After the bill and generator, the arguments follow DeedType's constructor order: size,
        // topY, then localFront. So the fortress gets a 33-block square plot, working height 15
        // and a NORTH front. The item lambda reads ModItems.OUTPOST_CHARTER only when deedItem()
        // is called, not when register() runs.
        TYPES.add(new DeedType("fortress", "Fortress Deed", DeedTier.ENGINEERING,
                () -> ModItems.OUTPOST_CHARTER, OutpostBill::computeFortress,
                OutpostGenerator::generate, 33, 15, Direction.NORTH,
                DeedRosters::fortress));

        // OFFICE tier, so byTier(OFFICE) lists it and byTier(ENGINEERING) does not.
        TYPES.add(new DeedType("guard_post", "Guard Post Deed", DeedTier.OFFICE,
                () -> ModItems.GUARD_POST_DEED, OutpostBill::computeGuardPost,
                GuardPostGenerator::generate, 9, 14, Direction.NORTH,
                DeedRosters::guardPost));
        // At 26 this is the tallest working height in the catalogue, on a 13-block plot.
        TYPES.add(new DeedType("large_guard_tower", "Large Guard Tower Deed", DeedTier.ENGINEERING,
                () -> ModItems.DWARVEN_LARGE_GUARD_TOWER_DEED, OutpostBill::computeGuardTower,
                GuardTowerGenerator::generate, 13, 26, Direction.NORTH,
                DeedRosters::guardTower));
        // DeedRosters::none gives the stable no housed mobs. It is one of four deeds facing SOUTH,
        // with the mason, shepherd and armorer shops.
        TYPES.add(new DeedType("stable", "Stable Deed", DeedTier.OFFICE,
                () -> ModItems.STABLE_DEED, OutpostBill::computeStable,
                StableGenerator::generate, 11, 7, Direction.SOUTH,
                DeedRosters::none));
        // The bill supplier calls EngineeringBayGenerator.generate() itself, so the cost is
        // counted from a fresh copy of the same blueprint the deed builds. DeedType runs this
        // supplier only at the first bill() call and caches the resulting map.
        TYPES.add(new DeedType("engineering_bay", "Engineering Bay Deed", DeedTier.OFFICE,
                () -> ModItems.ENGINEERING_BAY_DEED,
                () -> OutpostBill.compute(EngineeringBayGenerator.generate(), 1, 0),
                EngineeringBayGenerator::generate, 23, 22,
                Direction.NORTH, DeedRosters::engineeringBay));
        // The castle's bill counts a Warrior for each of its WARRIOR_POSTS.
        TYPES.add(new DeedType("castle", "Castle Deed", DeedTier.ENGINEERING,
                () -> ModItems.CASTLE_DEED,
                () -> OutpostBill.compute(CastleGenerator.generate(), 14,
                        CastleGenerator.WARRIOR_POSTS.length),
                CastleGenerator::generate, 129, 23,
                Direction.NORTH, DeedRosters::castle));
        // A BOTH-tier deed, with an extra 64 emerald blocks on its bill.
        TYPES.add(new DeedType("recruitment_office", "Recruitment Office Deed", DeedTier.BOTH,
                () -> ModItems.DWARVEN_RECRUITMENT_OFFICE_DEED,
                () -> OutpostBill.compute(RecruitmentOfficeGenerator.generate(), 1, 0)
                        .plusEmeraldBlocks(64),
                RecruitmentOfficeGenerator::generate, 11, 8,
                Direction.NORTH, DeedRosters::recruitmentOffice));
        // OFFICE-tier profession shops, each staffed with its variant, workstation and job.
        TYPES.add(new DeedType("fletcher_shop", "Fletcher Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_FLETCHER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.fletcherShop(), 1, 0), VillageShopGenerator::fletcherShop,
                9, 7, Direction.NORTH,
                DeedRosters.professionShop(DwarfVariant.FLETCHER, VillageShopGenerator.FLETCHER_STATION,
                        VillageShopGenerator.FLETCHER_JOB)));
        // Unlike the method references, professionShop(...) is evaluated right here during
        // register(), so each shop's roster callback is created once, up front. All the shop deeds
        // share a 9-block plot and working height 7. They differ only in item, blueprint, front
        // and staffing.
        TYPES.add(new DeedType("farmer_shop", "Farmer Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_FARMER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.farmerShop(), 1, 0), VillageShopGenerator::farmerShop,
                9, 7, Direction.EAST,
                DeedRosters.professionShop(DwarfVariant.FARMER, VillageShopGenerator.FARMER_STATION,
                        VillageShopGenerator.FARMER_JOB)));
        TYPES.add(new DeedType("mason_shop", "Mason Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_MASON_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.masonShop(), 1, 0), VillageShopGenerator::masonShop,
                9, 7, Direction.SOUTH,
                DeedRosters.professionShop(DwarfVariant.MASON, VillageShopGenerator.MASON_STATION,
                        VillageShopGenerator.MASON_JOB)));
        // From fletcher to cleric, the shop fronts cycle NORTH, EAST, SOUTH, WEST in registration
        // order. Changing a localFront only changes the way that shop's face looks.
        TYPES.add(new DeedType("fisherman_shop", "Fisherman Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_FISHERMAN_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.fishermanShop(), 1, 0), VillageShopGenerator::fishermanShop,
                9, 7, Direction.WEST,
                DeedRosters.professionShop(DwarfVariant.FISHERMAN, VillageShopGenerator.FISHERMAN_STATION,
                        VillageShopGenerator.FISHERMAN_JOB)));
        // Each shop's bill supplier and generator call the same VillageShopGenerator method, so
        // the cost always matches the blocks that get built.
        TYPES.add(new DeedType("butcher_shop", "Butcher Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_BUTCHER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.butcherShop(), 1, 0), VillageShopGenerator::butcherShop,
                9, 7, Direction.NORTH,
                DeedRosters.professionShop(DwarfVariant.BUTCHER, VillageShopGenerator.BUTCHER_STATION,
                        VillageShopGenerator.BUTCHER_JOB)));
        TYPES.add(new DeedType("librarian_shop", "Librarian Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_LIBRARIAN_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.librarianShop(), 1, 0), VillageShopGenerator::librarianShop,
                9, 7, Direction.EAST,
                DeedRosters.professionShop(DwarfVariant.LIBRARIAN, VillageShopGenerator.LIBRARIAN_STATION,
                        VillageShopGenerator.LIBRARIAN_JOB)));
        TYPES.add(new DeedType("shepherd_shop", "Shepherd Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_SHEPHERD_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.shepherdShop(), 1, 0), VillageShopGenerator::shepherdShop,
                9, 7, Direction.SOUTH,
                DeedRosters.professionShop(DwarfVariant.SHEPHERD, VillageShopGenerator.SHEPHERD_STATION,
                        VillageShopGenerator.SHEPHERD_JOB)));
        TYPES.add(new DeedType("cartographer_shop", "Cartographer Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_CARTOGRAPHER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.cartographerShop(), 1, 0), VillageShopGenerator::cartographerShop,
                9, 7, Direction.WEST,
                DeedRosters.professionShop(DwarfVariant.CARTOGRAPHER, VillageShopGenerator.CARTOGRAPHER_STATION,
                        VillageShopGenerator.CARTOGRAPHER_JOB)));
        TYPES.add(new DeedType("cleric_shop", "Cleric Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_CLERIC_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.clericShop(), 1, 0), VillageShopGenerator::clericShop,
                9, 7, Direction.NORTH,
                DeedRosters.professionShop(DwarfVariant.CLERIC, VillageShopGenerator.CLERIC_STATION,
                        VillageShopGenerator.CLERIC_JOB)));
        // Leatherworker is the last of the plain profession shops; the smithing shops below use
        // the *_SHOP_STATION and *_SHOP_JOB constants instead.
        TYPES.add(new DeedType("leatherworker_shop", "Leatherworker Shop Deed", DeedTier.OFFICE,
                () -> ModItems.DWARVEN_LEATHERWORKER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.leatherworkerShop(), 1, 0), VillageShopGenerator::leatherworkerShop,
                9, 7, Direction.EAST,
                DeedRosters.professionShop(DwarfVariant.LEATHERWORKER, VillageShopGenerator.LEATHERWORKER_STATION,
                        VillageShopGenerator.LEATHERWORKER_JOB)));

        // OFFICE-tier smithing shops.
        TYPES.add(new DeedType("weaponsmith_shop", "Weaponsmith Shop Deed", DeedTier.OFFICE,
                () -> ModItems.WEAPONSMITH_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.weaponsmithShop(), 1, 0), VillageShopGenerator::weaponsmithShop,
                9, 7, Direction.WEST,
                DeedRosters.professionShop(DwarfVariant.WEAPONSMITH, VillageShopGenerator.WEAPONSMITH_SHOP_STATION,
                        VillageShopGenerator.WEAPONSMITH_SHOP_JOB)));
        // Same plot, height and tier as the other shops; only the item, blueprint, front and
        // staffing constants change.
        TYPES.add(new DeedType("armorer_shop", "Armorer Shop Deed", DeedTier.OFFICE,
                () -> ModItems.ARMORER_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.armorerShop(), 1, 0), VillageShopGenerator::armorerShop,
                9, 7, Direction.SOUTH,
                DeedRosters.professionShop(DwarfVariant.ARMORER, VillageShopGenerator.ARMORER_SHOP_STATION,
                        VillageShopGenerator.ARMORER_SHOP_JOB)));
        // Last entry, so blacksmith_shop ends every OFFICE listing from byTier.
        TYPES.add(new DeedType("blacksmith_shop", "Blacksmith Shop Deed", DeedTier.OFFICE,
                () -> ModItems.BLACKSMITH_SHOP_DEED,
                () -> OutpostBill.compute(VillageShopGenerator.blacksmithShop(), 1, 0), VillageShopGenerator::blacksmithShop,
                9, 7, Direction.EAST,
                DeedRosters.professionShop(DwarfVariant.BLACKSMITH, VillageShopGenerator.BLACKSMITH_SHOP_STATION,
                        VillageShopGenerator.BLACKSMITH_SHOP_JOB)));
    }

    /** Every registered deed, in registration order. */
    public static List<DeedType> all() {
        // Returns a read-only view of TYPES, not a copy, so deeds added by a later register() show
        // through it. Callers that try to add or remove get UnsupportedOperationException.
        return Collections.unmodifiableList(TYPES);
    }

    /** The deeds sold at the given tier: tier-exact deeds plus {@link DeedTier#BOTH}. */
    public static List<DeedType> byTier(DeedTier tier) {
        // Builds a fresh list on every call; if no deeds are registered, the result is empty.
        List<DeedType> result = new ArrayList<>();
        for (DeedType type : TYPES) {
            // For example, byTier(ENGINEERING) yields fortress, large_guard_tower, castle, then
            // recruitment_office. byTier(BOTH), or a null tier, matches only deeds whose own tier
            // is BOTH, which here is just recruitment_office.
            if (type.tier() == tier || type.tier() == DeedTier.BOTH) {
                result.add(type);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /** The deed with the given id, or {@code null}. */
    public static DeedType byId(String id) {
        // Linear scan in registration order, so the first deed with a matching id wins.
        for (DeedType type : TYPES) {
            // equals is called on the stored id, so a null argument matches nothing and the method
            // returns null rather than throwing.
            if (type.id().equals(id)) {
                return type;
            }
        }
        // Unknown ids, and any call made before register(), end here, so callers must handle null.
        return null;
    }
}
