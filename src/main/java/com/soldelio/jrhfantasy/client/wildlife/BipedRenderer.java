/*
 * Renders any upright-biped mob from a BipedDims spec. The model and shadow size come from the
 * dims, and the texture path is fixed per instance from the species name. Each frame copies that
 * texture into the state, and babies are shrunk by ageScale in both pose and shadow.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * One renderer shared by every upright-biped species. Each instance is given its model layer and
 * dims; the texture path is derived from the species name.
 */
public class BipedRenderer extends MobRenderer<Mob, BipedRenderState, BipedModel> {

    private final Identifier texture;

    public BipedRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, BipedDims dims) {
        // Shadow radius is body width in blocks plus 0.1. A penguin body 6 wide gives 6/16 + 0.1 =
        // 0.475.
        super(ctx, new BipedModel(ctx.bakeLayer(layer), dims), dims.body().w() / 16f + 0.1f);
        this.texture = Identifier.fromNamespaceAndPath("jrhfantasy",
                "textures/entity/wildlife/" + dims.species() + ".png");
    }

    @Override
    public BipedRenderState createRenderState() { return new BipedRenderState(); }

    @Override
    public void extractRenderState(Mob entity, BipedRenderState reusedState, float partialTick) {
        super.extractRenderState(entity, reusedState, partialTick);
        reusedState.texture = this.texture;
    }

    @Override
    protected void scale(BipedRenderState state, PoseStack pose) {
        super.scale(state, pose);
        // Baby shrinking is applied on top of the superclass scale, while adults keep only the
        // superclass scale.
        if (state.isBaby) {
            pose.scale(state.ageScale, state.ageScale, state.ageScale);
        }
    }

    @Override
    protected float getShadowRadius(BipedRenderState state) {
        float r = super.getShadowRadius(state);
        // Keeps the shadow in step with the baby scale, so a baby at ageScale 0.5 casts half the
        // adult radius.
        return state.isBaby ? r * state.ageScale : r;
    }

    @Override
    public Identifier getTextureLocation(BipedRenderState state) {
        return this.texture;
    }
}
