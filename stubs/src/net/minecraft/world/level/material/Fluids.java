// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

/**
 * Besides registering the five fluids, this stub binds the water and lava fluid tags itself when
 * the class loads, whereas the game fills those tags from data-pack tag files.
 */
public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid LAVA = register("lava", new LavaFluid.Source());
    private static <T extends Fluid> T register(String name, T fluid) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.FLUID, net.minecraft.resources.Identifier.withDefaultNamespace(name), fluid);
    }

    static {
        // The fluid tags hold their source and flowing forms.
        net.minecraft.core.registries.BuiltInRegistries.FLUID.bindTag(net.minecraft.tags.FluidTags.WATER, java.util.List.of(WATER, FLOWING_WATER));
        net.minecraft.core.registries.BuiltInRegistries.FLUID.bindTag(net.minecraft.tags.FluidTags.LAVA, java.util.List.of(LAVA, FLOWING_LAVA));
    }
}
