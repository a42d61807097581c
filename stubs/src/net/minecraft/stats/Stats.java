// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.stats;

/** The kinds of statistics players collect. */
public class Stats {
    public static final StatType<net.minecraft.world.item.Item> ITEM_USED = new StatType<>("used");
}
