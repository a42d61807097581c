/*
 * Prices every deed the office sells: each deed id maps to a Spec of lazy suppliers (block
 * manifest, item frames, paintings) plus resident labor, defense labor and an emerald-block
 * license price. The static initializer fills that map in a fixed order. byId turns a Spec into an
 * ElvenDeedBill through ElvenDeedBill.compute and keeps the result for later calls. The frame,
 * painting, freeloader and uncovered-block lookups call the suppliers again on every request
 * instead of reading that stored bill. Every lookup treats an id missing from the map as empty or
 * null.
 */
package com.soldelio.jrhfantasy.entity.elf.economy;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenFortGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenLargeGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenShrineGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTavernGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTheaterGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenWellGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.LibrarianStudyGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.OfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.entity.elf.structure.PublicLibraryGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.TradeOfficeGenerator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The deed catalogue's price list: for every deed id, the bill of what to deposit to purchase it.
 * Bills are computed from the generator manifests, frames and paintings plus labor and license costs.
 */
public final class ElvenDeedBills {

    /**
     * License prices counted in emerald blocks, passed as the licensePrice of the recruitment
     * office and trade office specs.
     */
    public static final int RECRUITMENT_LICENSE_EMERALD_BLOCKS = 64;
    public static final int TOWN_CENTER_EMERALD_BLOCKS = 9;
    public static final int TRADE_OFFICE_LICENSE_EMERALD_BLOCKS = 32;

    /**
     * Holds suppliers rather than lists, so no generator runs while the class initializes; they
     * run only when a bill or list for the deed is requested.
     */
    private static final class Spec {
        final Supplier<List<BlockPlacement>> manifest;
        final Supplier<List<ElvenBlacksmithGenerator.FrameSpec>> frames;
        final Supplier<List<ElvenBlacksmithGenerator.PaintingSpec>> paintings;
        final int residentLabor;
        final int defenseLabor;
        final int licensePrice;

        Spec(Supplier<List<BlockPlacement>> manifest,
                Supplier<List<ElvenBlacksmithGenerator.FrameSpec>> frames,
                Supplier<List<ElvenBlacksmithGenerator.PaintingSpec>> paintings,
                int residentLabor, int defenseLabor, int licensePrice) {
            this.manifest = manifest;
            this.frames = frames;
            this.paintings = paintings;
            this.residentLabor = residentLabor;
            this.defenseLabor = defenseLabor;
            this.licensePrice = licensePrice;
        }
    }

    /**
     * For deeds with neither frames nor paintings; both suppliers become List::of, which yields an
     * empty immutable list.
     */
    private static Spec spec(Supplier<List<BlockPlacement>> manifest, int residentLabor,
            int defenseLabor, int licensePrice) {
        return new Spec(manifest, List::of, List::of, residentLabor, defenseLabor, licensePrice);
    }

    /**
     * For deeds with frames but no paintings; the painting supplier defaults to an empty list.
     */
    private static Spec spec(Supplier<List<BlockPlacement>> manifest,
            Supplier<List<ElvenBlacksmithGenerator.FrameSpec>> frames,
            int residentLabor, int defenseLabor, int licensePrice) {
        return new Spec(manifest, frames, List::of, residentLabor, defenseLabor, licensePrice);
    }

