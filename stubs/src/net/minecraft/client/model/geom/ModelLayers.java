// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.animal.equine.AbstractEquineModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation HORSE = new ModelLayerLocation(Identifier.withDefaultNamespace("horse"), "main");
    public static final ModelLayerLocation ZOMBIE = new ModelLayerLocation(Identifier.withDefaultNamespace("zombie"), "main");

    /** The host's own layer definitions for the layers above. */
    public static Map<ModelLayerLocation, LayerDefinition> definitions() {
        // Just these two layers here, whereas the game defines one for every layer it registers.
        return Map.of(
                HORSE, LayerDefinition.create(AbstractEquineModel.createBodyMesh(CubeDeformation.NONE), 64, 64),
                ZOMBIE, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64));
    }
}
