/*
 * Draws the zombie dwarf with the tier-3 dwarf model in its zombie pose, a fixed texture and its
 * held items. Each frame the render state is filled first with base mob data and then with
 * armed-entity data, and the item-in-hand layer draws from the latter.
 */
package com.soldelio.jrhfantasy.client.undead;

import com.soldelio.jrhfantasy.client.dwarf.DwarfTier3Model;
import com.soldelio.jrhfantasy.entity.undead.ZombieDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class ZombieDwarfRenderer extends MobRenderer<ZombieDwarfEntity, ZombieDwarfRenderState, DwarfTier3Model<ZombieDwarfRenderState>> {
    /**
     * The constructor bakes the model from this key, so a layer definition must be registered
     * under it.
     */
    public static final ModelLayerLocation ZOMBIE_DWARF_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "zombie_dwarf"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/zombie_dwarf.png");

    public ZombieDwarfRenderer(EntityRendererProvider.Context ctx) {
        // The third argument is the shadow radius.
        super(ctx, new ZombieDwarfModel(ctx.bakeLayer(ZOMBIE_DWARF_LAYER)), 0.5F);
        this.addLayer(new ItemInHandLayer(this));
    }

    @Override
    public ZombieDwarfRenderState createRenderState() {
        return new ZombieDwarfRenderState();
    }

    @Override
    public void extractRenderState(ZombieDwarfEntity entity, ZombieDwarfRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Fills the held-item fields that the item-in-hand layer added in the constructor reads.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);
    }

    @Override
    public Identifier getTextureLocation(ZombieDwarfRenderState renderState) {
        return TEXTURE;
    }
}
