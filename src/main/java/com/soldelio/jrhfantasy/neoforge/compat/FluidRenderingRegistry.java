/*
 * Queues fluid model registrations and replays them in insertion order each time the fluid models
 * event is handled; registrations added afterwards miss that event, and a duplicate is passed on
 * once for each time it was registered.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;

/** Collects still/flowing fluid models and registers them on {@link RegisterFluidModelsEvent}. */
public final class FluidRenderingRegistry {
    private FluidRenderingRegistry() {}

    record Reg(Fluid still, Fluid flowing, FluidModel.Unbaked model) {}
    private static final List<Reg> REGS = new CopyOnWriteArrayList<>();

    public static void register(Fluid still, Fluid flowing, FluidModel.Unbaked model) {
        REGS.add(new Reg(still, flowing, model));
    }

    public static void apply(RegisterFluidModelsEvent event) {
        for (Reg r : REGS) {
            // The event takes the model first, then the still and flowing fluids.
            event.register(r.model(), r.still(), r.flowing());
        }
    }
}
