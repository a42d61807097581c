package com.soldelio.jrhfantasy.beast.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The troll: a hunched, armed biped. {@link #translateToHand} anchors the held item on
 * the holding arm, slid down it by {@link #GRIP_DOWN_ARM_PX}.
 */
public class TrollModel extends BeastRig implements ArmedModel<BeastRenderState> {

    /** Standing height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 2.0f;

    private static final float HUNCH = 0.35f;

    /** How far down the holding arm the grip slides, in pixels (1/16 block). */
    private static final float GRIP_DOWN_ARM_PX = 7.5f;

    private final ModelPart body;
    private final ModelPart brow;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;

    public TrollModel(ModelPart root) {
        super(root, rigSpec());
        this.body = part("body");
        this.brow = part("brow");
        this.armLeft = part("arm_left");
        this.armRight = part("arm_right");
        this.legLeft = part("leg_left");
        this.legRight = part("leg_right");
    }

    /** The single source of truth for this rig — texture size, hierarchy, every box. */
    public static RigSpec rigSpec() {
        return BeastRigSpecs.troll();
    }

    /** The troll's baked layer, so its parts are reachable by name. */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    @Override
    public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // Transforms are applied root, body, then arm, following the bone chain, so the item
        // tracks the posed arm.
        this.root().translateAndRotate(poseStack);
        this.body.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? this.armRight : this.armLeft).translateAndRotate(poseStack);
        // Model y grows downward, so +7.5 px moves the grip 0.46875 blocks down the arm toward the
        // hand.
        poseStack.translate(0.0F, GRIP_DOWN_ARM_PX / 16.0F, 0.0F);
    }

    public ModelPart body() {
        return this.body;
    }

    @Override
    protected ModelPart head() {
        // The brow part serves as this rig's head.
        return this.brow;
    }

    @Override
    protected ModelPart armLeft() {
        return this.armLeft;
    }

    @Override
    protected ModelPart armRight() {
        return this.armRight;
    }

    @Override
    protected ModelPart legLeft() {
        return this.legLeft;
    }

    @Override
    protected ModelPart legRight() {
        return this.legRight;
    }

    @Override
    protected float limbSwingAmplitude() {
        // A reduced stride amplitude, the same as the Tengu's.
        return 0.7f;
    }
}
