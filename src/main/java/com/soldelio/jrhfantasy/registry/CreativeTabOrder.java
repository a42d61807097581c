package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Collects creative tab entries into groups, then replays them into the real output in
 * group order, dropping any item that was already offered.
 */
public final class CreativeTabOrder implements CreativeModeTab.Output {

    public static final int FANTASY = 0;
    public static final int BESTIARY = 1;
    public static final int CREATURES = 2;
    public static final int DWARVES = 3;
    public static final int GIANTS = 4;
    public static final int ELVES = 5;

    /** Group names, indexed by the group constants above. */
    private static final String[] NAMES = {"Fantasy", "bestiary", "creatures", "dwarves", "giants", "elves"};

    private final List<List<ItemStack>> buckets = new ArrayList<>();
    /**
     * Stacks accepted before any group() call go to FANTASY.
     */
    private int current = FANTASY;

    public CreativeTabOrder() {
        for (int i = 0; i < NAMES.length; i++) {
            buckets.add(new ArrayList<>());
        }
    }

    /**
     * No range check here: a g outside 0..5 only fails at the next accept, with an
     * IndexOutOfBoundsException.
     */
    public void group(int g) {
        current = g;
    }

    /** Adds the stack to the group selected by the last {@link #group} call. */
    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // The given visibility is ignored; flush re-emits every stack with PARENT_AND_SEARCH_TABS.
        buckets.get(current).add(stack);
    }

    /**
     * Re-feeds the collected stacks into the real output, group by group, skipping items
     * already emitted. Returns how many stacks went in.
     */
    public int flush(CreativeModeTab.Output real) {
        Set<Item> seen = new LinkedHashSet<>();
        int emitted = 0;
        int dupes = 0;
        StringBuilder shape = new StringBuilder();
        for (int g = 0; g < buckets.size(); g++) {
            int n = 0;
            for (ItemStack s : buckets.get(g)) {
                // Duplicates are judged by Item alone, ignoring count and components, so the
                // earliest group to offer an item keeps it.
                if (!seen.add(s.getItem())) {
                    dupes++;
                    DevLog.println("[jrhfantasy] CREATIVE TAB: item offered twice, second offer dropped -- "
                            + BuiltInRegistries.ITEM.getKey(s.getItem()));
                    continue;
                }
                real.accept(s, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                emitted++;
                n++;
            }
            // Builds e.g. "Fantasy 12, bestiary 0, creatures 4, ...", listing every group, even
            // empty ones.
            shape.append(g == 0 ? "" : ", ").append(NAMES[g]).append(' ').append(n);
        }
        // Logs the summary in dev builds, otherwise only when an offer was dropped.
        if (DevTools.DEV_TOOLS || dupes != 0) {
            DevLog.println("[jrhfantasy] CREATIVE TAB in Alex's order: " + emitted + " items ("
                    + shape + ")" + (dupes == 0 ? ", no item twice" : ", " + dupes + " DUPLICATE OFFERS DROPPED"));
        }
        return emitted;
    }
}
