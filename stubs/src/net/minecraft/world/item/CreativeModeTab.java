// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public interface CreativeModeTab {
    public static class Builder {
    }
    public interface Output {
    }
    public static class TabVisibility {
    }
}
