/*
 * Draws the architect dwarf on a DwarfTier3Model baked from its own stout layer, with a fixed
 * architect texture and an ItemInHandLayer for held items.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.client.ArmedMobRenderer;
import com.soldelio.jrhfantasy.entity.dwarf.ArchitectDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Architect dwarf renderer on the stout rig, with held items rendered in hand.
 */
public class ArchitectDwarfRenderer
        extends ArmedMobRenderer<ArchitectDwarfEntity, ArchitectDwarfRenderState, DwarfTier3Model<ArchitectDwarfRenderState>> {

    public static final ModelLayerLocation ARCHITECT_STOUT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "architect_dwarf_stout"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/architect_dwarf.png");

    /**
     * The texture, UNSCALED and a constructor reference for ArchitectDwarfRenderState are handed
     * to ArmedMobRenderer. Because the state type is ArchitectDwarfRenderState,
     * DwarfTier3Model.setupAnim shows the hat part whenever the baked layer has a helmet part.
     */
    public ArchitectDwarfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DwarfTier3Model<>(ctx.bakeLayer(ARCHITECT_STOUT_LAYER)),
                0.5F, TEXTURE, UNSCALED, ArchitectDwarfRenderState::new);
        this.addLayer(new ItemInHandLayer<>(this));
    }
}
