/*
 * Draws the recruiter dwarf by baking a DwarfTier3Model from the recruiter's layer. That model
 * goes to ArmedMobRenderer with a single texture and a RecruiterDwarfRenderState factory, and the
 * held-item layer is added afterwards.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.client.ArmedMobRenderer;
import com.soldelio.jrhfantasy.entity.dwarf.RecruiterDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Renders the recruiter as a stout dwarf ({@link DwarfTier3Model}) with its held item.
 */
public class RecruiterDwarfRenderer
        extends ArmedMobRenderer<RecruiterDwarfEntity, RecruiterDwarfRenderState, DwarfTier3Model<RecruiterDwarfRenderState>> {

    /**
     * This id must have a registered layer definition, or bakeLayer in the constructor cannot
     * build the model.
     */
    public static final ModelLayerLocation RECRUITER_STOUT_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "recruiter_dwarf_stout"), "main");

    /**
     * Every recruiter uses this one texture; no per-entity variant is chosen.
     */
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/recruiter_dwarf.png");

    public RecruiterDwarfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DwarfTier3Model<>(ctx.bakeLayer(RECRUITER_STOUT_LAYER)), 0.5f,
                TEXTURE, UNSCALED, RecruiterDwarfRenderState::new);
        this.addLayer(new ItemInHandLayer(this));
    }
}
