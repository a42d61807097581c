/*
 * Draws the Eclipse Flytrap with an EclipseFlytrapModel baked from LAYER and one fixed texture.
 * Each frame, the base extraction fills the living-entity state, then the entity's bite and lash
 * timers are copied in for the model's setupAnim to read.
 */
package com.soldelio.jrhfantasy.client.eclipse;

import com.soldelio.jrhfantasy.eclipse.EclipseFlytrapEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

/**
 * Eclipse Flytrap renderer; copies the entity's bite and lash timers into the render state.
 */
public class EclipseFlytrapRenderer extends MobRenderer<EclipseFlytrapEntity, EclipseFlytrapRenderState, EclipseFlytrapModel> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "eclipse_flytrap"), "main");
    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/eclipse/eclipse_flytrap.png");

    public EclipseFlytrapRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new EclipseFlytrapModel(ctx.bakeLayer(LAYER)), 1.0f);
    }

    @Override
    public EclipseFlytrapRenderState createRenderState() {
        return new EclipseFlytrapRenderState();
    }

    @Override
    public void extractRenderState(EclipseFlytrapEntity entity, EclipseFlytrapRenderState state, float partialTick) {
        // This runs first so that ageInTicks and the look angles the model reads are filled before
        // the timers.
        super.extractRenderState(entity, state, partialTick);
        // The timers are copied as-is, with no partialTick blending. For example, a bite of 2.5
        // gives a jaw opening of 0.9 * 2.5 / 5 = 0.45.
        state.bite = entity.biteAnim;
        state.lash = entity.lashAnim;
    }

    @Override
    public Identifier getTextureLocation(EclipseFlytrapRenderState state) {
        return TEXTURE;
    }
}
