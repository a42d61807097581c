/*
 * Draws the Sky Wisp with a SkyWispModel baked from LAYER and one fixed texture. It uses a plain
 * LivingEntityRenderState because the model reads only base fields such as ageInTicks and
 * walkAnimationSpeed.
 */
package com.soldelio.jrhfantasy.client.eclipse;

import com.soldelio.jrhfantasy.eclipse.SkyWispEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * Sky Wisp renderer: no shadow, and block light pinned to 15 so the wisp always
 * renders fully lit.
 */
public class SkyWispRenderer extends MobRenderer<SkyWispEntity, LivingEntityRenderState, SkyWispModel> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "sky_wisp"), "main");
    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/eclipse/sky_wisp.png");

    public SkyWispRenderer(EntityRendererProvider.Context ctx) {
        // A shadow radius of 0.0 is what removes the shadow.
        super(ctx, new SkyWispModel(ctx.bakeLayer(LAYER)), 0.0f);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }

    @Override
    protected int getBlockLightLevel(SkyWispEntity entity, BlockPos pos) {
        // Ignores both entity and pos. 15 is the top of the 0 to 15 block-light range, so dark
        // surroundings never dim the wisp.
        return 15;
    }
}
