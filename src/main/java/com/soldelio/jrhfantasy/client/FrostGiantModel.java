package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Frost Giant model, 32.615 model pixels tall. The head and arms are children
 * of {@link #body}, so they follow its sway; the legs hang from the root part.
 * The right arm carries a great sword part.
 */
public class FrostGiantModel extends EntityModel<FrostGiantRenderState>
        implements ArmedModel<FrostGiantRenderState> {

    /**
     * Total height in model pixels. FrostGiantRenderer.MODEL_HEIGHT_BLOCKS is this divided by 16
     * (32.615 / 16 = 2.0384375).
     */
    public static final float MODEL_PIXEL_HEIGHT = 32.615f;

    private final ModelPart body;

    private final ModelPart head;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    private final ModelPart legRight;
    private final ModelPart legLeft;
    /**
     * Both flags are copied at the top of every setupAnim, before the dormant early return, so the
     * getters also report dormant frames.
     */
    private boolean poundWindupLastFrame;
    private boolean dormantLastFrame;

    // Stomp telegraph: share of the wind-up spent rising, and the pose at full rise.
    private static final float STOMP_RISE_PHASE = 0.8f;
    /**
     * Arm raise and crunch are in radians. Lift is in model pixels.
     */
    private static final float STOMP_ARM_RAISE = 1.45f;
    private static final float STOMP_LIFT = 2.6f;
    private static final float STOMP_KNEE_BEND = 0.45f;
    private static final float STOMP_CRUNCH = 0.28f;

    /**
     * Child lookups follow the hierarchy built in createBodyLayer: head and arms under body, legs
     * under root. Names must match those given there.
     */
    public FrostGiantModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");

        this.head = this.body.getChild("head");
        this.armRight = this.body.getChild("arm_right");
        this.armLeft = this.body.getChild("arm_left");
        this.legRight = root.getChild("leg_right");
        this.legLeft = root.getChild("leg_left");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // --- Body (chest + gut + belt) — head and arms sway together under this part ---
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                // Chest.
                .texOffs(0, 0).addBox("chest", -7f, -13.1f, -4.25f, 14f, 13.1f, 8.5f)
                // Gut — set slightly forward of the chest.
                .texOffs(0, 37).addBox("gut", -5.6f, -6.812f, -5.25f, 11.2f, 6.55f, 1.6f)
                // Belt.
                .texOffs(190, 0).addBox("belt", -7.35f, -1.9f, -5.15f, 14.7f, 2.3f, 9.8f)
                // Trap ridge above the chest.
                .texOffs(70, 37).addBox("trap", -4.27f, -14.4f, -2.55f, 8.54f, 1.6f, 5.27f)
                // Loincloth, front and back.
                .texOffs(27, 37).addBox("loin", -3.78f, 0.1f, -5.0f, 7.56f, 6.2736f, 0.8f)
                .texOffs(117, 37).addBox("loinback", -4.2f, 0.1f, 4.05f, 8.4f, 5.228f, 0.75f)
        , PartPose.offsetAndRotation(0f, 10.93f, 0f, 0.144f, 0f, 0f));

        // --- Head (child of body, sits on the chest) ---
        body.addOrReplaceChild("head", CubeListBuilder.create()
                // Skull.
                .texOffs(55, 0).addBox("skull", -4.2f, -8.4f, -4.2f, 8.4f, 9.2f, 8.4f)
                // Brow — overhanging ledge.
                .texOffs(201, 37).addBox("brow", -4.5f, -5.88f, -4.9f, 9f, 1.26f, 1.2f)
                // Jaw.
                .texOffs(45, 37).addBox("jaw", -3.612f, -2.52f, -5.05f, 7.224f, 2.688f, 4.62f)
                // Crown band.
                .texOffs(126, 23).addBox("crown", -4.45f, -9.6f, -4.45f, 8.9f, 1.6f, 8.9f)
                // Beard, in two tiers.
                .texOffs(99, 37).addBox("beard", -3.528f, -1.008f, -5.2f, 7.056f, 5.208f, 1.4f)
                .texOffs(178, 37).addBox("beard2", -2.52f, 3.78f, -5.1f, 5.04f, 2.94f, 1.1f)
        , PartPose.offsetAndRotation(0f, -9.90f, -0.6f, -0.2f, 0f, 0f));

        // --- Arms — children of the body so they swing with the torso ---
        body.addOrReplaceChild("arm_left", CubeListBuilder.create()
                // Shoulder pad.
                .texOffs(137, 37).addBox("pad", -2.2f, -3.47f, -2f, 4f, 1.8f, 4f)
                .texOffs(150, 0).addBox("upper", -2.3f, -2.07f, -2.3f, 4.6f, 8.74f, 4.6f)
                // Forearm.
                .texOffs(163, 23).addBox("fore", -2.576f, 6.1364f, -2.576f, 5.152f, 5.6028f, 5.152f)
                // Fist.
                .texOffs(185, 23).addBox("fist", -2.8f, 11.2056f, -2.95f, 5.6f, 4.592f, 5.6f)
        , PartPose.offsetAndRotation(8.932f, -10.57f, 0f, -0.05f, 0f, -0.16f));
        // Mirror of arm_left: the x offset and z rotation change sign. The sword below is pivoted
        // at y 13.5016, the fist's vertical centre (11.2056 + 4.592 / 2).
        PartDefinition armRight = body.addOrReplaceChild("arm_right", CubeListBuilder.create()
                .texOffs(154, 37).addBox("pad", -2.2f, -3.47f, -2f, 4f, 1.8f, 4f)
                .texOffs(170, 0).addBox("upper", -2.3f, -2.07f, -2.3f, 4.6f, 8.74f, 4.6f)
                .texOffs(209, 23).addBox("fore", -2.576f, 6.1364f, -2.576f, 5.152f, 5.6028f, 5.152f)
                .texOffs(231, 23).addBox("fist", -2.8f, 11.2056f, -2.95f, 5.6f, 4.592f, 5.6f)
        , PartPose.offsetAndRotation(-8.932f, -10.57f, 0f, -0.05f, 0f, 0.16f));

        // --- Legs (on root, not the body) ---
        root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                // Thigh.
                .texOffs(90, 0).addBox("thigh", -3.54f, -0.6f, -3.54f, 7.08f, 7.3964f, 7.08f)
                // Shin.
                .texOffs(0, 23).addBox("shin", -3.2568f, 6.2736f, -3.2568f, 6.5136f, 5.4894f, 6.5136f)
                // Boot, extending forward of the shin.
                .texOffs(56, 23).addBox("foot", -3.8232f, 10.9788f, -5.1232f, 7.6464f, 2.0912f, 8.9464f)
        , PartPose.offset(4.448f, 10.93f, 0f));
        // Each boot's sole lands at 10.93 + 10.9788 + 2.0912 = 24.0, the ground line of entity
        // models. Changing the leg pivot or leg boxes lifts the feet off the ground or sinks them
        // into it.
        root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .texOffs(120, 0).addBox("thigh", -3.54f, -0.6f, -3.54f, 7.08f, 7.3964f, 7.08f)
                .texOffs(28, 23).addBox("shin", -3.2568f, 6.2736f, -3.2568f, 6.5136f, 5.4894f, 6.5136f)
                .texOffs(91, 23).addBox("foot", -3.8232f, 10.9788f, -5.1232f, 7.6464f, 2.0912f, 8.9464f)
        , PartPose.offset(-4.448f, 10.93f, 0f));

        // --- The x:weapon: a great sword riding the right fist ---
        armRight.addOrReplaceChild("x_weapon", CubeListBuilder.create()
                // Grip.
                .texOffs(171, 37).addBox("grip", -0.7f, -2.8f, -0.7f, 1.4f, 5.6f, 1.4f)
                // Cross-hilt.
                .texOffs(223, 37).addBox("guard", -2.8f, -3.7f, -0.85f, 5.6f, 1.0f, 1.7f)
                // Blade.
                .texOffs(46, 0).addBox("blade", -1.4f, -19.6f, -0.4f, 2.8f, 16.0f, 0.8f)
                // Pommel.
                .texOffs(192, 37).addBox("pommel", -1f, 2.7f, -1f, 2f, 1.4f, 2f)
        , PartPose.offsetAndRotation(0f, 13.5016f, -0.15f, 0.6f, 0f, -0.5f));

        // Every texOffs region above must fit inside this 256x256 sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(FrostGiantRenderState state) {
        // Runs first so each frame starts from the bind pose. The += and -= on root().y below are
        // offsets from that pose, not running totals.
        super.setupAnim(state);
        this.poundWindupLastFrame = state.poundWindup;
        this.dormantLastFrame = state.dormant;

        // Dormant: the model stays in the bind pose.
        if (state.dormant) {
            return;
        }

        float limbSwing = state.walkAnimationPos;
        // Capped at 1 so fast movement can't exaggerate the swing beyond full stride.
        float limbSwingAmount = Math.min(state.walkAnimationSpeed, 1.0f);

        // Render state angles are in degrees; model parts take radians.
        this.head.yRot = state.yRot * ((float) Math.PI / 180f);
        this.head.xRot += state.xRot * ((float) Math.PI / 180f);

        // Legs and arms swing via the shared walk preset.
        GiantAnimations.applyWalk(this.legRight, this.legLeft, this.armRight, this.armLeft,
                limbSwing, limbSwingAmount, GiantAnimations.CADENCE_BASE);
        // Vertical bob per stride.
        root().y += GiantAnimations.stepBob(limbSwing, limbSwingAmount, GiantAnimations.CADENCE_BASE);

        GiantAnimations.applyIdle(this.body, this.armRight, this.armLeft, state.ageInTicks,
                limbSwingAmount);

        // The overhead chop drives the weapon (right) arm, except during the pound
        // wind-up, whose stomp pose owns the arms.
        if (!state.poundWindup) {
            GiantAnimations.applyOverheadChop(this.armRight, state.swingAnimation, 2.5f);
        }

        // Stomp telegraph during the pound wind-up.
        if (state.poundWindup) {
            // Runs last, so its assignments overwrite the arm and leg rotations set by the walk
            // and idle calls above.
            applyStompTelegraph(GiantAnimations.windupProgress(state.windupTicks, 20));
        }
    }

    /** Raises the arms and crouches over the rise phase, then drops back while the body crunches forward. */
    private void applyStompTelegraph(float progress) {
        // The stomp branches set only xRot and zRot, so yaw left by walk or idle is cleared here.
        this.armRight.yRot = 0.0f;
        this.armLeft.yRot = 0.0f;
        // Rise covers progress 0 to 0.8. For example, progress 0.4 feeds 0.5 to easeInOut.
        if (progress < STOMP_RISE_PHASE) {
            float rise = GiantAnimations.easeInOut(progress / STOMP_RISE_PHASE);
            this.armRight.xRot = -STOMP_ARM_RAISE * rise;
            this.armLeft.xRot = -STOMP_ARM_RAISE * rise;
            this.armRight.zRot = -0.3f * rise;
            this.armLeft.zRot = 0.3f * rise;
            // Model y grows downward, so subtracting raises the whole giant, by up to 2.6 pixels.
            root().y -= STOMP_LIFT * rise;
            this.legRight.xRot = -STOMP_KNEE_BEND * rise;
            this.legLeft.xRot = -STOMP_KNEE_BEND * rise;
        } else {
            // Maps progress 0.8 to 1.0 onto 0 to 1. For example, 0.9 gives (0.9 - 0.8) / 0.2 =
            // 0.5.
            float dropProgress = (progress - STOMP_RISE_PHASE) / (1.0f - STOMP_RISE_PHASE);
            float drop = GiantAnimations.easeIn(dropProgress);
            float fall = 1.0f - drop;
            this.armRight.xRot = -STOMP_ARM_RAISE * fall;
            this.armLeft.xRot = -STOMP_ARM_RAISE * fall;
            this.armRight.zRot = -0.3f * fall;
            this.armLeft.zRot = 0.3f * fall;
            root().y -= STOMP_LIFT * fall;
            this.legRight.xRot = -STOMP_KNEE_BEND * fall;
            this.legLeft.xRot = -STOMP_KNEE_BEND * fall;
            // The body tilts only in the drop phase. During the rise it keeps whatever the idle
            // pose gave it.
            this.body.xRot += STOMP_CRUNCH * drop;
        }
    }

    /** True if the last frame set up by this model was in the pound wind-up. */
    public boolean wasPoundWindup() {
        return this.poundWindupLastFrame;
    }

    /** True if the last frame set up by this model was dormant (bind pose). */
    public boolean wasDormant() {
        return this.dormantLastFrame;
    }

    @Override
    public void translateToHand(FrostGiantRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // Transforms compose down the hierarchy: root, then body, then the arm, then down to the hand.
        root().translateAndRotate(poseStack);
        this.body.translateAndRotate(poseStack);
        (arm == HumanoidArm.LEFT ? this.armLeft : this.armRight).translateAndRotate(poseStack);
        // This translation is in blocks: 0.843875 × 16 = 13.502 pixels, the fist centre where
        // x_weapon is pivoted. Held items therefore sit in the same spot as the modelled sword.
        poseStack.translate(0f, 0.843875f, 0f);
    }
}
