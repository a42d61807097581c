/*
 * Renders the gnoll king with the plain gnoll's model and baked layer, but with its own texture
 * and a held-item layer. It reuses GnollRenderState and marks every state it extracts as crowned.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.GnollKingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

public class GnollKingRenderer extends ArmedMobRenderer<GnollKingEntity, GnollRenderState, GnollModel> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy",
            "textures/entity/gnoll_king.png");

    public GnollKingRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GnollModel(ctx.bakeLayer(GnollRenderer.GNOLL_LAYER)), 0.5f, TEXTURE, UNSCALED, GnollRenderState::new);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public void extractRenderState(GnollKingEntity entity, GnollRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The flag is set after the base extraction, so every gnoll king state comes out crowned.
        state.crowned = true;
    }
}
