/*
 * Renders the blink drake with a model baked from its own layer and a single fixed texture. Each
 * frame, after the base renderer fills the shared fields, it also stores how fast the entity is
 * moving in the render state.
 */
package com.soldelio.jrhfantasy.client.drake;

import com.soldelio.jrhfantasy.entity.drake.BlinkDrakeEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public class BlinkDrakeRenderer extends MobRenderer<BlinkDrakeEntity, BlinkDrakeRenderState, BlinkDrakeModel> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "blink_drake"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/drake/blink_drake.png");

    public BlinkDrakeRenderer(EntityRendererProvider.Context ctx) {
        // The 0.0f shadow radius means the base renderer draws no ground shadow under the drake.
        super(ctx, new BlinkDrakeModel(ctx.bakeLayer(LAYER)), 0.0f);
    }

    @Override
    public BlinkDrakeRenderState createRenderState() {
        return new BlinkDrakeRenderState();
    }

    @Override
    public void extractRenderState(BlinkDrakeEntity entity, BlinkDrakeRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        Vec3 d = entity.getDeltaMovement();
        // This is the full 3D length of the velocity, so climbing and diving count too. For
        // example, movement (0.3, -0.4, 0) gives 0.5. It reads the current delta movement
        // directly, so partialTick does not smooth this value.
        state.flySpeed = (float) Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
    }

    @Override
    public Identifier getTextureLocation(BlinkDrakeRenderState state) {
        return TEXTURE;
    }
}
