// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    /** Called when one of its synced values changes. */
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
