package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.client.r0.GearParts;
import com.soldelio.jrhfantasy.client.r0.CreatureLayers;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Model for the high elf workers, baked from {@link CreatureLayers#highElfSmith()} (smith skins) or
 * {@link CreatureLayers#highElfTown()} (every other skin).
 *
 * <ul>
 *   <li>{@code body} &mdash; torso, pivoting at the hips; parent of the head and both arms.</li>
 *   <li>{@code head}, {@code arm_left} / {@code arm_right} &mdash; under body.</li>
 *   <li>{@code leg_left} / {@code leg_right} &mdash; legs, attached to the root.</li>
 * </ul>
 *
 * <p>Built with gear paths (the town geometry with {@code GearPaths.TOWN}), the profession props
 * named {@code x_<classes>__<prop>} are toggled each frame from the state's gear key through
 * {@link GearParts}. The body leans forward by the state's incline.
 */
public class HighElfBlacksmithModel extends EntityModel<HighElfBlacksmithRenderState>
        implements ArmedModel<HighElfBlacksmithRenderState> {
    private static final float DEG_TO_RAD = (float) Math.PI / 180F;
    private static final float PI = (float) Math.PI;
    private static final float ARM_SWING_AMPLITUDE = 0.65F;
    private static final float ITEM_CARRY_X_ROT = -0.35F;
    /** Overhead lift of the main arm at the peak of an attack or work swing. */
    private static final float SWING_LIFT = 1.6F;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;
    /** The smith's own hammer under arm_right; null on geometries without one. */
    private final ModelPart hammer;

    /** Optional gear parts; null when the model was built without gear paths. */
    private GearParts gear;

    /**
     * Gear toggling in setupAnim uses the state's gear key. With the one-argument constructor,
     * gear stays null.
     */
    public HighElfBlacksmithModel(ModelPart root, String[] gearPaths) {
        this(root);
        this.gear = new GearParts(root, gearPaths);
    }

    /**
     * A missing required part fails here, at construction, not at render time.
     */
    public HighElfBlacksmithModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armLeft = body.getChild("arm_left");
        this.armRight = body.getChild("arm_right");
        this.legLeft = root.getChild("leg_left");
        this.legRight = root.getChild("leg_right");
        this.hammer = armRight.hasChild("hammer") ? armRight.getChild("hammer") : null;
    }

    /** The registered layer: the smith geometry. */
    public static LayerDefinition createBodyLayer() {
        return CreatureLayers.highElfSmith();
    }

    /**
     * super.setupAnim restores the baked pose first, so the additions below never build up across
     * frames.
     */
    @Override
    public void setupAnim(HighElfBlacksmithRenderState state) {
        super.setupAnim(state);
        // Render state angles are in degrees, and parts take radians.
        this.head.yRot = state.yRot * DEG_TO_RAD;
        this.head.xRot = state.xRot * DEG_TO_RAD;

        float walkPos = state.walkAnimationPos;
        float walkSpeed = Math.min(state.walkAnimationSpeed, 1.0F);
        // Legs half a cycle apart; each arm takes the opposite leg's phase.
        this.legRight.xRot = Mth.cos(walkPos * 0.6662F) * 1.4F * walkSpeed;
        this.legLeft.xRot = Mth.cos(walkPos * 0.6662F + PI) * 1.4F * walkSpeed;
        float armSwing = Mth.cos(walkPos * 0.6662F) * ARM_SWING_AMPLITUDE * walkSpeed;
        this.armRight.xRot = -armSwing;
        this.armLeft.xRot = armSwing;

        boolean rightEmpty = state.rightHandItemState.isEmpty();
        boolean leftEmpty = state.leftHandItemState.isEmpty();
        // Raise an arm slightly while it holds an item.
        if (!rightEmpty) this.armRight.xRot += ITEM_CARRY_X_ROT;
        if (!leftEmpty) this.armLeft.xRot += ITEM_CARRY_X_ROT;

        // Swing: the main arm lifts and comes down over the swing.
        if (state.swingAnimation > 0.0F) {
            ModelPart main = state.mainArm == HumanoidArm.LEFT ? this.armLeft : this.armRight;
            main.xRot -= Mth.sin(state.swingAnimation * PI) * SWING_LIFT;
        }

        // Ambient arm sway, mirrored on the left arm.
        float age = state.ageInTicks;
        this.armRight.zRot = Mth.cos(age * 0.09F) * 0.05F + 0.05F;
        this.armLeft.zRot = -(Mth.cos(age * 0.09F) * 0.05F + 0.05F);

        // The body pivots at the hips and carries the head and arms, so one pitch leans the whole
        // upper body; the legs stay planted.
        this.body.xRot += state.inclineDeg * DEG_TO_RAD;

        // The smith's own hammer is a hand prop: shown only while the right hand is empty.
        if (this.hammer != null) this.hammer.visible = rightEmpty;
        // Toggle gear parts from the gear key and whether each hand is empty.
        if (this.gear != null) {
            this.gear.apply(state.gearKey, rightEmpty, leftEmpty);
        }
    }

    @Override
    public void translateToHand(HighElfBlacksmithRenderState state, HumanoidArm side, PoseStack poseStack) {
        // Arms hang from body, so the body's transform is applied before the arm's.
        this.body.translateAndRotate(poseStack);
        ModelPart hand = side == HumanoidArm.LEFT ? this.armLeft : this.armRight;
        hand.translateAndRotate(poseStack);
        // Shifts the item one model pixel along x, mirrored per side, and one pixel along the
        // arm's y axis, as on the guard.
        poseStack.translate((side == HumanoidArm.LEFT ? -1.0F : 1.0F) / 16.0F, 1.0F / 16.0F, 0.0F);
    }
}
