package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Render state for the wildlife quadrupeds. The common animation inputs come from
 * {@link LivingEntityRenderState}; only species-specific data lives here.
 */
public class QuadrupedRenderState extends LivingEntityRenderState {
    /** Per-variant texture, resolved in the renderer's extract step so getTextureLocation stays a field read. */
    public Identifier texture;
    /** Total number of tails; only kitsune have more than one. */
    public int tails = 1;
    /** Attack-swing progress from the entity, driving the jaw bite. */
    public float swing;
}
