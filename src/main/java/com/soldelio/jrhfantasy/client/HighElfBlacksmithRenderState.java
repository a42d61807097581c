package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

/** Render-thread snapshot of the blacksmith. */
public class HighElfBlacksmithRenderState extends HumanoidRenderState {
    /** The skin this elf wears for the frame. */
    public Identifier texture = HighElfBlacksmithRenderer.WEAPONSMITH_TEXTURE;

    /**
     * Body incline in degrees, forward-positive. Set in extractRenderState with the partial
     * tick; zero means no lean.
     */
    public float inclineDeg;

    /** The gear key for this frame: the profession's key, or "colonist". */
    public String gearKey = "";
}
