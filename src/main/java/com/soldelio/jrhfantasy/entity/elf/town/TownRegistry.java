package com.soldelio.jrhfantasy.entity.elf.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved registry of elves, shops, towns and building footprints.
 */
public class TownRegistry extends SavedData {

    /** A recorded structure footprint, for collision avoidance with new
     *  buildings. Saved with the registry. */
    public record BuildingFootprint(String label, BlockPos min, BlockPos max) {
        /**
         * A footprint saved without a label loads as "building".
         */
        public static final Codec<BuildingFootprint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("label", "building").forGetter(BuildingFootprint::label),
                BlockPos.CODEC.fieldOf("min").forGetter(BuildingFootprint::min),
                BlockPos.CODEC.fieldOf("max").forGetter(BuildingFootprint::max)
        ).apply(i, BuildingFootprint::new));
    }

    /**
     * Each getter copies into a list, so saves follow map insertion order.
     */
    private static final Codec<TownRegistry> CODEC = RecordCodecBuilder.create(i -> i.group(
            ElfRecord.CODEC.listOf().optionalFieldOf("elves", List.of())
                    .forGetter(r -> new ArrayList<>(r.elves.values())),
            ShopRecord.CODEC.listOf().optionalFieldOf("shops", List.of())
                    .forGetter(r -> new ArrayList<>(r.shops.values())),
            TownRecord.CODEC.listOf().optionalFieldOf("towns", List.of())
                    .forGetter(r -> new ArrayList<>(r.towns.values())),
            BuildingFootprint.CODEC.listOf().optionalFieldOf("footprints", List.of())
                    .forGetter(r -> new ArrayList<>(r.footprints)),
            com.mojang.serialization.Codec.BOOL.optionalFieldOf("legacy_purge_done", false)
                    .forGetter(r -> r.legacyPurgeDone)
    ).apply(i, (elves, shops, towns, footprints, legacyPurgeDone) -> new TownRegistry(elves, shops, towns, footprints, legacyPurgeDone)));

    /**
     * TownRegistry::new builds the empty registry used when the level has no saved file yet.
     */
    public static final SavedDataType<TownRegistry> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "town"),
            TownRegistry::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Map<UUID, ElfRecord> elves  = new LinkedHashMap<>();
    private final Map<UUID, ShopRecord> shops = new LinkedHashMap<>();
    private final Map<UUID, TownRecord> towns = new LinkedHashMap<>();
    private final List<BuildingFootprint> footprints = new ArrayList<>();
    // One-shot legacy cleanup latch.
    private boolean legacyPurgeDone;

    public TownRegistry() {}

    private TownRegistry(List<ElfRecord> elves, List<ShopRecord> shops, List<TownRecord> towns,
                          List<BuildingFootprint> footprints, boolean legacyPurgeDone) {
        // Entries are keyed by id on load. If two saved entries share an id, the later one
        // replaces the earlier.
        for (ElfRecord r : elves)  this.elves.put(r.elfId(), r);
        for (ShopRecord s : shops) this.shops.put(s.shopId(), s);
        for (TownRecord t : towns) this.towns.put(t.townId(), t);
        this.footprints.addAll(footprints);
        this.legacyPurgeDone = legacyPurgeDone;
    }

    public boolean legacyPurgeDone() { return legacyPurgeDone; }

    /**
     * Sets the latch and marks the registry dirty, so the flag persists across saves.
     */
    public void markLegacyPurgeDone() { this.legacyPurgeDone = true; setDirty(); }

    /**
     * Encode this registry to a standalone NBT {@link net.minecraft.nbt.CompoundTag}
     * using the same codec the saved-data file uses. Returns null on an encode
     * error or when the result is not a compound tag.
     */
    public net.minecraft.nbt.CompoundTag encodeForBackup() {
        // result() is empty when encoding fails, which makes this return null.
        return CODEC.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, this)
                .result()
                .filter(t -> t instanceof net.minecraft.nbt.CompoundTag)
                .map(t -> (net.minecraft.nbt.CompoundTag) t)
                .orElse(null);
    }

    public static TownRegistry get(ServerLevel overworld) {
        // Creates and stores an empty registry on first access for this level's data storage.
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public ElfRecord byId(UUID id) { return id == null ? null : elves.get(id); }

    public void put(ElfRecord record) {
        elves.put(record.elfId(), record);
        setDirty();
    }

    public void remove(UUID elfId) {
        // The registry is marked dirty only when an entry was actually removed.
        if (elves.remove(elfId) != null) setDirty();
    }

    /**
     * This is a live view of the map.
     */
    public Collection<ElfRecord> all() { return elves.values(); }

    /**
     * True if any registered elf of this town has the given profession.
     */
    public boolean hasLivingVendor(TownRecord town, com.soldelio.jrhfantasy.entity.elf.ElfProfession vendor) {
        if (town == null) return false;
        for (ElfRecord r : elves.values()) {
            // An elf whose town id is null never matches, because equals(null) is false.
            if (!town.townId().equals(r.townId())) continue;
            if (r.profession() == vendor) return true;
        }
        return false;
    }

    /** Recorded structure footprints (see {@link BuildingFootprint}). */
    public java.util.List<BuildingFootprint> footprints() { return footprints; }
    public void addFootprint(String label, BlockPos min, BlockPos max) {
        footprints.add(new BuildingFootprint(label, min, max));
        setDirty();
    }

    /** Every shop record. */
    public java.util.Collection<ShopRecord> allShops() { return shops.values(); }

    /** Drop a shop record. No-op if absent. */
    public void removeShop(UUID shopId) {
        if (shops.remove(shopId) != null) setDirty();
    }

    /** Remove a single recorded footprint. */
    public boolean removeFootprint(BuildingFootprint fp) {
        // Record equality compares label, min and max, so any equal footprint matches, and only
        // the first one is removed.
        boolean removed = footprints.remove(fp);
        if (removed) setDirty();
        return removed;
    }

    public ShopRecord shopById(UUID id) { return id == null ? null : shops.get(id); }

    public void putShop(ShopRecord s) {
        shops.put(s.shopId(), s);
        setDirty();
    }

    public TownRecord townById(UUID id) { return id == null ? null : towns.get(id); }

    public java.util.Collection<TownRecord> allTowns() { return towns.values(); }

    /** The town whose center is nearest to {@code pos}, or null when none exist yet. */
    public TownRecord nearestTown(BlockPos pos) {
        TownRecord best = null;
        // The comparison is strict, so on a tie the earlier town in insertion order is kept.
        // Returns null when the map is empty.
        double bestSq = Double.MAX_VALUE;
        for (TownRecord t : towns.values()) {
            double d = t.center().distSqr(pos);
            if (d < bestSq) { bestSq = d; best = t; }
        }
        return best;
    }

    public void putTown(TownRecord t) {
        towns.put(t.townId(), t);
        setDirty();
    }

    public void removeTown(UUID townId) {
        if (towns.remove(townId) != null) setDirty();
    }

    /**
     * Town-zone assignment. Auto-assign on founding if the new site is
     * within 128 blocks of an existing town's center; otherwise mint a
     * new town centered on this shop. Adds shops to member list.
     */
    public TownRecord joinOrCreateTown(BlockPos shopOrEvidenceOrigin, UUID shopId) {
        // With no anchor name given, the shop is anchored as "smith_shop".
        return joinOrCreateTown(shopOrEvidenceOrigin, shopId, "smith_shop");
    }

    /**
     * Variant that lets the caller name the anchor (e.g. "farmer_shop",
     * "library", "well"). A fresh town always gets a `town_center` anchor
     * plus the caller's name; joining an existing town adds the caller's
     * name suffixed with the member count.
     */
    public TownRecord joinOrCreateTown(BlockPos shopOrEvidenceOrigin, UUID shopId, String anchorName) {
        // Unlike townNear, this takes the first town in insertion order within 128 blocks (distSqr
        // <= 16384), not the nearest one.
        double joinSqr = com.soldelio.jrhfantasy.entity.elf.town.TownRecord.TOWN_RADIUS
                * com.soldelio.jrhfantasy.entity.elf.town.TownRecord.TOWN_RADIUS;
        for (TownRecord t : towns.values()) {
            if (t.center().distSqr(shopOrEvidenceOrigin) <= joinSqr) {
                // With a null shopId the town is still returned and marked dirty, but its shops
                // and anchors are unchanged.
                if (shopId != null) {
                    t.addShop(shopId);
                    // Per-instance anchor so every shop in a town is listed,
                    // not just the first one. Sites within TOWN_RADIUS merge
                    // into one town, but each keeps its own anchor.
                    t.putAnchor(anchorName + "_" + t.memberShopIds().size(), shopOrEvidenceOrigin);
                }
                setDirty();
                return t;
            }
        }
        // A new town is centred on the site itself, which also becomes its town_center anchor.
        TownRecord nt = new TownRecord(java.util.UUID.randomUUID(), shopOrEvidenceOrigin);
        nt.putAnchor("town_center", shopOrEvidenceOrigin);
        if (shopId != null) {
            nt.addShop(shopId);
            // The founding shop's anchor has no suffix. hasType accepts it by exact match.
            nt.putAnchor(anchorName, shopOrEvidenceOrigin);
        }
        towns.put(nt.townId(), nt);
        setDirty();
        return nt;
    }

    /** The nearest existing town whose center is within the auto-join radius
     *  of {@code nearHint}, or null if the site is outside every town's reach.
     *  Unlike {@link #joinOrCreateTown} this never mints a town. */
    public TownRecord townNear(BlockPos nearHint) {
        TownRecord best = null;
        double bestD = Double.MAX_VALUE;
        double joinSqr = com.soldelio.jrhfantasy.entity.elf.town.TownRecord.TOWN_RADIUS
                * com.soldelio.jrhfantasy.entity.elf.town.TownRecord.TOWN_RADIUS;
        for (TownRecord tn : towns.values()) {
            double d = tn.center().distSqr(nearHint);
            // Picks the nearest center within the radius, boundary included. Ties keep the earlier
            // town.
            if (d <= joinSqr && d < bestD) { bestD = d; best = tn; }
        }
        return best;
    }

    /**
     * Like {@link #joinOrCreateTown} but NEVER mints a new town: a shop is only
     * attached to an existing town when it stands on one. Returns the town it
     * joined, or null if none covers the site. Also stamps a per-instance anchor
     * ({@code anchorName + "_" + n}).
     */
    public TownRecord joinTownOnly(BlockPos siteOrigin, UUID shopId, String anchorName) {
        TownRecord t = townNear(siteOrigin);
        // Returns null when the site is outside every town's radius; nothing is created.
        if (t == null) return null;
        if (shopId != null) {
            t.addShop(shopId);
            // Uses the same member-count suffix rule as joinOrCreateTown.
            t.putAnchor(anchorName + "_" + t.memberShopIds().size(), siteOrigin);
        }
        setDirty();
        return t;
    }
}
