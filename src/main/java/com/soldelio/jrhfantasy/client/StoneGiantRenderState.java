package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/** Render state for the stone giant; extends the armed state so it can draw its held item. */
public class StoneGiantRenderState extends ArmedEntityRenderState {
    /** True while the pound wind-up pose holds. */
    public boolean poundWindup;
    /** True while the giant is dormant. */
    public boolean dormant;
    /** True while the boulder-throw wind-up pose holds. */
    public boolean boulderThrowWindup;
    /** Wind-up timer from the entity, used for the telegraph progress. */
    public int windupTicks;
}
