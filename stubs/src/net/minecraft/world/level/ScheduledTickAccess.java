// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
