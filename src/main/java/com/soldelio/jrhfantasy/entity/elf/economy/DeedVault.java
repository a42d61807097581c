package com.soldelio.jrhfantasy.entity.elf.economy;

import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * The deed vault - the chests inside a remembered box, used as the colony's purse. The town keeps the
 * box's corners as anchors; the vault is tallied and debited by currency, including coin packed in
 * shulker boxes.
 */
public final class DeedVault {
    /** The anchor slots holding the Deed Office vault corners. */
    public static final String ANCHOR_MIN = "deed_office_vault_min";

    public static final String ANCHOR_MAX = "deed_office_vault_max";

    /** The anchor slots holding the Trade Office stockpile corners. */
    public static final String TRADE_OFFICE_ANCHOR_MIN = "trade_office_vault_min";

    public static final String TRADE_OFFICE_ANCHOR_MAX = "trade_office_vault_max";

    private DeedVault() {
    }

    /** Remembers any vault's bounds; corner order is forgiven, so the pair resolves to the true min/max box. */
    public static void rememberBounds(TownRecord town, String minKey, String maxKey, BlockPos a, BlockPos b) {
        // Both corners are normalized here, so every reader of these anchors can treat min as at
        // most max on each axis.
        town.putAnchor(minKey, new BlockPos(
                Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ())));
        town.putAnchor(maxKey, new BlockPos(
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ())));
    }

    public static void rememberBounds(TownRecord town, BlockPos a, BlockPos b) {
        DeedVault.rememberBounds(town, DeedVault.ANCHOR_MIN, DeedVault.ANCHOR_MAX, a, b);
    }

    /** The remembered box, or null before the vault has been marked. */
    public static BlockPos[] bounds(TownRecord town, String minKey, String maxKey) {
        BlockPos min = town.anchor(minKey);
        BlockPos max = town.anchor(maxKey);
        // The result is null if either corner is missing. A half-marked vault counts as unmarked.
        return min == null || max == null ? null : new BlockPos[]{min, max};
    }

    public static BlockPos[] bounds(TownRecord town) {
        return DeedVault.bounds(town, DeedVault.ANCHOR_MIN, DeedVault.ANCHOR_MAX);
    }

    /** Every chest inside the remembered box - empty before the vault has been marked. */
    public static List<Container> collect(ServerLevel level, TownRecord town) {
        BlockPos[] b = DeedVault.bounds(town);
        // An unmarked vault gives a new mutable list, not an error, so callers see zero totals and
        // a full shortfall.
        return b == null ? new ArrayList<>() : DeedVault.collect(level, b[0], b[1]);
    }

    public static List<Container> collect(ServerLevel level, TownRecord town, String minKey, String maxKey) {
        BlockPos[] b = DeedVault.bounds(town, minKey, maxKey);
        return b == null ? new ArrayList<>() : DeedVault.collect(level, b[0], b[1]);
    }

    public static List<Container> collect(ServerLevel level, BlockPos min, BlockPos max) {
        List<Container> vault = new ArrayList<>();
        // betweenClosed includes both corners; corners (0,0,0) and (2,1,2) scan 3*2*3 = 18
        // positions. It expects min at most max per axis, which this overload does not check. Only
        // chest block entities are gathered, so other containers in the box are ignored.
        for (BlockPos cursor : BlockPos.betweenClosed(min, max)) {
            BlockEntity be = level.getBlockEntity(cursor);
            if (be instanceof ChestBlockEntity chest) {
                vault.add(chest);
            }
        }
        return vault;
    }

    /** Walks every chest once and tallies each currency line. */
    public static Map<ElvenDeedCurrency, Integer> totals(List<Container> vault) {
        EnumMap<ElvenDeedCurrency, Integer> totals = new EnumMap<>(ElvenDeedCurrency.class);
        for (Container chest : vault) {
            for (int i = 0; i < chest.getContainerSize(); ++i) {
                ItemStack stack = chest.getItem(i);
                if (stack.isEmpty()) {
                    continue;
                }
                // The first matching currency wins, so each stack is counted toward at most one
                // currency.
                for (ElvenDeedCurrency currency : ElvenDeedCurrency.values()) {
                    if (currency.matches(stack)) {
                        totals.merge(currency, stack.getCount(), Integer::sum);
                        break;
                    }
                }
                // Coin packed inside a shulker box counts too; shulkers inside shulkers are not recursed.
                for (ElvenDeedCurrency currency : ElvenDeedCurrency.values()) {
                    int inShulker = DeedVault.countInsideShulker(stack, currency);
                    if (inShulker > 0) {
                        totals.merge(currency, inShulker, Integer::sum);
                    }
                }
            }
        }
        return totals;
    }

    /**
     * What is missing, per line; lines fully covered are left out, so empty means the vault can pay.
     * Each line is checked on its own, so a surplus of one currency never covers another.
     */
    public static Map<ElvenDeedCurrency, Integer> shortfall(Map<ElvenDeedCurrency, Integer> bill,
                                                            Map<ElvenDeedCurrency, Integer> totals) {
        // Only bill lines are checked, and currencies held beyond the bill are ignored. A bill of
        // 10 blocks against 4 held gives {blocks: 6}. A line of zero or less is never missing.
        EnumMap<ElvenDeedCurrency, Integer> missing = new EnumMap<>(ElvenDeedCurrency.class);
        for (var e : bill.entrySet()) {
            int have = totals.getOrDefault(e.getKey(), 0);
            if (have < e.getValue()) {
                missing.put(e.getKey(), e.getValue() - have);
            }
        }
        return missing;
    }

    public static Map<ElvenDeedCurrency, Integer> shortfall(ElvenDeedBill bill,
                                                            Map<ElvenDeedCurrency, Integer> totals) {
        return DeedVault.shortfall(bill.lines(), totals);
    }

    public static boolean canAfford(Map<ElvenDeedCurrency, Integer> bill,
                                    Map<ElvenDeedCurrency, Integer> totals) {
        return DeedVault.shortfall(bill, totals).isEmpty();
    }

    public static boolean canAfford(ElvenDeedBill bill, Map<ElvenDeedCurrency, Integer> totals) {
        return DeedVault.shortfall(bill, totals).isEmpty();
    }

    /**
     * Takes the bill out of the chests and reports whether it was paid. All-or-nothing: a short vault
     * is left untouched.
     */
    public static boolean debit(Map<ElvenDeedCurrency, Integer> bill, List<Container> vault) {
        // The affordability check comes before any removal, which makes debit all-or-nothing. It
        // counts through the same one-level shulker lookup that the removal below uses.
        if (!DeedVault.canAfford(bill, DeedVault.totals(vault))) {
            return false;
        }
        for (var e : bill.entrySet()) {
            int remaining = e.getValue();
            for (Container chest : vault) {
                // Chests are drained in list order and slots in index order, so earlier chests
                // empty first.
                if (remaining <= 0) {
                    break;
                }
                boolean changed = false;
                for (int i = 0; i < chest.getContainerSize() && remaining > 0; ++i) {
                    ItemStack stack = chest.getItem(i);
                    // A stack that matches the currency is taken directly and is not also searched
                    // as a shulker. Otherwise it is tried as a shulker box.
                    if (e.getKey().matches(stack)) {
                        int take = Math.min(stack.getCount(), remaining);
                        // shrink works on the stack held in the slot. An emptied slot is then set
                        // to EMPTY explicitly.
                        stack.shrink(take);
                        if (stack.isEmpty()) {
                            chest.setItem(i, ItemStack.EMPTY);
                        }
                        remaining -= take;
                        changed = true;
                    } else {
                        int pulled = DeedVault.pullFromShulker(stack, e.getKey(), remaining);
                        if (pulled > 0) {
                            remaining -= pulled;
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    // Marking the chest changed is what gets the removed coin saved. It is only
                    // done for chests that were actually touched.
                    chest.setChanged();
                }
            }
        }
        return true;
    }

    public static boolean debit(ElvenDeedBill bill, List<Container> vault) {
        return DeedVault.debit(bill.lines(), vault);
    }

    /**
     * Coin inside a shulker box, counted without being taken - the counting twin of
     * {@link DeedVault#pullFromShulker}. Non-shulkers and empty shulkers contribute nothing.
     */
    public static int countInsideShulker(ItemStack stack, ElvenDeedCurrency currency) {
        if (!DeedVault.isShulkerBox(stack)) {
            return 0;
        }
        int have = 0;
        ItemContainerContents contents = stack.getOrDefault(
                DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // A shulker box holds 27 slots. copyInto fills this list from the immutable contents
        // component.
        NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
        contents.copyInto(items);
        for (ItemStack inner : items) {
            if (currency.matches(inner)) {
                have += inner.getCount();
            }
        }
        return have;
    }

    /**
     * Takes up to {@code wanted} of a currency out of a shulker box and writes the box's contents back.
     * Shulkers inside shulkers are not recursed. Returns how many were taken.
     */
    private static int pullFromShulker(ItemStack stack, ElvenDeedCurrency currency, int wanted) {
        if (!DeedVault.isShulkerBox(stack) || wanted <= 0) {
            return 0;
        }

        ItemContainerContents contents = stack.getOrDefault(
                DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
        // Edits to this copied list do not reach the item until the contents are written back
        // below.
        contents.copyInto(items);

        int pulled = 0;
        for (int i = 0; i < items.size() && pulled < wanted; ++i) {
            ItemStack inner = items.get(i);
            if (currency.matches(inner)) {
                int take = Math.min(inner.getCount(), wanted - pulled);
                inner.shrink(take);
                pulled += take;
                if (inner.isEmpty()) {
                    items.set(i, ItemStack.EMPTY);
                }
            }
        }

        if (pulled > 0) {
            // The stack's contents are replaced with the edited list, and only when something was
            // taken.
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        }
        return pulled;
    }

    private static boolean isShulkerBox(ItemStack stack) {
        // Checking the block class matches shulker boxes of every colour.
        return !stack.isEmpty()
                && stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof ShulkerBoxBlock;
    }
}
