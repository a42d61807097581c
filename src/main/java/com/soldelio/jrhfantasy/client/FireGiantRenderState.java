package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/**
 * Render state for {@link FireGiantRenderer}: the armed-entity state plus a dormancy flag and
 * a drawn-axe flag used by {@link FireGiantModel}.
 */
public class FireGiantRenderState extends ArmedEntityRenderState {

    /** True while the giant is dormant; the model then skips all animation. */
    public boolean dormant;
    /** True while the great axe is drawn; the arms then take the two-handed grip pose. */
    public boolean drawnAxe;

}