    /**
     * Insertion order is kept, so allIds lists deeds in the order of the puts below, with
     * profession shops in the order ProfessionShops.all() returns them. A repeated key would
     * replace the spec but keep the key's first position.
     */
    private static final Map<String, Spec> SPECS = new LinkedHashMap<>();
    static {
        // The only entry given a paintings supplier; it also bills 3 residents.
        SPECS.put("jrhfantasy:deed_shop", new Spec(ElvenBlacksmithGenerator::generate,
                ElvenBlacksmithGenerator::itemFrames, ElvenBlacksmithGenerator::paintings, 3, 0, 0));
        // Shops: each also bills 1 resident.
        SPECS.put("jrhfantasy:elven_librarian_shop_deed", spec(
                LibrarianStudyGenerator::generate, LibrarianStudyGenerator::itemFrames, 1, 0, 0));
        // Ids follow the pattern "jrhfantasy:elven_" + id + "_shop_deed", so a shop id of "baker"
        // becomes "jrhfantasy:elven_baker_shop_deed". Each lambda captures its own loop variable
        // and generates only that shop.
        for (ProfessionShops.Spec shop : ProfessionShops.all().values()) {
            SPECS.put("jrhfantasy:elven_" + shop.id() + "_shop_deed", spec(
                    () -> ProfessionShopGenerator.generate(shop),
                    () -> ProfessionShopGenerator.itemFrames(shop), 1, 0, 0));
        }
        // Community rooms: manifest-derived bills with their frames.
        SPECS.put("jrhfantasy:tavern_deed", spec(ElvenTavernGenerator::generate,
                ElvenTavernGenerator::itemFrames, 0, 0, 0));
        SPECS.put("jrhfantasy:well_deed", spec(ElvenWellGenerator::generate,
                ElvenWellGenerator::itemFrames, 0, 0, 0));
        SPECS.put("jrhfantasy:library_deed", spec(PublicLibraryGenerator::generate,
                PublicLibraryGenerator::itemFrames, 0, 0, 0));
        SPECS.put("jrhfantasy:shrine_deed", spec(ElvenShrineGenerator::generate,
                ElvenShrineGenerator::itemFrames, 0, 0, 0));
        SPECS.put("jrhfantasy:theater_deed", spec(ElvenTheaterGenerator::generate,
                ElvenTheaterGenerator::itemFrames, 0, 0, 0));
        // Bills 1 resident plus the 64-block recruitment license on top of the office's manifest
        // and frames.
        SPECS.put("jrhfantasy:elven_recruitment_office_deed", spec(
                () -> OfficeGenerator.generate(OfficeGenerator.Office.RECRUITMENT_OFFICE),
                () -> OfficeGenerator.itemFrames(OfficeGenerator.Office.RECRUITMENT_OFFICE),
                1, 0, RECRUITMENT_LICENSE_EMERALD_BLOCKS));
        // The fort bills 4 defense labor and no residents.
        SPECS.put("jrhfantasy:fort_deed", spec(ElvenFortGenerator::generate,
                ElvenFortGenerator::itemFrames, 0, 4, 0));
        // Guard towers: no frames; billed by manifest plus guards.
        SPECS.put("jrhfantasy:guard_tower_deed", spec(
                ElvenGuardTowerGenerator::generate, 0, 2, 0));
        SPECS.put("jrhfantasy:elven_large_guard_tower_deed", spec(
                ElvenLargeGuardTowerGenerator::generate, 0, 3, 0));
        SPECS.put("jrhfantasy:trade_office_deed", spec(TradeOfficeGenerator::generate,
                TradeOfficeGenerator::itemFrames, 0, 0, TRADE_OFFICE_LICENSE_EMERALD_BLOCKS));
        // An empty manifest and no frames, so this bill comes only from its license price of 9.
        SPECS.put("jrhfantasy:town_center_deed", spec(List::of, 0, 0, 9));
    }

    /**
     * Filled lazily by byId and keyed by deed id. It only gains ids that exist in SPECS.
     */
    private static final Map<String, ElvenDeedBill> CACHE = new LinkedHashMap<>();

    private ElvenDeedBills() {
    }

    /** The bill for the given deed id, or null for an unknown id. Computed once per id and cached. */
    public static ElvenDeedBill byId(String deedId) {
        Spec spec = SPECS.get(deedId);
        // This null check runs before computeIfAbsent, so an unknown id returns null and is never
        // added to the cache.
        if (spec == null) return null;
        // The three suppliers and compute run only on the first request for an id. Later calls
        // return the same stored bill.
        return CACHE.computeIfAbsent(deedId, id -> ElvenDeedBill.compute(
                spec.manifest.get(), spec.frames.get(), spec.paintings.get(), spec.residentLabor,
                spec.defenseLabor, spec.licensePrice));
    }

    /** The framed-item specs for the given deed id (empty for unknown ids). */
    public static java.util.List<ElvenBlacksmithGenerator.FrameSpec> framesFor(String deedId) {
        Spec spec = SPECS.get(deedId);
        // The frames supplier runs again on each call, apart from the bill cache.
        return spec == null ? java.util.List.of() : spec.frames.get();
    }

    /**
     * Follows the same rule as framesFor: an unknown id gives an empty list. Only the deed_shop
     * entry has a paintings supplier that is not List::of.
     */
    public static java.util.List<ElvenBlacksmithGenerator.PaintingSpec> paintingsFor(String deedId) {
        Spec spec = SPECS.get(deedId);
        return spec == null ? java.util.List.of() : spec.paintings.get();
    }

    /** Uncovered props among the given deed's framed items. */
    public static java.util.Set<String> uncoveredPropsFor(String deedId) {
        // An unknown id reaches uncoveredProps as framesFor's empty list.
        return ElvenDeedBill.uncoveredProps(framesFor(deedId));
    }

    /** Freeloader blocks and decorations for the given deed id (empty for unknown ids). */
    public static java.util.Set<String> freeloadersFor(String deedId) {
        Spec spec = SPECS.get(deedId);
        if (spec == null) return java.util.Set.of();
        // The linked set lists manifest freeloaders first, then decoration freeloaders from frames
        // and paintings, and drops duplicates.
        java.util.Set<String> out = new java.util.LinkedHashSet<>(
                ElvenDeedBill.freeloaders(spec.manifest.get()));
        out.addAll(ElvenDeedBill.freeloaderDecorations(spec.frames.get(), spec.paintings.get()));
        return out;
    }

    /** Every authored deed id, as an unmodifiable view. */
    public static java.util.Set<String> allIds() {
        // A read-only live view of SPECS' keys, in insertion order.
        return Collections.unmodifiableSet(SPECS.keySet());
    }

    /** Uncovered manifest blocks for the given deed id (empty for unknown ids). */
    public static java.util.Set<String> uncoveredFor(String deedId) {
        Spec spec = SPECS.get(deedId);
        // Generates the manifest again on each call to find blocks the bill does not cover.
        return spec == null ? java.util.Set.of()
                : ElvenDeedBill.uncoveredBlocks(spec.manifest.get());
    }
}
