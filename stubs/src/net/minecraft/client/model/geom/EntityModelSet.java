// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The client's entity model layers by location: the host's own and those the layer-definition registration added. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>(ModelLayers.definitions());

    public Map<ModelLayerLocation, LayerDefinition> roots() {
        return roots;
    }
}
