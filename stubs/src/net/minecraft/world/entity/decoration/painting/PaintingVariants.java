// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the vanilla painting variants. */
public class PaintingVariants {
    public static final ResourceKey<PaintingVariant> KEBAB = create("kebab");
    public static final ResourceKey<PaintingVariant> ALBAN = create("alban");

    /** Fills a painting-variant data registry with the vanilla variants named here. */
    public static void bootstrap(net.minecraft.core.Registry<PaintingVariant> registry) {
        register(registry, KEBAB, 1, 1);
        register(registry, ALBAN, 1, 1);
    }

    private static void register(net.minecraft.core.Registry<PaintingVariant> registry, ResourceKey<PaintingVariant> key,
                                 int width, int height) {
        net.minecraft.core.Registry.register(registry, key, new PaintingVariant(width, height, key.identifier()));
    }

    private static ResourceKey<PaintingVariant> create(String name) {
        return ResourceKey.create(Registries.PAINTING_VARIANT, Identifier.withDefaultNamespace(name));
    }
}
