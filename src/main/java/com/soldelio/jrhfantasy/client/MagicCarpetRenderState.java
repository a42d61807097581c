/*
 * Carpet render state, adding a yaw field yRot to the base entity state.
 */
package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class MagicCarpetRenderState extends EntityRenderState {
    public float yRot;
}
