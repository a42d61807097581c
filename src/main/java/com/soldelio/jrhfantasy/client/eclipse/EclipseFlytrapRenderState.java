package com.soldelio.jrhfantasy.client.eclipse;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Render state for the Eclipse Flytrap. */
public class EclipseFlytrapRenderState extends LivingEntityRenderState {
    /** Bite animation timer (0 = inactive); drives the jaw snap. */
    public float bite;
    /** Lash animation timer (0 = inactive); drives the vine sweep. */
    public float lash;
}
