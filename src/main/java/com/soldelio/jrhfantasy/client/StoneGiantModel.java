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
 * Stone giant model; flags from each setupAnim call are kept for the renderer to query.
 * MODEL_PIXEL_HEIGHT / 16 gives the renderer's MODEL_HEIGHT_BLOCKS: 35.059 / 16 ≈ 2.19119.
 */
public class StoneGiantModel extends EntityModel<StoneGiantRenderState>
        implements ArmedModel<StoneGiantRenderState> {

    /**
     * Model silhouette height in model pixels.
     */
    public static final float MODEL_PIXEL_HEIGHT = 35.059f;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    private final ModelPart legRight;
    private final ModelPart legLeft;

    // Flags latched from the last setupAnim call, queryable by the renderer.
    private boolean poundWindupLastFrame;
    private boolean dormantLastFrame;
    private boolean boulderThrowWindupLastFrame;

    // Throw telegraph values (radians).
    /** Fraction of the windup spent drawing back before committing forward. */
    private static final float THROW_DRAW_PHASE = 0.65f;
    /** Max backward pitch of the throwing arm during the draw. */
    private static final float THROW_DRAW_BACK = 2.75f;
    /** Extra forward pitch carrying the arm through the release. */
    private static final float THROW_FOLLOW = 1.05f;
    /** Torso yaw at full draw. */
    private static final float THROW_TWIST = 0.42f;
    /** Off-arm counter-wind during the draw (left arm swings back). */
    private static final float THROW_OFF_ARM = 1.15f;

    public StoneGiantModel(ModelPart root) {
        super(root);
        this.body      = root.getChild("body");
        // Head and both arms are children of body, so body rotation (idle, throw twist) carries
        // them. The legs hang from root and do not turn with the torso.
        this.head      = body.getChild("head");
        this.armRight  = body.getChild("arm_right");
        this.armLeft   = body.getChild("arm_left");
        this.legRight  = root.getChild("leg_right");
        this.legLeft   = root.getChild("leg_left");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body pivot sits at y 10.26, the same height as the leg pivots, and is tilted forward
        // 0.068 rad.
        PartDefinition body = root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox("chest",  -9.87f, -16.0f, -4.75f,  19.74f, 16.0f, 9.5f)
                .texOffs(57, 42).addBox("gut",  -7.896f, -8.32f, -5.75f, 15.792f, 8.0f, 1.6f)
                .texOffs(0, 27).addBox("belt", -10.22f, -1.9f, -5.65f,    20.44f, 2.3f, 10.8f)
                // trap: strap at the neck base.
                .texOffs(141, 42).addBox("trap", -5.992f, -17.3f, -2.85f,  11.984f, 1.6f, 5.89f)
                .texOffs(178, 42).addBox("loin", -5.3298f, 0.1f, -5.5f,   10.6596f, 6.5952f, 0.8f)
                .texOffs(202, 42).addBox("loinback", -5.922f, 0.1f, 4.55f, 11.844f, 5.496f, 0.75f),
            PartPose.offsetAndRotation(0.0f, 10.26f, 0.0f, 0.068f, 0.0f, 0.0f));

        body.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(128, 27).addBox("skull",  -2.8f, -5.6f, -2.8f,  5.6f, 6.4f, 5.6f)
                .texOffs(74, 54).addBox("brow",  -3.1f, -3.92f, -3.5f,  6.2f, 0.84f, 1.2f)
                .texOffs(40, 54).addBox("jaw",   -2.408f, -1.68f, -3.65f,  4.816f, 1.792f, 3.08f)
                // crag: sits above the skull top so it sticks out of the crown silhouette.
                .texOffs(57, 54).addBox("crag",  -1.96f, -6.5f, -1.68f,  3.92f, 1.2f, 3.64f)
                .texOffs(229, 42).addBox("neck", -1.68f, 0.3f, -1.68f, 3.36f, 3.34f, 3.36f),
            PartPose.offsetAndRotation(0.0f, -19.04f, -1.2f, -0.2f, 0.0f, 0.0f));

        // armLeft: shoulder pad, upper arm and a small boulder on the shoulder.
        PartDefinition armLeft = body.addOrReplaceChild("arm_left",
            CubeListBuilder.create()
                .texOffs(93, 42).addBox("pad", -3.0f, -4.1954f, -2.8f,  5.6f, 2.52f, 5.6f)
                .texOffs(60, 0).addBox("upper", -3.106f, -2.7954f, -3.106f,  6.212f, 11.5454f, 6.212f)
                .texOffs(0, 54).addBox("boulder", -1.96f, -5.7954f, -1.68f,  3.92f, 1.9f, 3.36f),
            PartPose.offsetAndRotation(12.479f, -12.5834f, 0.0f, -0.05f, 0.0f, -0.16f));
        // The forearm pivots 8.225 below the shoulder pivot, so it and the fist turn with the
        // upper arm.
        armLeft.addOrReplaceChild("fore_left",
            CubeListBuilder.create()
                .texOffs(112, 0).addBox("fore", -3.4787f, -0.175f, -3.4787f,  6.9574f, 7.35f, 6.9574f)
                .texOffs(64, 27).addBox("fist", -3.84f, 6.475f, -3.99f,  7.68f, 6.2976f, 7.68f),
            PartPose.offset(0.0f, 8.225f, 0.0f));

        // armRight: mirror of armLeft in X.
        PartDefinition armRight = body.addOrReplaceChild("arm_right",
            CubeListBuilder.create()
                .texOffs(117, 42).addBox("pad", -3.0f, -4.1954f, -2.8f,  5.6f, 2.52f, 5.6f)
                .texOffs(86, 0).addBox("upper", -3.106f, -2.7954f, -3.106f,  6.212f, 11.5454f, 6.212f)
                .texOffs(16, 54).addBox("boulder", -1.96f, -5.7954f, -1.68f,  3.92f, 1.9f, 3.36f),
            PartPose.offsetAndRotation(-12.479f, -12.5834f, 0.0f, -0.05f, 0.0f, 0.16f));
        // Kept in a local so the hammer can be attached to it below.
        PartDefinition foreRight = armRight.addOrReplaceChild("fore_right",
            CubeListBuilder.create()
                .texOffs(141, 0).addBox("fore", -3.4787f, -0.175f, -3.4787f,  6.9574f, 7.35f, 6.9574f)
                .texOffs(96, 27).addBox("fist", -3.84f, 6.475f, -3.99f,  7.68f, 6.2976f, 7.68f),
            PartPose.offset(0.0f, 8.225f, 0.0f));

        root.addOrReplaceChild("leg_left",
            CubeListBuilder.create()
                .texOffs(170, 0).addBox("thigh", -3.18f, -0.6f, -3.18f,  6.36f, 7.7448f, 6.36f)
                .texOffs(152, 27).addBox("shin", -2.9256f, 6.5952f, -2.9256f,  5.8512f, 5.7708f, 5.8512f)
                .texOffs(202, 27).addBox("foot", -3.4344f, 11.5416f, -4.7344f,  6.8688f, 2.1984f, 8.1688f),
            PartPose.offset(4.016f, 10.26f, 0.0f));

        root.addOrReplaceChild("leg_right",
            CubeListBuilder.create()
                .texOffs(197, 0).addBox("thigh", -3.18f, -0.6f, -3.18f,  6.36f, 7.7448f, 6.36f)
                .texOffs(177, 27).addBox("shin", -2.9256f, 6.5952f, -2.9256f,  5.8512f, 5.7708f, 5.8512f)
                .texOffs(0, 42).addBox("foot", -3.4344f, 11.5416f, -4.7344f,  6.8688f, 2.1984f, 8.1688f),
            PartPose.offset(-4.016f, 10.26f, 0.0f));

        // Hammer held in the right fist.
        foreRight.addOrReplaceChild("x_weapon",
            CubeListBuilder.create()
                .texOffs(32, 54).addBox("handle", -0.8f, -4.0f, -0.8f,  1.6f, 9.0f, 1.6f)
                .texOffs(32, 42).addBox("hammer", -2.6f, 4.4f, -3.4f,  5.2f, 4.0f, 6.8f),
            PartPose.offsetAndRotation(0.0f, 9.6245f, -0.15f, -0.018f, 0.0f, -0.16f));

        // The texture is 256x256; every texOffs above must fit inside it.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(StoneGiantRenderState state) {
        // This call must stay first. The root().y += and head.yRot -= below are relative and would
        // build up across frames unless the pose is reset before them.
        super.setupAnim(state);

        // Latch this frame's flags for the renderer.
        this.poundWindupLastFrame   = state.poundWindup;
        // The flags are latched before the dormant early return, so the renderer also sees them on
        // dormant frames.
        this.dormantLastFrame       = state.dormant;
        this.boulderThrowWindupLastFrame = state.boulderThrowWindup;

        // Dormant: keep the rest pose, skip all bone manipulation.
        if (state.dormant) return;

        float limbSwing  = state.walkAnimationPos;
        // Speed is capped at 1 so fast movement does not overswing the walk cycle.
        float limbAmount = Math.min(state.walkAnimationSpeed, 1.0f);

        // Render-state angles are in degrees; bones take radians.
        this.head.yRot = state.yRot * (float) (Math.PI / 180.0);
        this.head.xRot += state.xRot * (float) (Math.PI / 180.0);

        // Walk cycle plus a step bob off the stride.
        GiantAnimations.applyWalk(legRight, legLeft, armRight, armLeft, limbSwing, limbAmount, GiantAnimations.CADENCE_STONE);
        // Uses the same stride factor as applyWalk above.
        root().y += GiantAnimations.stepBob(limbSwing, limbAmount, GiantAnimations.CADENCE_STONE);

        // Runs after the walk, so both shape the same frame.
        GiantAnimations.applyIdle(body, armRight, armLeft, state.ageInTicks, limbAmount);

        // Either windup replaces the overhead chop with the throw telegraph.
        boolean throwGestureActive = state.boulderThrowWindup || state.poundWindup;
        // The telegraph runs last and overwrites armRight's rotations, armLeft.xRot and body.yRot
        // set by walk and idle. The chop runs only when neither windup is active.
        if (!throwGestureActive) {
            GiantAnimations.applyOverheadChop(armRight, state.swingAnimation, 2.5f);
        } else {
            // applyThrowTelegraph's formulas assume a progress between 0 and 1.
            applyThrowTelegraph(GiantAnimations.windupProgress(state.windupTicks, 8));
        }
    }

    /**
     * Overhead throw telegraph as a pure function of windup progress:
     * <pre>
     *   p &lt; 0.65  drawing back  -- right arm pitched back, left arm counter-winds,
     *                               torso twists and the head counter-rotates
     *   p &ge; 0.65 release       -- right arm swings forward through the throw
     *                               while the twist and left arm unwind
     * </pre>
     */
    private void applyThrowTelegraph(float progress) {
        // Yaw and roll are cleared so leftover walk or idle values don't skew the throwing arm.
        this.armRight.yRot = 0.0f;
        this.armRight.zRot = 0.0f;
        if (progress < THROW_DRAW_PHASE) {
            // u runs from 0 to 1 over the draw phase; e.g. progress 0.325 gives 0.5 before easing.
            float u = GiantAnimations.easeInOut(progress / THROW_DRAW_PHASE);
            this.armRight.xRot = -THROW_DRAW_BACK * u;
            this.armLeft.xRot  = -THROW_OFF_ARM * u;
            this.body.yRot     = THROW_TWIST * u;
            // The head is a child of body, so subtracting the body twist keeps it facing where
            // yRot aimed it.
            this.head.yRot -= THROW_TWIST * u;
        } else {
            // uLin runs from 0 at progress 0.65 to 1 at progress 1.0; e.g. progress 0.825 gives
            // 0.5.
            float uLin = (progress - THROW_DRAW_PHASE) / (1.0f - THROW_DRAW_PHASE);
            float u    = GiantAnimations.easeIn(uLin); // accelerating release
            // At u = 0 this is -2.75, the draw phase's value at u = 1. At u = 1 it reaches -2.75 +
            // 3.8 = 1.05, which is THROW_FOLLOW forward.
            this.armRight.xRot = -THROW_DRAW_BACK + (THROW_DRAW_BACK + THROW_FOLLOW) * u;
            // Starts at -1.15, the draw's end value, and returns to 0 by u = 1.
            this.armLeft.xRot  = -THROW_OFF_ARM * (1.0f - u);
            // Twist unwinds as the arm commits.
            this.body.yRot     = THROW_TWIST * (1.0f - u);
            this.head.yRot -= THROW_TWIST * (1.0f - u);
        }
    }

    /** Pound windup flag from the last setupAnim call. */
    public boolean wasPoundWindup() { return this.poundWindupLastFrame; }
    /**
     * Dormant flag from the last setupAnim call.
     */
    public boolean wasDormant()        { return this.dormantLastFrame; }
    /** Boulder-throw windup flag from the last setupAnim call. */
    public boolean wasBoulderThrowWindup() { return this.boulderThrowWindupLastFrame; }

    @Override
    public void translateToHand(StoneGiantRenderState renderState, HumanoidArm arm, PoseStack poseMatrix) {
        // Translate from model root through the body and the chosen arm down to the grip.
        root().translateAndRotate(poseMatrix);
        this.body.translateAndRotate(poseMatrix);
        (arm == HumanoidArm.LEFT ? this.armLeft : this.armRight).translateAndRotate(poseMatrix);
        // 1.1155626 × 16 = 17.849 model pixels, which is the fore_right offset 8.225 plus the
        // x_weapon offset 9.6245, so held items sit at the hammer grip. Only the arm's own
        // rotation is applied here; the forearm and weapon poses are not.
        poseMatrix.translate(0.0f, 1.1155626f, 0.0f);
    }

}
