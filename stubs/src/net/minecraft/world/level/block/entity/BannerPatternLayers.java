// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

/** A banner's patterns, bottom layer first. */
public record BannerPatternLayers(java.util.List<Layer> layers) {
    public record Layer(net.minecraft.core.Holder<BannerPattern> pattern, net.minecraft.world.item.DyeColor color) {
    }
}
