// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.resources.model;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

/** The client's models: here the fluid models by fluid, as the fluid-model registration gave them. */
public class ModelManager {
    private final Map<Fluid, FluidModel.Unbaked> fluidModels = new LinkedHashMap<>();

    public Map<Fluid, FluidModel.Unbaked> fluidModels() {
        return fluidModels;
    }
}
