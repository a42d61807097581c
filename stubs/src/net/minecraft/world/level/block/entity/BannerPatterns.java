// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only three of the game's banner pattern keys.
 */
public class BannerPatterns {
    public static final ResourceKey<BannerPattern> BORDER = key("border");
    public static final ResourceKey<BannerPattern> CROSS = key("cross");
    public static final ResourceKey<BannerPattern> FLOWER = key("flower");

    private static ResourceKey<BannerPattern> key(String name) {
        return ResourceKey.create(Registries.BANNER_PATTERN, Identifier.withDefaultNamespace(name));
    }
}
