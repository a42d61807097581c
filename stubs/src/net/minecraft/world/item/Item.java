// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class Item {
    public static class Properties {
    }
    public static class TooltipContext {
    }
}
