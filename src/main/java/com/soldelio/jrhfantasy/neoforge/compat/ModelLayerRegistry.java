/*
 * Stores one layer-definition provider per model layer location and hands them all to the layer
 * definitions event in first-registration order.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Collects model layer definitions and registers them on {@code RegisterLayerDefinitions}. */
public final class ModelLayerRegistry {
    private ModelLayerRegistry() {}

    /**
     * Registering a location again replaces its provider but keeps its original position, because
     * LinkedHashMap order follows first insertion; both methods synchronize because this map is
     * not thread-safe.
     */
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> MAP = new LinkedHashMap<>();

    public static synchronized void registerModelLayer(ModelLayerLocation location, TexturedLayerDefinitionProvider provider) {
        MAP.put(location, provider);
    }

    public static synchronized void apply(EntityRenderersEvent.RegisterLayerDefinitions event) {
        MAP.forEach((loc, prov) -> event.registerLayerDefinition(loc, prov::createLayerDefinition));
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createLayerDefinition();
    }
}
