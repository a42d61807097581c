package com.soldelio.jrhfantasy.client.eclipse;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Eclipse Flytrap: a rooted stalk carrying a jaw trap, eight leaf-blades ringing the
 * root crown, and a three-segment vine on each flank.
 *
 * <p><b>Bite snap</b> ({@link EclipseFlytrapRenderState#bite}): the jaws open wide
 * and close again as the timer runs out.
 *
 * <p><b>Vine lash</b> ({@link EclipseFlytrapRenderState#lash}): a sweep of the
 * proximal vines.
 */
public class EclipseFlytrapModel extends EntityModel<EclipseFlytrapRenderState> {

    private final ModelPart head;
    private final ModelPart upperJaw;
    private final ModelPart lowerJaw;
    private final ModelPart[] left = new ModelPart[3];
    private final ModelPart[] right = new ModelPart[3];
    /** Crown leaf blades. */
    private final ModelPart[] leaves = new ModelPart[8];

    /**
     * Part names must match the layer from CreatureLayers.eclipseFlytrap(). Each vine segment is a child
     * of the one before, so segment rotations add up along the vine.
     */
    public EclipseFlytrapModel(ModelPart root) {
        super(root);
        this.head = root.getChild("stalk").getChild("head");
        this.upperJaw = head.getChild("upper_jaw");
        this.lowerJaw = head.getChild("lower_jaw");
        ModelPart stalk = root.getChild("stalk");
        this.left[0] = stalk.getChild("vine_left_1");
        this.left[1] = left[0].getChild("vine_left_2");
        this.left[2] = left[1].getChild("vine_left_3");
        this.right[0] = stalk.getChild("vine_right_1");
        this.right[1] = right[0].getChild("vine_right_2");
        this.right[2] = right[1].getChild("vine_right_3");
        ModelPart roots = root.getChild("roots");
        for (int i = 0; i < 8; i++) {
            // Only the blade under each leaf_i pivot is kept, and the sway is applied to it.
            this.leaves[i] = roots.getChild("leaf_" + i).getChild("leaf_" + i + "_blade");
        }
    }

    public static LayerDefinition createBodyLayer() {
        return CreatureLayers.eclipseFlytrap();
    }

    @Override
    public void setupAnim(EclipseFlytrapRenderState state) {
        super.setupAnim(state);
        float age = state.ageInTicks;

        // Head follows the look direction, pitch damped by half
        head.yRot = state.yRot * ((float) Math.PI / 180F);
        // The pitch is halved, so looking 40 degrees down tips the head 20 degrees.
        head.xRot = state.xRot * ((float) Math.PI / 180F) * 0.5F;

        // --- BITE: idle jaw breathing, replaced by a wide gape that closes
        // over the last 5 ticks of the bite timer.
        float open = 0.25F + 0.2F * Mth.sin(age * 0.1F);
        if (state.bite > 0.0F) {
            // Above 5 ticks the gape holds at 0.9 rad. Over the last 5 ticks it closes linearly,
            // so bite 2.5 gives 0.45. The idle value ranges from 0.05 to 0.45.
            open = state.bite > 5.0F ? 0.9F : 0.9F * (state.bite / 5.0F);
        }
        upperJaw.xRot = -open;
        // The lower jaw opens 0.45 as far as the upper jaw, in the opposite direction.
        lowerJaw.xRot = open * 0.45F;

        // Crown leaves sway, lifting further while biting
        for (int i = 0; i < 8; i++) {
            // This adds to xRot rather than setting it. That relies on super.setupAnim resetting
            // the pose every frame, so the sway does not build up.
            leaves[i].xRot += 0.06F * Mth.sin(age * 0.07F + i * 0.8F)
                    + (state.bite > 0.0F ? 0.12F : 0.0F);
        }

        // --- LASH: a half-sine sweep over 16 ticks that yaws the first vine
        // segments and straightens the droop.
        float lash = state.lash > 0.0F
                ? Mth.sin((16.0F - state.lash) / 16.0F * (float) Math.PI) * 1.3F : 0.0F;
        // The lash is 0 at timer 16 and peaks at 1.3 rad at timer 8, since sin(pi/2) = 1. Only the
        // first segment on each side yaws by it.
        for (int i = 0; i < 3; i++) {
            // Idle sway, scaled down while the lash is active
            float sway = 0.15F * Mth.sin(age * 0.08F + i * 0.9F);
            float droop = i == 0 ? 0.45F : 0.25F;
            // At the peak the factor is 1 - 0.8 = 0.2, so droop and sway shrink to a fifth. The
            // right side mirrors the sign.
            left[i].zRot = (droop + sway) * (1.0F - lash / 1.3F * 0.8F);
            right[i].zRot = -(droop + sway) * (1.0F - lash / 1.3F * 0.8F);
            left[i].yRot = i == 0 ? lash : 0.0F;
            right[i].yRot = i == 0 ? -lash : 0.0F;
        }
    }
}
