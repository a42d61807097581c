package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class FrostGiantRenderState extends ArmedEntityRenderState {
    /**
     * While true, the model swaps the overhead chop for the stomp telegraph.
     */
    public boolean poundWindup;
    /** Dormant giants keep the rest pose. */
    public boolean dormant;
    /** Extracted here so the model can drive the pound arm-raise onto the strike. */
    public int windupTicks;
}
