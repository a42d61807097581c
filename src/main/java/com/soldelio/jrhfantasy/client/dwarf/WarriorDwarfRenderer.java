/*
 * Draws the warrior dwarf. The constructor bakes a DwarfTier3Model from the warrior layer and
 * gives it to ArmedMobRenderer, along with the single warrior texture and a
 * WarriorDwarfRenderState constructor reference.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.client.ArmedMobRenderer;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Renders the warrior dwarf as a stout dwarf ({@link DwarfTier3Model}) with its held item.
 * Per-instance state is supplied via {@link WarriorDwarfRenderState}.
 */
public class WarriorDwarfRenderer
        extends ArmedMobRenderer<WarriorDwarfEntity, WarriorDwarfRenderState, DwarfTier3Model<WarriorDwarfRenderState>> {

    /**
     * bakeLayer in the constructor needs a definition registered under this id and the "main"
     * layer name.
     */
    public static final ModelLayerLocation WARRIOR_STOUT_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "warrior_dwarf_stout"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/warrior_dwarf.png");

    public WarriorDwarfRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DwarfTier3Model<>(ctx.bakeLayer(WARRIOR_STOUT_LAYER)), 0.5f,
                TEXTURE, UNSCALED, WarriorDwarfRenderState::new);
        // This is added after super because the layer takes this renderer as its parent and draws
        // held items on its model.
        this.addLayer(new ItemInHandLayer(this));
    }
}
