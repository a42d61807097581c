package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/**
 * Per-frame render snapshot for the {@link GoblinModel}; adds the upright-stance flag.
 */
public class GoblinRenderState extends ArmedEntityRenderState {
    /** Whether the Goblin is drawn standing upright. */
    public boolean upright;
}
