// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    private static <T extends Fluid> T register(String name, T fluid) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.FLUID, net.minecraft.resources.Identifier.withDefaultNamespace(name), fluid);
    }
}
