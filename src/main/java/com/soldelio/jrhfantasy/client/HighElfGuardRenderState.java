package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

/**
 * Render state for the high-elf guard — a humanoid state with a texture and the synced activity.
 */
public class HighElfGuardRenderState extends HumanoidRenderState {
    /**
     * Default used until the first extraction, so a fresh state still has a guard skin.
     */
    public Identifier texture = HighElfGuardRenderer.GUARD_TEXTURE;
    /** The synced {@code HighElfGuard} activity id. */
    public int syncedActivity;
}
