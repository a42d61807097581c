/*
 * Draws the Goblin entity with GoblinModel, following the same per-frame flow as the Gnoll
 * renderer. extractRenderState fills a GoblinRenderState with the base entity data, then with
 * held-item data for the ItemInHandLayer, and last clears the upright flag. The layer, the
 * resolver and the single texture are fixed at construction.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.GoblinEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;

/**
 * Renderer for the {@link GoblinEntity}.
 * <p>
 * Driven by the hand-built {@link GoblinModel}. Holds its own
 * {@link ModelLayerLocation}. The texture is {@code textures/entity/goblin.png}.
 */
public class GoblinRenderer
        extends MobRenderer<GoblinEntity, GoblinRenderState, GoblinModel> {

    /** Model layer for the Goblin model. */
    public static final ModelLayerLocation GOBLIN_LAYER =
            new ModelLayerLocation(
                    Identifier.fromNamespaceAndPath("jrhfantasy", "goblin"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy",
                    "textures/entity/goblin.png");

    /**
     * Held for the life of the renderer so each extraction can turn the entity's held items into
     * renderable item state.
     */
    private final ItemModelResolver itemModelResolver;

    public GoblinRenderer(EntityRendererProvider.Context ctx) {
        // Bakes GoblinModel from GOBLIN_LAYER, with a 0.5f shadow radius.
        super(ctx, new GoblinModel(ctx.bakeLayer(GOBLIN_LAYER)), 0.5f);
        this.itemModelResolver = ctx.getItemModelResolver();
        // Held items are attached at the hands the model reports through its ArmedModel
        // translateToHand.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public GoblinRenderState createRenderState() {
        return new GoblinRenderState();
    }

    @Override
    public void extractRenderState(GoblinEntity entity,
                                   GoblinRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Must follow the base extraction; it adds held-item data resolved through
        // itemModelResolver.
        ArmedEntityRenderState.extractArmedEntityRenderState(
                entity, state, itemModelResolver, partialTick);
        // Cleared on every extraction, so the upright stance is never set by this renderer.
        state.upright = false;
    }

    @Override
    public Identifier getTextureLocation(GoblinRenderState state) {
        return TEXTURE;
    }
}
