/*
 * Renders the hobgoblin with the goblin's model, baked layer and render state type, changing only
 * the texture. After the shared extraction it forces the upright flag on, so the model poses it
 * differently from a goblin.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.HobgoblinEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Hobgoblin reuses {@link GoblinRenderState} + {@link GoblinModel} and sets
 * {@link GoblinRenderState#upright} on every frame.
 */
public class HobgoblinRenderer extends ArmedMobRenderer<HobgoblinEntity, GoblinRenderState, GoblinModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/hobgoblin.png");

    public HobgoblinRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GoblinModel(ctx.bakeLayer(GoblinRenderer.GOBLIN_LAYER)),
                0.5f, TEXTURE, UNSCALED, GoblinRenderState::new);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public void extractRenderState(HobgoblinEntity entity, GoblinRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Set after super so it overrides any value the shared extraction wrote into the reused
        // state object.
        state.upright = true;
    }
}
