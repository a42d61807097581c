package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Per-frame state for any winged critter. Species differences live in the
 * {@link WingedDims} the model is constructed with, plus the species'
 * {@code wildlife/<species>.png} sheet.
 */
public class WingedRenderState extends LivingEntityRenderState {
    /** Texture for this species at the model's {@code sheetW×sheetH} layout. */
    public Identifier texture;
    /** 0 at rest; rises when the entity is actually moving to drive wing beat strength. */
    public float flySpeed;
}
