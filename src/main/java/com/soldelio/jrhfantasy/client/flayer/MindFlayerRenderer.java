/*
 * Draws the mind flayer mob as an armed humanoid, reusing the high-elf guard render state and
 * model type. Each frame, extractRenderState fills a pooled state with living-entity data, then
 * with held-item and arm-pose data through the humanoid helper. The item-in-hand layer added in
 * the constructor then draws from that state. One fixed texture sheet is used throughout.
 */
package com.soldelio.jrhfantasy.client.flayer;

import com.soldelio.jrhfantasy.client.HighElfGuardModel;
import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;
import com.soldelio.jrhfantasy.entity.flayer.MindFlayerEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;

public class MindFlayerRenderer extends MobRenderer<MindFlayerEntity, HighElfGuardRenderState, HighElfGuardModel> {

    public static final ModelLayerLocation FLAYER_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "mind_flayer"), "main");

    public static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/mind_flayer.png");

    private final ItemModelResolver itemModelResolver;

    public MindFlayerRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5f is the shadow radius, and the baked flayer model has to be assignable to
        // HighElfGuardModel for this call to compile.
        super(ctx, new MindFlayerModel(ctx.bakeLayer(FLAYER_LAYER)), 0.5f);
        this.itemModelResolver = ctx.getItemModelResolver();
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public HighElfGuardRenderState createRenderState() {
        return new HighElfGuardRenderState();
    }

    @Override
    public void extractRenderState(MindFlayerEntity entity, HighElfGuardRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Runs after super so the base living data is already set, then adds the held items and
        // arm poses that ItemInHandLayer reads, using the resolver captured in the constructor.
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTicks, this.itemModelResolver);
        state.texture = TEXTURE;
    }

    @Override
    public Identifier getTextureLocation(HighElfGuardRenderState state)  {
        return TEXTURE;
    }
}
