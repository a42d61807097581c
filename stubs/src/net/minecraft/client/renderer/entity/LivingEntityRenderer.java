// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final ItemModelResolver itemModelResolver;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.itemModelResolver = context.getItemModelResolver();
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.yHeadRot - entity.yBodyRot;
        state.xRot = entity.getXRot();
        state.isBaby = entity.isBaby();
        state.scale = entity.getScale();
        state.ageScale = state.isBaby ? 0.5f : 1f;
    }

    /** Poses the model and hands it and its layers to the collector; the host draws nothing. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // The game also scales by state.scale here and tilts dying or sleeping entities, while
        // this stub only turns by body yaw.
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        poseStack.scale(-1f, -1f, 1f);
        scale(state, poseStack);
        poseStack.translate(0f, -1.501f, 0f);
        model.setupAnim(state);
        RenderType type = model.renderType(getTextureLocation(state));
        // The overlay is fixed at none and isInvisible is ignored, while the game shows the hurt
        // flash and skips models the viewer cannot see.
        collector.submitModel(model, state, poseStack, type, state.lightCoords, OverlayTexture.NO_OVERLAY,
                getModelTint(state), null, state.outlineColor);
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        poseStack.rotate(Axis.YP.rotationDegrees(180f - bodyRot));
    }

    protected void scale(S state, PoseStack poseStack) {
    }

    protected int getModelTint(S state) {
        return -1;
    }
}
