package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.entity.elf.theater.TroupeState;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;

/**
 * A town: a cluster of shops plus the named-anchor map elves use for
 * navigation.
 */
public final class TownRecord {

    /** Blocks out from an anchor that a building is still treated as part of it. */
    public static final double TOWN_RADIUS = 128.0;

    /** Exclusion radius around a town centre, in blocks. */
    public static final double TOWN_CENTER_EXCLUSION_RADIUS = 1024.0;

    private final UUID townId;
    private BlockPos center;
    /** The rune-stone pillar this town is centred on, or null if it has none.
     *  Stored as an optional field, so saves without it still load. */
    private BlockPos pillarPos;

    /** Named anchor points, e.g. "town_center", "smith_shop", "well_3". */
    private final Map<String, BlockPos> namedAnchors = new LinkedHashMap<>();

    /** Optional per-anchor overrides of {@link #TOWN_RADIUS}, in blocks. Absent = default. */
    private final Map<String, Double> anchorRadii = new LinkedHashMap<>();

    /** Shop ids that belong to this town. */
    private final List<UUID> memberShopIds = new ArrayList<>();

    /** The town's rehearsed show. Never null. Stored as an {@code Optional} in the
     *  codec, so a save without this field still loads. */
    private TroupeState troupe = new TroupeState();

    /** Game tick when the shared departure animation ends. Runtime-only. */
    private long departureUntilGameTime;
    /** Where the town gathers during departure. */
    private BlockPos departureGather;
    /** The spot the town faces during departure. */
    private BlockPos departureGaze;
    /** Who shares the current departure. Runtime-only, keyed on the stable elf UUID. */
    private final java.util.Set<UUID> departureWatchers = new java.util.HashSet<>();
    /** Who came to watch the current show. Runtime-only. */
    private final java.util.Set<UUID> showWatchers = new java.util.HashSet<>();

    /**
     * Only the fields below are saved. The departure and watcher state is not saved, so it starts
     * empty after a load.
     */
    public static final Codec<TownRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(t -> t.townId),
            BlockPos.CODEC.fieldOf("center").forGetter(t -> t.center),
            BlockPos.CODEC.optionalFieldOf("pillar").forGetter(t -> java.util.Optional.ofNullable(t.pillarPos)),
            Codec.unboundedMap(Codec.STRING, BlockPos.CODEC).optionalFieldOf("anchors", Map.of())
                    .forGetter(t -> t.namedAnchors),
            Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("anchor_radii", Map.of())
                    .forGetter(t -> t.anchorRadii),
            UUIDUtil.CODEC.listOf().optionalFieldOf("shops", List.of())
                    .forGetter(t -> List.copyOf(t.memberShopIds)),
            TroupeState.CODEC.optionalFieldOf("troupe").forGetter(t -> java.util.Optional.of(t.troupe))
    ).apply(i, (id, center, pillar, anchors, radii, shops, troupe) -> new TownRecord(id, center, pillar, anchors, radii, shops,
            troupe.orElseGet(TroupeState::new))));

    /**
     * A town made here has no anchors and no shops. The shown callers add the town_center anchor
     * themselves.
     */
    public TownRecord(UUID townId, BlockPos center) {
        this.townId  = townId;
        this.center  = center;
    }

    private TownRecord(UUID id, BlockPos center, java.util.Optional<BlockPos> pillar,
                       Map<String, BlockPos> anchors, Map<String, Double> radii,
                       List<UUID> shops, TroupeState troupe) {
        // putAll copies decoded data into this record's own mutable maps and list, even when the
        // decoder supplies an immutable default such as Map.of().
        this(id, center);
        this.pillarPos = pillar.orElse(null);
        this.namedAnchors.putAll(anchors);
        this.anchorRadii.putAll(radii);
        this.memberShopIds.addAll(shops);
        this.troupe = troupe;
    }

    public UUID townId() { return townId; }
    public BlockPos center()  { return center;  }
    public void setCenter(BlockPos pos) { this.center = pos; }
    public BlockPos pillarPos() { return pillarPos; }
    public void setPillarPos(BlockPos pos) { this.pillarPos = pos; }

    public TroupeState troupe() { return troupe; }
    /**
     * This is the live map. Edits through it bypass the registry's dirty tracking.
     */
    public Map<String, BlockPos> namedAnchors() { return namedAnchors; }

    public BlockPos anchor(String key) { return namedAnchors.get(key); }
    /**
     * An existing key is overwritten, which is how re-centring replaces town_center.
     */
    public void putAnchor(String key, BlockPos pos) { namedAnchors.put(key, pos); }
    public boolean removeAnchor(String key) { return namedAnchors.remove(key) != null; }

    /**
     * Radius of this anchor's district: its override if one is set,
     * otherwise {@link #TOWN_RADIUS}.
     */
    public double anchorRadius(String anchor) {
        Double override = anchorRadii.get(anchor);
        // With no override, "well_3" gets 128.0; an override of 64.0 for it returns 64.0.
        return override != null ? override : TOWN_RADIUS;
    }
    /**
     * This is the live list. Its size after addShop provides the numbered anchor suffix in
     * TownRegistry.
     */
    public List<UUID> memberShopIds() { return memberShopIds; }

    /**
     * Duplicates are ignored, so the list size counts distinct shops.
     */
    public void addShop(UUID shopId) { if (!memberShopIds.contains(shopId)) memberShopIds.add(shopId); }

    // ---- Shared departure animation (runtime-only) -------------------

    /** Begin a shared departure animation ending at {@code untilGameTime}. */
    public void startDeparture(long untilGameTime, BlockPos gather, BlockPos gaze) {
        // This clears departure watchers but leaves show watchers untouched.
        this.departureUntilGameTime = untilGameTime;
        this.departureGather  = gather;
        this.departureGaze    = gaze;
        this.departureWatchers.clear();
    }
    public boolean departureActive(long nowGameTime) {
        // A null gather means no departure was ever started. The end is exclusive: until 1000 is
        // active at tick 999 and inactive at 1000.
        return departureGather != null && nowGameTime < departureUntilGameTime;
    }
    public BlockPos departureGather() { return departureGather; }
    public BlockPos departureGaze()   { return departureGaze; }
    public void addShowWatcher(UUID elfId) { showWatchers.add(elfId); }
    public boolean hasShowWatchers() { return !showWatchers.isEmpty(); }
    /**
     * Returns a copy, so callers may iterate it while watchers are added or cleared.
     */
    public java.util.Set<UUID> showWatchers() { return new java.util.HashSet<>(showWatchers); }
    public void clearShowWatchers() { showWatchers.clear(); }
    /** Mark an elf as sharing the current departure animation. */
    public void addDepartureWatcher(UUID elfId) { departureWatchers.add(elfId); }
    public boolean hasDepartureWatchers() { return !departureWatchers.isEmpty(); }
    /**
     * Returns a copy, like showWatchers().
     */
    public java.util.Set<UUID> departureWatchers() { return new java.util.HashSet<>(departureWatchers); }
    public void clearDepartureWatchers() { departureWatchers.clear(); }
}
