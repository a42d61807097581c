package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;
import com.soldelio.jrhfantasy.client.r0.GearPaths;
import com.soldelio.jrhfantasy.entity.dwarf.TraderDwarfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renderer for the {@link TraderDwarfEntity}. The held item comes from {@link ItemInHandLayer};
 * the variant's texture and gear key are copied into the render state in
 * {@link #extractRenderState}.
 */
public class TraderDwarfRenderer extends MobRenderer<TraderDwarfEntity, TraderDwarfRenderState, DwarfTier3Model<TraderDwarfRenderState>> {
    public static final ModelLayerLocation TRADER_STOUT_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "trader_dwarf_stout"), "main");

    public TraderDwarfRenderer(EntityRendererProvider.Context ctx) {
        // Unlike the other dwarf renderers, this model is baked from CreatureLayers.traderDwarf() with
        // GearPaths.TRADER, not from ctx.bakeLayer. Shadow radius 0.5.
        super(ctx, new DwarfTier3Model<>(CreatureLayers.traderDwarf().bakeRoot(), GearPaths.TRADER), 0.5f);
        this.addLayer(new ItemInHandLayer(this));
    }

    @Override
    public TraderDwarfRenderState createRenderState() {
        return new TraderDwarfRenderState();
    }

    @Override
    public void extractRenderState(TraderDwarfEntity entity, TraderDwarfRenderState state, float partialTick) {
        // The base renderer fills the living-entity fields first. The variant and held-item data
        // are added after it.
        super.extractRenderState(entity, state, partialTick);
        state.texture = entity.getVariant().texture();
        state.gearKey = entity.getVariant().serializedName();
        // This is a plain MobRenderer, so this call is what fills the arm and item fields that
        // ItemInHandLayer reads.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
    }

    @Override
    public Identifier getTextureLocation(TraderDwarfRenderState state) {
        // The texture is per variant, copied from the entity in extractRenderState.
        return state.texture;
    }
}
