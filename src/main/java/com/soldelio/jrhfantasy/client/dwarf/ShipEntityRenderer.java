package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * Renders the dwarven ship. Builds on {@link AbstractBoatRenderer}, swapping in the ship model and
 * texture and clearing the boat's bubble and damage wobble fields.
 */
public class ShipEntityRenderer extends AbstractBoatRenderer {

    /**
     * The ship's layer definition has to be registered under this same location, or bakeLayer has
     * nothing to bake.
     */
    public static final ModelLayerLocation SHIP_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_ship"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/dwarven_ship.png");

    private final ShipEntityModel model;

    public ShipEntityRenderer(final EntityRendererProvider.Context context) {
        // The texture goes to the boat renderer, which draws it on whatever model() returns below.
        super(context, TEXTURE);
        this.model = new ShipEntityModel(context.bakeLayer(SHIP_LAYER));
    }

    @Override
    protected EntityModel<BoatRenderState> model() {
        return model;
    }

    @Override
    public void extractRenderState(final AbstractBoat entity, final BoatRenderState state, final float partialTicks) {
        // super runs first, so the zeroing below overrides the bubble and hurt values it copied
        // from the entity.
        super.extractRenderState(entity, state, partialTicks);
        // The ship neither tilts for bubbles nor wobbles when hit.
        state.bubbleAngle = 0.0F;
        state.hurtTime = 0.0F;
        state.damageTime = 0.0F;
    }
}
