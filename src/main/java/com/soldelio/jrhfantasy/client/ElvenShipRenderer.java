/*
 * Boat renderer that replaces the vanilla boat model with the ship model baked from its own layer.
 * It passes the ship texture to the parent. After the parent extracts the render state, it zeroes
 * the wobble fields, so the ship always renders level.
 */
package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * Elven Ship renderer. Geometry in {@link ElvenShipModel#createBodyLayer()}, baked from {@link #SHIP_LAYER};
 * texture {@code elven_ship.png}.
 */
public class ElvenShipRenderer extends AbstractBoatRenderer {
	/**
	 * Layer location that the constructor's bakeLayer call looks up.
	 */
	public static final ModelLayerLocation SHIP_LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("jrhfantasy", "ship"), "main");

	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/elven_ship.png");

	private final ElvenShipModel model;

	public ElvenShipRenderer(EntityRendererProvider.Context context) {
		super(context, TEXTURE);
		// Baked once, when the renderer is constructed.
		this.model = new ElvenShipModel(context.bakeLayer(SHIP_LAYER));
	}

	@Override
	protected EntityModel<BoatRenderState> model() {
		// The boat renderer draws whatever this returns, so the ship mesh replaces the vanilla
		// boat model.
		return this.model;
	}

	/** Clears the vanilla damage wobble and bubble angle so the ship does not rock. */
	@Override
	public void extractRenderState(AbstractBoat boat, BoatRenderState renderState, float partialTicks) {
		// Zeroing must follow the parent call, which fills these fields from the boat and would
		// otherwise overwrite them.
		super.extractRenderState(boat, renderState, partialTicks);
		renderState.bubbleAngle = 0.0f;
		renderState.hurtTime = 0.0f;
		renderState.damageTime = 0.0f;
	}
}
