/*
 * Renders the drider with DriderModel and fills its own State subclass each frame, so the model
 * can read the aggressive flag along with held items and pose data. createRenderState must keep
 * returning that subclass; otherwise the instanceof checks here and in DriderModel.setupAnim leave
 * aggressive false.
 */
package com.soldelio.jrhfantasy.client.drow;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Drider renderer, with an eyes layer and held items. */
public class DriderRenderer extends MobRenderer<Mob, ArmedEntityRenderState, DriderModel> {

    public static final ModelLayerLocation DRIDER_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "drider"), "main");
    public static final Identifier DRIDER_TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/drider.png");

    /** Extracted per entity frame: whether the drider is aggressive. */
    public static class State extends ArmedEntityRenderState {
        /**
         * Copied from Mob.isAggressive during extraction; setupAnim reads it to aim the arms and
         * show the bow.
         */
        public boolean aggressive;
    }

    public DriderRenderer(final EntityRendererProvider.Context context) {
        // 0.8F is the shadow radius passed to MobRenderer.
        super(context, new DriderModel(context.bakeLayer(DRIDER_LAYER)), 0.8F);
        this.addLayer(new DrowEyesLayer<>(this, "drider"));
    }

    @Override
    public void extractRenderState(final Mob entity, final ArmedEntityRenderState state, final float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Fills the held-item states that the model's translateToHand then places in the hands.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);
        if (state instanceof DriderRenderer.State ds) {
            ds.aggressive = entity.isAggressive();
        }
    }

    @Override
    protected AABB getBoundingBoxForCulling(final Mob entity, final float partialTick) {
        // Culling uses a box 3 blocks wider on each horizontal side and 3.4 blocks taller than the
        // hitbox, so the long legs and raised torso still render when only they are in view.
        return entity.getBoundingBox().inflate(3.0, 0.0, 3.0).expandTowards(0.0, 3.4, 0.0);
    }

    @Override
    public ArmedEntityRenderState createRenderState() {
        return new DriderRenderer.State();
    }

    @Override
    public Identifier getTextureLocation(final ArmedEntityRenderState state) {
        return DRIDER_TEXTURE;
    }
}
