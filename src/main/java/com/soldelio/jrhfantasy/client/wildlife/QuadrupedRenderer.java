/*
 * Renders each quadruped from its own baked layer and dims. The constructor builds the model and
 * sets the shadow radius from the body width. Each frame, extractRenderState copies the texture,
 * tail count and attack swing into a QuadrupedRenderState. The model and getTextureLocation then
 * read only that state. Babies scale the pose and the shadow by the same ageScale.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import com.soldelio.jrhfantasy.entity.magical.KitsuneEntity;
import com.soldelio.jrhfantasy.entity.wildlife.BearEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * One renderer for every quadruped built from a {@link QuadrupedDims}, constructed with the entry's
 * own baked layer and dims. The texture is chosen per species, with a per-variant texture for bears.
 */
public class QuadrupedRenderer extends MobRenderer<Mob, QuadrupedRenderState, QuadrupedModel> {

    private final Identifier texture;
    private final boolean isBear;
    private final boolean isKitsune;

    public QuadrupedRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, QuadrupedDims dims) {
        // The body width in model pixels is divided by 16 to give blocks, then 0.15 is added; a
        // body 16 wide gives a 1.15 shadow radius.
        super(ctx, new QuadrupedModel(ctx.bakeLayer(layer)), dims.body().w() / 16f + 0.15f);
        this.texture = tex(dims.species()); // default; the bear swaps in a per-variant texture
        this.isBear = "bear".equals(dims.species());
        this.isKitsune = "kitsune".equals(dims.species());
    }

    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/wildlife/" + name + ".png");
    }

    @Override
    public QuadrupedRenderState createRenderState() {
        return new QuadrupedRenderState();
    }

    @Override
    public void extractRenderState(Mob entity, QuadrupedRenderState state, float pt) {
        super.extractRenderState(entity, state, pt);
        // Bear variant 1 selects the black texture and any other variant falls back to brown;
        // every other species uses the texture fixed in the constructor.
        if (isBear && entity instanceof BearEntity bear) {
            String t;
            t = switch (bear.getVariant()) {
                case 1 -> "bear_black";
                default -> "bear_brown";
            };
            state.texture = tex(t);
        } else {
            state.texture = this.texture;
        }
        // Any entity that is not a kitsune reports one tail, so the model's extra-tail count
        // (tails minus one) is zero and they stay hidden.
        state.tails = isKitsune && entity instanceof KitsuneEntity k
                ? k.getTails() : 1;
        state.swing = entity.getSwingAnimation(pt);
    }

    @Override
    protected void scale(QuadrupedRenderState state, PoseStack pose) {
        super.scale(state, pose);
        // After the base scaling, babies shrink the whole pose by ageScale; getShadowRadius
        // applies the same factor so the shadow matches.
        if (state.isBaby) {
            pose.scale(state.ageScale, state.ageScale, state.ageScale);
        }
    }

    @Override
    protected float getShadowRadius(QuadrupedRenderState state) {
        float r = super.getShadowRadius(state);
        return state.isBaby ? r * state.ageScale : r;
    }

    @Override
    public Identifier getTextureLocation(QuadrupedRenderState state) {
        return state.texture;
    }
}
