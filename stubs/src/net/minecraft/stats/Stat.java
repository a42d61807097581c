// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.stats;

/** One counted statistic: a stat type and the thing it counts (an item used, a block mined...). */
public record Stat<T>(StatType<T> type, T value) {
}
