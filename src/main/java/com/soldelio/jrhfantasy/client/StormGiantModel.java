/*
 * Builds the storm giant's layered cube mesh and animates it from a per-frame render state.
 * createBodyLayer defines the part tree: body and legs hang off the root, and head, arms and the
 * right-hand three-tined weapon hang off the body. The constructor looks those parts up by the
 * same names. Each frame setupAnim records the dormant and casting flags, then layers walk, step
 * bob, idle, and either an overhead chop or the raised-arms lightning pose on top of the baked
 * pose. translateToHand walks the same chain so held items land at the weapon's grip.
 */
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
 * StormGiantModel — 256×256 texture.
 * Robe/belt, shoulder pads, brow + jaw, arm fists, helm slot.
 */
public class StormGiantModel extends EntityModel<StormGiantRenderState>
        implements ArmedModel<StormGiantRenderState> {

    /**
     * Same pixel height that the renderer divides by 16 for MODEL_HEIGHT_BLOCKS, so 38.004 / 16 is
     * about 2.375 blocks; keep both figures equal.
     */
    public static final float MODEL_PIXEL_HEIGHT = 38.004f;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart beard;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    private final ModelPart legRight;
    private final ModelPart legLeft;

    /**
     * Written at the top of setupAnim, before the dormant early return, so they hold the latest
     * frame's value even while dormant.
     */
    private boolean lightningCallingLastFrame;
    private boolean dormantLastFrame;

    /**
     * Fraction of windup progress over which the arms rise; for example t = 0.275 gives 0.275 /
     * 0.55 = 0.5 before easing, and any t of 0.55 or more clamps to 1, so the arms are held fully
     * up for the rest of the windup.
     */
    private static final float CALL_RAISE_PHASE = 0.55f;
    private static final float CALL_ARM_RAISE = 3.05f;  // ~175° each arm
    private static final float CALL_ARM_SPREAD = 0.38f;
    private static final float CALL_HEAD_TILT = 0.55f;
    private static final float CALL_LEAN_BACK = 0.22f;
    private static final float CALL_TREMBLE = 0.055f;

    /**
     * Part names must match those in createBodyLayer; head and arms are fetched from body, and
     * beard from head, because that is where they are attached.
     */
    public StormGiantModel(ModelPart root) {
        super(root);
        this.body     = root.getChild("body");
        this.head     = body.getChild("head");
        this.beard    = head.getChild("beard");
        this.armRight = body.getChild("arm_right");
        this.armLeft  = body.getChild("arm_left");
        this.legRight = root.getChild("leg_right");
        this.legLeft  = root.getChild("leg_left");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body pivot sits at y = 8, the same height as both leg pivots, with a 0.08 rad forward
        // tilt that the lightning pose overwrites.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(49, 0).addBox("chest",  -6.5f, -12.28f, -4.55f, 13, 12.28f, 9.1f)
                        .texOffs(21, 39).addBox("gut",  -5.2f,  -6.3856f, -5.55f, 10.4f, 6.14f, 1.6f)
                        .texOffs(0, 25).addBox("belt",   -6.85f, -1.9f,  -5.45f, 13.7f,  2.3f, 10.4f)
                        .texOffs(46, 39).addBox("trap",   -3.97f,-13.58f, -2.73f, 7.94f,  1.6f, 5.642f)
                        .texOffs(0, 0).addBox("robe",   -5.98f, -0.2f,  -4.368f,11.96f,14.72f, 8.736f)
                        .texOffs(95, 0).addBox("robefront", -2.08f, 0f, -4.868f, 4.16f, 14.4f, 0.6f),
                PartPose.offsetAndRotation(0f, 8f, 0f, 0.08f, 0f, 0f));

        // Head pivot is 14.28 px above the body pivot, pitched down 0.2 rad; setupAnim adds the
        // looked-at pitch on top of this rather than replacing it.
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(106, 0).addBox("skull", -3.4f, -6.8f, -3.4f, 6.8f,  7.6f,  6.8f)
                        .texOffs(177, 39).addBox("brow",  -3.7f, -4.76f, -4.1f, 7.4f, 1.02f, 1.2f)
                        .texOffs(130, 39).addBox("jaw",   -2.924f,-2.04f, -4.25f,5.848f,2.176f,3.74f),
                PartPose.offsetAndRotation(0f, -14.28f, -0.4f, -0.2f, 0f, 0f));
        // Zero offset as a head child, so the helm follows every head rotation without its own
        // animation.
        head.addOrReplaceChild("helm",
                CubeListBuilder.create().texOffs(138, 25)
                        .addBox("helm_crown", -3.8f, -7.4f, -3.8f, 7.6f, 3.06f, 7.6f),
                PartPose.offset(0f, 0f, 0f));
        head.addOrReplaceChild("beard",
                CubeListBuilder.create()
                        .texOffs(75, 39).addBox("beard",  -2.72f,   0f,   -1.0f, 5.44f, 4.76f, 1.4f)
                        .texOffs(151, 39).addBox("beard2", -1.904f, 4.488f, -0.9f, 3.808f, 3.06f, 1.1f),
                PartPose.offset(0f, -1.36f, -3.4f));

        // Arms mirror each other in x offset (±8.348) and z roll (∓0.1084); keep the pair
        // symmetric when editing either.
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(90, 39).addBox("pad",   -2.525f,-3.38f, -2.325f,4.65f, 2.0925f, 4.65f)
                        .texOffs(135, 0).addBox("upper", -2.2f,  -1.98f, -2.2f,  4.4f,  9.98f,  4.4f)
                        .texOffs(96, 25).addBox("fore",  -2.464f, 7.36f, -2.464f,4.928f,  6.72f,  4.928f)
                        .texOffs(230, 25).addBox("fist", -2.5f,  13.44f,-2.65f,  5f,    4.1f,   5f),
                PartPose.offsetAndRotation(8.348f, -9.86f, 0f, -0.05f, 0f, -0.1084f));

        PartDefinition armRight = body.addOrReplaceChild("arm_right",
                CubeListBuilder.create()
                        .texOffs(110, 39).addBox("pad",   -2.525f,-3.38f, -2.325f,4.65f, 2.0925f, 4.65f)
                        .texOffs(154, 0).addBox("upper", -2.2f,  -1.98f, -2.2f,  4.4f,  9.98f,  4.4f)
                        .texOffs(117, 25).addBox("fore",  -2.464f, 7.36f, -2.464f,4.928f,  6.72f,  4.928f)
                        .texOffs(0,   39).addBox("fist",  -2.5f,  13.44f,-2.65f,  5f,    4.1f,   5f),
                PartPose.offsetAndRotation(-8.348f, -9.86f, 0f, -0.05f, 0f, 0.1084f));

        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(173, 0).addBox("thigh", -2.94f, -0.6f, -2.94f, 5.88f, 8.92f, 5.88f)
                        .texOffs(50, 25).addBox("shin",  -2.7048f, 7.68f, -2.7048f, 5.4096f, 6.72f, 5.4096f)
                        .texOffs(170, 25).addBox("foot", -3.1752f, 13.44f, -4.4752f, 6.3504f, 2.56f, 7.6504f),
                PartPose.offset(3.728f, 8f, 0f));

        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create()
                        .texOffs(198, 0).addBox("thigh", -2.94f, -0.6f, -2.94f, 5.88f, 8.92f, 5.88f)
                        .texOffs(73, 25).addBox("shin",  -2.7048f, 7.68f, -2.7048f, 5.4096f, 6.72f, 5.4096f)
                        .texOffs(200, 25).addBox("foot", -3.1752f, 13.44f, -4.4752f, 6.3504f, 2.56f, 7.6504f),
                PartPose.offset(-3.728f, 8f, 0f));

        // Three-tined weapon bound to right arm with grip offset + tilt.
        armRight.addOrReplaceChild("x_weapon",
                CubeListBuilder.create()
                        // Upper shaft
                        .texOffs(43,  0).addBox("shaft",    -0.6f, -18.1f, -0.6f, 1.2f, 19.1f, 1.2f)
                        // Lower shaft below the grip
                        .texOffs(43,  0).addBox("shaft2",   -0.6f,   1.0f, -0.6f, 1.2f,  9.8f, 1.2f)
                        // Crossbar under the tines
                        .texOffs(196,39).addBox("crossbar", -2.6f,  -18.9f, -0.7f, 5.2f, 1.0f, 1.4f)
                        // Center tine
                        .texOffs(162,39).addBox("tine_c",  -0.5f,   -21.5f, -0.5f, 1.0f, 3.4f, 1.0f)
                        // Left tine
                        .texOffs(167,39).addBox("tine_l",   1.6f,   -20.7f, -0.45f, 0.9f, 2.0f, 0.9f)
                        // Right tine
                        .texOffs(172,39).addBox("tine_r",  -2.5f,   -20.7f, -0.45f, 0.9f, 2.0f, 0.9f),
                PartPose.offsetAndRotation(0f, 15.49f, -0.15f, 0.5f, 0f, -0.25f));

        // All texOffs values above must fit inside this 256×256 texture.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(StormGiantRenderState state) {
        super.setupAnim(state);
        lightningCallingLastFrame = state.lightningCalling;
        dormantLastFrame = state.dormant;

        // Dormant skips every procedural step, including head yaw and pitch.
        if (state.dormant) return; // full base pose, no procedural overrides.

        float limbSwing   = state.walkAnimationPos;
        // Clamped to 1 so fast movement never drives the walk swing past full amplitude.
        float limbSwingAmt = Math.min(state.walkAnimationSpeed, 1.0f);

        // Apply the extracted yaw/pitch to the head before overrides.
        head.yRot = state.yRot * ((float) Math.PI / 180f);
        // Yaw is overwritten, but pitch uses += so it adds to the baked -0.2 rad head tilt.
        head.xRot += state.xRot * ((float) Math.PI / 180f);

        GiantAnimations.applyWalk(legRight, legLeft, armRight, armLeft, limbSwing, limbSwingAmt, GiantAnimations.CADENCE_STORM);
        // Bob moves the root, so legs, body and everything attached rise and fall together.
        root().y += GiantAnimations.stepBob(limbSwing, limbSwingAmt, GiantAnimations.CADENCE_STORM);
        GiantAnimations.applyIdle(body, armRight, armLeft, state.ageInTicks, limbSwingAmt);

        // Pound windup and lightning call share the same raised-arms pose; the chop only plays
        // when neither is active.
        boolean preCast = state.lightningCalling || state.poundWindup;
        if (!preCast) {
            GiantAnimations.applyOverheadChop(armRight, state.swingAnimation, 2.5f);
        } else {
            // Windup ticks are turned into progress over a 15-tick windup and fed in as t.
            applyLightningCall(GiantAnimations.windupProgress(state.windupTicks, 15), state.ageInTicks);
        }
    }

    /**
     * Runs after walk and idle and overwrites their arm and body rotations. At full raise the arms
     * sit at -3.05 rad pitch with ±0.38 roll and the body leans back 0.22 rad.
     */
    private void applyLightningCall(float t, float ageInTicks) {
        float raise = GiantAnimations.easeInOut(Math.min(t / CALL_RAISE_PHASE, 1f));
        float r = CALL_TREMBLE * raise;
        // Tremble amplitude scales with raise, so the arms are still at t = 0 and shake at most
        // 0.055 rad once fully raised.
        float tremble = GiantAnimations.tremble(ageInTicks, r);
        // Opposite signs of tremble make the two arms shake out of phase.
        armRight.xRot = -CALL_ARM_RAISE * raise + tremble;
        armLeft.xRot  = -CALL_ARM_RAISE * raise - tremble;
        // Yaw is zeroed to clear any twist left by walk or idle before the overhead pose.
        armRight.yRot = 0f;
        armLeft.yRot  = 0f;
        armRight.zRot = -CALL_ARM_SPREAD * raise;
        armLeft.zRot  =  CALL_ARM_SPREAD * raise;
        // head.xRot is set from state each frame; tilt it back on top of that.
        head.xRot -= CALL_HEAD_TILT * raise;
        body.xRot = -CALL_LEAN_BACK * raise;
    }

    /**
     * Reports the flag recorded by the most recent setupAnim call, so it lags by a frame if read
     * before the next one.
     */
    public boolean wasDormant() {
        return dormantLastFrame;
    }

    @Override
    public void translateToHand(StormGiantRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // Root, then body, because the arms are its children. Then 15.49 px (about 0.968 blocks)
        // down to the grip, the same y as the x_weapon pivot; change both together.
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.LEFT ? armLeft : armRight).translateAndRotate(poseStack);
        float pixelToBlock = 1f / 16f;
        float gripYOffset  = 15.49f * pixelToBlock;
        poseStack.translate(0f, gripYOffset, 0f); // no forward offset.
    }
}
