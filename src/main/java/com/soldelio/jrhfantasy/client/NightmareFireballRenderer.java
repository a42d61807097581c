package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.drake.BlinkDrakeFireball;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

/**
 * Renders the blink drake's fireball as a thrown item. Nightmare shots are drawn at
 * {@link #FIREBALL_SCALE_MULT} times the size and always show the fire animation.
 */
public class NightmareFireballRenderer extends ThrownItemRenderer<BlinkDrakeFireball> {

    /** Render scale for nightmare shots (see {@link BlinkDrakeFireball#isNightmareShot}). */
    public static final float FIREBALL_SCALE_MULT = 2.0F;

    /** Render state carrying the fireball's nightmare flag to {@link #submit}. */
    public static class State extends ThrownItemRenderState {
        /** Nightmare shot: drawn enlarged with the fire animation. */
        public boolean nightmareShot;
    }

    public NightmareFireballRenderer(EntityRendererProvider.Context ctx) {
        // 0.75 scale, not full-bright. A nightmare shot is then drawn at 0.75 * 2 = 1.5.
        super(ctx, 0.75F, false);
    }

    @Override
    public ThrownItemRenderState createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(BlinkDrakeFireball e, ThrownItemRenderState state, float partialTick) {
        super.extractRenderState(e, state, partialTick);
        boolean nm = BlinkDrakeFireball.isNightmareShot(e);
        // createRenderState always returns State, but the parameter is typed as the base class. A
        // plain state skips the flag and draws at normal size.
        if (state instanceof State s) {
            s.nightmareShot = nm;
        }
        // Nightmare shot: always draw the fire animation.
        if (nm) {
            // This must stay after super, which sets the value first; non-nightmare shots keep
            // whatever super set.
            state.displayFireAnimation = true;
        }
    }

    @Override
    public void submit(ThrownItemRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        float scale = (state instanceof State s && s.nightmareShot) ? FIREBALL_SCALE_MULT : 1.0F;
        // The push/pop keeps the scale from leaking into later draws on the same pose stack. At
        // scale 1, the extra push is skipped.
        if (scale != 1.0F) {
            pose.pushPose();
            pose.scale(scale, scale, scale);
            super.submit(state, pose, collector, camera);
            pose.popPose();
        } else {
            super.submit(state, pose, collector, camera);
        }
    }
}
