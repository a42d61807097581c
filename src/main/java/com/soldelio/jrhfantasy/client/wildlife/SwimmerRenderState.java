package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Per-frame render state for the sea-creature family. Carries the species texture
 * plus how fast the body is moving, which {@link SwimmerModel} turns into the swim
 * sweep.
 */
public class SwimmerRenderState extends LivingEntityRenderState {
    /** The species' single texture. */
    public Identifier texture;

    /** Movement speed magnitude (blocks/tick) — 0 at rest. */
    public float swimSpeed;
}
