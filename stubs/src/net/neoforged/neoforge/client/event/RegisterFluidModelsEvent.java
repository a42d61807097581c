// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;

public class RegisterFluidModelsEvent extends Event {
    /** The client's model manager uses the model for each of the given fluids. */
    public void register(FluidModel.Unbaked model, Fluid... fluids) {
        for (Fluid fluid : fluids) Minecraft.getInstance().getModelManager().fluidModels().put(fluid, model);
    }
}
