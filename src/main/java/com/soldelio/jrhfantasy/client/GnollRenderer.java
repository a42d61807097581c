/*
 * Draws the Gnoll entity with the hand-built GnollModel. Each frame, extractRenderState copies
 * entity data into a GnollRenderState, adds held-item data for the ItemInHandLayer, and turns the
 * crown flag off before the model poses itself from that state. The model layer, the item resolver
 * and the fixed texture are all set up once, at construction.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.GnollEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;

/**
 * Renderer for the {@link GnollEntity}.
 * <p>
 * Driven by the hand-built {@link GnollModel}. Holds its own
 * {@link ModelLayerLocation}, also used by the King's renderer. The texture is
 * {@code textures/entity/gnoll.png}.
 */
public class GnollRenderer
        extends MobRenderer<GnollEntity, GnollRenderState, GnollModel> {

    /** Model layer for the Gnoll model. */
    public static final ModelLayerLocation GNOLL_LAYER =
            new ModelLayerLocation(
                    Identifier.fromNamespaceAndPath("jrhfantasy", "gnoll"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy",
                    "textures/entity/gnoll.png");

    /**
     * Taken from the renderer context in the constructor, so it is ready before any
     * extractRenderState call needs to resolve held-item models.
     */
    private final ItemModelResolver itemModelResolver;

    public GnollRenderer(EntityRendererProvider.Context ctx) {
        // The model is baked from the GNOLL_LAYER definition; 0.5f is the shadow radius.
        super(ctx, new GnollModel(ctx.bakeLayer(GNOLL_LAYER)), 0.5f);
        this.itemModelResolver = ctx.getItemModelResolver();
        // The held-item layer places items through GnollModel.translateToHand, at the end of the
        // posed arm.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public GnollRenderState createRenderState() {
        return new GnollRenderState();
    }

    @Override
    public void extractRenderState(GnollEntity entity,
                                   GnollRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Runs after the base extraction and adds the held-item data for both arms, resolved
        // through itemModelResolver.
        ArmedEntityRenderState.extractArmedEntityRenderState(
                entity, state, itemModelResolver, partialTick);
        // Reset on every extraction, so any state filled by this renderer draws the crown hidden.
        state.crowned = false;
    }

    @Override
    public Identifier getTextureLocation(GnollRenderState state) {
        return TEXTURE;
    }
}
