// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EquineRenderState;

public class HorseModel extends AbstractEquineModel<EquineRenderState> {
    public HorseModel(ModelPart root) {
        super(root);
    }
}
