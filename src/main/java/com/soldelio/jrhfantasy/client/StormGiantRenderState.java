package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class StormGiantRenderState extends ArmedEntityRenderState {
    /** Pound windup in progress — drives arm animation. */
    public boolean poundWindup;
    /** Lightning call in progress — replaces the arm swing with the two-hand overhead reach. */
    public boolean lightningCalling;
    /** Dormant — the model skips animation. */
    public boolean dormant;
    /**
     * Ticks into the windup. The model maps these to progress over 15 ticks.
     */
    public int windupTicks;
}
