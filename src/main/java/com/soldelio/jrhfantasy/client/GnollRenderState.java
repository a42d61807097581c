package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/**
 * Per-frame render snapshot for the {@link GnollModel}; adds the King's crown toggle.
 */
public class GnollRenderState extends ArmedEntityRenderState {
    /** Whether the crown is drawn (the King tier). */
    public boolean crowned;
}
