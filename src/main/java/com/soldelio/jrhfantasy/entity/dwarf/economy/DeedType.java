package com.soldelio.jrhfantasy.entity.dwarf.economy;

import com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostBill;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One purchasable deed. It ties together who may buy it ({@link DeedTier}), what it costs
 * ({@link #materialBill}), what the buyer receives ({@link #onPurchase} grants the deed item), and
 * how its building is generated and staffed.
 *
 * <p>The deeds are listed by {@link DeedTypes#all}; {@link Purchasables#byTier} mixes the
 * tier-filtered deeds with the {@link VehiclePurchasables}, which is why a tier's list is
 * {@code List<Purchasable>}.
 */
public final class DeedType implements Purchasable {

    private final String id;
    private final String displayName;
    private final DeedTier tier;
    private final Supplier<Item> deedItem;
    private final Supplier<OutpostBill> billSource;
    private final Supplier<List<BlockPlacement>> generator;
    /**
     * Returned by both size() and footprint(), so the plot edge and the purchase footprint are
     * always equal.
     */
    private final int size;
    private final int topY;
    /** The structure's local front axis. */
    private final Direction localFront;
    /** Sets up the mobs this building houses; a no-op for buildings that house none. */
    private final BiConsumer<ServerLevel, SitePlacement> roster;
    /** The bill, computed once from {@link #billSource}. */
    private Map<DeedCurrency, Integer> bill;

    /**
     * Only the suppliers are stored, and none is called here, so the item field, the bill and the
     * blueprint are read only when first asked for. No argument is checked for null.
     */
    public DeedType(String id, String displayName, DeedTier tier, Supplier<Item> deedItem,
                    Supplier<OutpostBill> billSource, Supplier<List<BlockPlacement>> generator,
                    int size, int topY, Direction localFront,
                    BiConsumer<ServerLevel, SitePlacement> roster) {
        this.id = id;
        this.displayName = displayName;
        this.tier = tier;
        this.deedItem = deedItem;
        this.billSource = billSource;
        this.generator = generator;
        this.size = size;
        this.topY = topY;
        this.localFront = localFront;
        this.roster = roster;
    }

    /** Who may purchase this deed. */
    @Override
    public DeedTier tier() { return tier; }

    /** The structure's local front axis (the way its face looks). */
    public Direction localFront() { return localFront; }

    public String id() { return id; }

    @Override
    public String displayName() { return displayName; }

    /** The purchase bill; the same as {@link #bill()}. */
    @Override
    public Map<DeedCurrency, Integer> materialBill() { return bill(); }

    /** Gives the deed item to the player. */
    @Override
    public void onPurchase(Player player) {
        // The item supplier is read on every purchase, and each purchase gives a new single-item
        // stack.
        Purchasable.give(player, new ItemStack(deedItem()));
    }

    /** The structure's square footprint edge. */
    @Override
    public int footprint() { return size; }

    /** The item granted on purchase. */
    public Item deedItem() { return deedItem.get(); }

    /** Regenerate this deed's blueprint blocks. */
    public List<BlockPlacement> generate() { return generator.get(); }

    /** The structure's plot edge (square side length). */
    public int size() { return size; }

    /** The structure's working height. */
    public int topY() { return topY; }

    /** The deed-specific completion line. */
    public String completionMessage() { return "The " + displayName.replace(" Deed", "") + " is complete."; }

    /** Sets up the mobs this building houses. */
    public BiConsumer<ServerLevel, SitePlacement> roster() { return roster; }

    /** The bill: every positive amount of the source, keyed by currency. Computed once. */
    public Map<DeedCurrency, Integer> bill() {
        // Built on first call and kept, so later calls never consult billSource again.
        if (bill == null) {
            // For most deeds this runs the structure generator, so the first call may be slow.
            OutpostBill source = billSource.get();
            // An EnumMap iterates in DeedCurrency declaration order, not in the order of the puts
            // below.
            EnumMap<DeedCurrency, Integer> map = new EnumMap<>(DeedCurrency.class);
            put(map, DeedCurrency.STONE_BRICKS, source.stoneBricks());
            put(map, DeedCurrency.COBBLESTONE, source.cobblestone());
            put(map, DeedCurrency.OAK_LOGS, source.oakLogs());
            put(map, DeedCurrency.IRON_BLOCKS, source.ironBlocks());
            put(map, DeedCurrency.WOOL, source.wool());
            put(map, DeedCurrency.GLASS, source.glass());
            put(map, DeedCurrency.COAL_BLOCKS, source.coalBlocks());
            put(map, DeedCurrency.PAPER, source.paper());
            put(map, DeedCurrency.LEATHER, source.leather());
            put(map, DeedCurrency.GLOWSTONE, source.glowstone());
            put(map, DeedCurrency.EMERALD_BLOCKS, source.emeraldBlocks());
            put(map, DeedCurrency.DEEPSLATE_BRICKS, source.deepslateBricks());
            put(map, DeedCurrency.QUARTZ_BLOCKS, source.quartzBlocks());
            put(map, DeedCurrency.FLINT, source.flint());
            put(map, DeedCurrency.STRING, source.string());
            put(map, DeedCurrency.BLAZE_ROD, source.blazeRods());
            put(map, DeedCurrency.SEA_LANTERN, source.seaLanterns());
            // The backing map is reachable only through this view, so the cached bill cannot
            // change.
            bill = Collections.unmodifiableMap(map);
        }
        return bill;
    }

    /**
     * Zero and negative amounts are dropped. A missing currency means nothing owed, and a source
     * with no positive amount yields an empty bill.
     */
    private static void put(EnumMap<DeedCurrency, Integer> map, DeedCurrency currency, int amount) {
        if (amount > 0) map.put(currency, amount);
    }
}
