// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

/** A byte budget for reading NBT; the unlimited heap never runs out. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    /** Counts bytes read, failing once the budget is exceeded. */
    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new IllegalStateException("NBT read of " + usage + " bytes exceeds the quota of " + quota);
    }
}
