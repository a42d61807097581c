/*
 * Renders a sea creature through a SwimmerModel built from the baked layer and the species' dims,
 * with a texture path fixed once from the species name. Each frame, extractRenderState copies that
 * texture and the entity's movement speed into a SwimmerRenderState for the model to read.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Renders every sea creature with one {@link SwimmerModel}. The species fixes the
 * geometry and texture; the entity's movement speed is passed on to drive the
 * model's swim sweep.
 */
public class SwimmerRenderer extends MobRenderer<Mob, SwimmerRenderState, SwimmerModel> {

    private final Identifier texture;

    public SwimmerRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, SwimmerDims dims) {
        // The shadow radius is seg1 width over 16 plus 0.10; for the shark, width 7 gives 7/16 +
        // 0.10 = 0.5375.
        super(ctx, new SwimmerModel(ctx.bakeLayer(layer), dims), dims.seg1().w() / 16.0F + 0.10F);
        this.texture = Identifier.fromNamespaceAndPath("jrhfantasy",
                "textures/entity/wildlife/" + dims.species() + ".png");
    }

    @Override
    public SwimmerRenderState createRenderState() {
        return new SwimmerRenderState();
    }

    @Override
    public void extractRenderState(Mob entity, SwimmerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.texture = this.texture;
        Vec3 d = entity.getDeltaMovement();
        // This is the full 3D length of the movement vector, so vertical motion counts too: (0.3,
        // 0, 0.4) gives 0.5, and a still entity gives 0.
        state.swimSpeed = (float) Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
    }

    @Override
    public Identifier getTextureLocation(SwimmerRenderState state) {
        return this.texture;
    }
}
