package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Per-frame render data for the upright bipeds: the living-entity state plus the species texture.
 */
public class BipedRenderState extends LivingEntityRenderState {
    /**
     * Set on every frame from the renderer's species texture.
     */
    public Identifier texture;
}
