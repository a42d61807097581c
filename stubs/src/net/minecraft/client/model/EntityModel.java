// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * This stub can be built directly, unlike the host's abstract entity model.
 */
public class EntityModel<T extends EntityRenderState> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;

    protected EntityModel(ModelPart root) {
        this(root, RenderTypes::entityCutoutNoCull);
    }

    protected EntityModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public ModelPart root() {
        return root;
    }

    public final RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    /** Restores every part's baked pose; subclasses pose the parts after calling this. */
    public void setupAnim(T state) {
        resetPose();
    }

    public final void resetPose() {
        for (ModelPart part : allParts) part.resetPose();
    }
}
