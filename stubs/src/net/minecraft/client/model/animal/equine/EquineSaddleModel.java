// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.state.EquineRenderState;

public class EquineSaddleModel extends AbstractEquineModel<EquineRenderState> {
    public EquineSaddleModel(ModelPart root) {
        super(root);
    }

    /** The horse mesh grown a little, which the saddle texture wraps. */
    public static LayerDefinition createSaddleLayer() {
        return LayerDefinition.create(createBodyMesh(new CubeDeformation(0.5f)), 64, 64);
    }
}
