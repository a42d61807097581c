package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/** Per-frame state for the beast models — the armed base plus a few
 *  beast-specific fields. */
public class BeastRenderState extends ArmedEntityRenderState {
    /** Body pitch in radians while swimming; zero by default. */
    public float swimTilt;
    /** Whether the Reaper is awake. */
    public boolean reaperAwake;
    /** True while the alligator is being ridden. */
    public boolean ridingAlligator;
    /** Pose role the Tengu model reads. */
    public TenguModel.Role tenguRole = TenguModel.Role.NORMAL;
}
