package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Per-frame render state for a dwarven wagon: heading plus the horse's walk animation. */
public class WagonRenderState extends EntityRenderState {

    /** Wagon heading in degrees. */
    public float yRot;

    /** Horse walk animation, copied from the entity to drive the horse model. */
    public float walkPos;
    /**
     * This is copied unchanged into the horse state's walkAnimationSpeed and pairs with walkPos.
     */
    public float walkSpeed;

    /** Horse coat variant. */
    public int horseVariant;
}
