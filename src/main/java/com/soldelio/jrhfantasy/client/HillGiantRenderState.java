package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/**
 * Render state for {@link HillGiantModel}, carrying the entity's telegraph flags.
 */
public class HillGiantRenderState extends ArmedEntityRenderState {
    /** copied from {@code HillGiantEntity.isPoundWindup()}. */
    public boolean poundWindup;
    /** copied from {@code HillGiantEntity.isDormant()}. */
    public boolean dormant;
    /** copied from {@code HillGiantEntity.isEnraged()}. */
    public boolean enraged;
    /** copied from {@code HillGiantEntity.isFleeingSynced()}. */
    public boolean fleeing;
    /** the entity's pound-windup tick count. */
    public int windupTicks;
}
