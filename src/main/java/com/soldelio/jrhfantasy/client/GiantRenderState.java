package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ZombieRenderState;

/**
 * Render state for {@link GiantModel}, based on {@link ZombieRenderState}.
 *
 * <p>One extra field: {@link #poundWindup}, which makes the model raise both arms.</p>
 */
public class GiantRenderState extends ZombieRenderState {
    /** True while the pound windup pose is shown. */
    public boolean poundWindup = false;
}
