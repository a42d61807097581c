package com.soldelio.jrhfantasy.client.drake;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Filled each frame by BlinkDrakeRenderer.extractRenderState.
 */
public class BlinkDrakeRenderState extends LivingEntityRenderState {
    /** Speed (blocks/tick) of the full velocity, vertical part included. */
    public float flySpeed;
}
