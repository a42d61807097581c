// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

public class LootContext {
    public static class Builder {
    }
}
