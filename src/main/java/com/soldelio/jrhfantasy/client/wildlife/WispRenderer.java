/*
 * Draws the wisp Mob with a WispModel baked from one fixed layer and one fixed texture. It casts
 * no shadow, because the shadow radius is 0, and is always drawn at full block light.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * Fullbright renderer for the wisp, using its own model layer and texture.
 */
public class WispRenderer extends MobRenderer<Mob, WispRenderState, WispModel> {

    /**
     * The constructor bakes the model from this jrhfantasy:wisp location with the "main" layer
     * name.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "wisp"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/wildlife/wisp.png");

    public WispRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new WispModel(ctx.bakeLayer(LAYER)), 0.0F);
    }

    @Override
    public WispRenderState createRenderState() {
        return new WispRenderState();
    }

    @Override
    public Identifier getTextureLocation(WispRenderState state) {
        return TEXTURE;
    }

    @Override
    protected int getBlockLightLevel(Mob mob, BlockPos blockPos) {
        // Returning the maximum block light makes the wisp render fullbright wherever it is.
        return 15;
    }
}
