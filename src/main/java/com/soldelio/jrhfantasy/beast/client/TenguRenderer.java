/*
 * Draws the Tengu through a plain MobRenderer. Each frame, extractRenderState copies the entity's
 * role and held items into a BeastRenderState. That captured role is then used twice: TenguModel
 * shows the matching gear set, and getTextureLocation picks the skin. Unlike the minotaur,
 * thri-kreen and troll renderers, this one scales the pose stack itself and adds no held-item
 * layer.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.TenguEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renderer for {@link TenguEntity}. The role and held-item state are copied into
 * {@link BeastRenderState} during {@link #extractRenderState}, and both
 * {@link #getTextureLocation} and the model read only that captured copy.
 */
public class TenguRenderer extends MobRenderer<TenguEntity, BeastRenderState, TenguModel> {

    public static final ModelLayerLocation TENGU_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "tengu"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/tengu.png");
    private static final Identifier TEXTURE_GUARD = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/tengu_guard.png");
    private static final Identifier TEXTURE_NORMAL = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/tengu_normal.png");

    /**
     * A uniform factor, so the model keeps its proportions while its size changes.
     */
    private static final float MODEL_SCALE = 1.2472885F;

    public TenguRenderer(EntityRendererProvider.Context context) {
        // The 0.4f argument is MobRenderer's shadow radius.
        super(context, new TenguModel(context.bakeLayer(TENGU_LAYER)), 0.4f);
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // This runs after super.scale, so the factor multiplies whatever scale the parent has
        // already applied.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(TenguEntity entity, BeastRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Held-item data is resolved through this renderer's itemModelResolver and stored on the
        // same state object.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);

        // Map the entity's role onto the model's role.
        state.tenguRole = switch (entity.role()) {
            case GUARD -> TenguModel.Role.GUARD;
            case TRADESFOLK -> TenguModel.Role.TRADESFOLK;
            case UNDEFINED_TRADER -> TenguModel.Role.UNDEFINED_TRADER;
            // Any entity role not listed above becomes NORMAL.
            default -> TenguModel.Role.NORMAL;
        };
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        // GUARD and NORMAL each get their own skin. TRADESFOLK and UNDEFINED_TRADER both use the
        // base texture and differ only in the gear the model shows.
        if (state.tenguRole == TenguModel.Role.GUARD) {
            return TEXTURE_GUARD;
        }
        if (state.tenguRole == TenguModel.Role.NORMAL) {
            return TEXTURE_NORMAL;
        }
        return TEXTURE;
    }
}
