/*
 * Supplies the lich's client renderer: the constructor bakes LichModel from LICH_LAYER,
 * createRenderState gives the base MobRenderer a LichRenderState to fill, and the texture never
 * varies.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.LichEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class LichRenderer extends MobRenderer<LichEntity, LichRenderState, LichModel> {

    /**
     * ctx.bakeLayer finds the model geometry under this layer key.
     */
    public static final ModelLayerLocation LICH_LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "lich"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/lich.png");

    public LichRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5f is the shadow radius handed to MobRenderer.
        super(ctx, new LichModel(ctx.bakeLayer(LICH_LAYER)), 0.5f);
    }

    @Override
    public LichRenderState createRenderState() {
        return new LichRenderState();
    }

    @Override
    public Identifier getTextureLocation(LichRenderState state) {
        // The state argument is not read.
        return TEXTURE;
    }
}
