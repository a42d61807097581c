package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Subclass of the vanilla {@link HumanoidModel} using {@link GiantRenderState}.
 *
 * <p>The base {@code setupAnim} from {@link HumanoidModel} handles the regular
 * animation. This subclass adds one pose: the <b>pound windup</b>, with both
 * arms raised overhead.</p>
 */
public class GiantModel extends HumanoidModel<GiantRenderState> {

    public GiantModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(GiantRenderState state) {
        // The base pose must run first so that the windup values below overwrite its arm swing.
        super.setupAnim(state);

        // Pound windup: raise both arms over the head before the slam.
        // The yRot=0 keeps the arms from turning inward.
        if (state.poundWindup) {
            // At -2.8 rad both arms pitch back overhead. This replaces any walk or attack swing
            // for as long as the flag is set.
            rightArm.xRot = -2.8f;
            leftArm.xRot = -2.8f;
            rightArm.yRot = 0f;
            leftArm.yRot = 0f;
            // Slight outward spread so the arms read as a wide slam not a crossed pair
            rightArm.zRot = -0.15f;
            leftArm.zRot = 0.15f;
        }
    }
}
