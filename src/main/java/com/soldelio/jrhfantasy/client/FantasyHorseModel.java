package com.soldelio.jrhfantasy.client;

import java.util.NoSuchElementException;
import java.util.Set;

import net.minecraft.client.model.BabyModelTransform;
import net.minecraft.client.model.animal.equine.AbstractEquineModel;
import net.minecraft.client.model.animal.equine.EquineSaddleModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.util.Mth;

/** {@link HorseModel} with optional horn, wings, chests, mule head and a segmented tail. */
public class FantasyHorseModel extends HorseModel {

    /** Wing roll (z-rotation) for the main poses. */
    private static final float WING_FOLD = -1.25F;  // folded down
    /**
     * Roll values are for the left wing; setWings negates them for the right.
     */
    private static final float WING_SPREAD = -0.15F; // near level
    private static final float WING_GLIDE = -0.75F;  // braced glide
    private static final float WING_PITCH = 0.85F;   // forward pitch while flying

    // 4 secondaries (arm feathers) + 5 primaries (finger feathers).
    static final int SECONDARIES = 4; // secondaries (arm feathers)
    static final int PRIMARIES = 5;   // primaries (finger feathers)
    /**
     * The SEC_LEN/SEC_U lengths must equal SECONDARIES, and PRI_LEN/PRI_UV must equal PRIMARIES,
     * or the mesh loops index out of range.
     */
    static final float[] SEC_LEN = {8.5F, 9.0F, 9.0F, 8.5F}; // arm feathers
    static final float[] PRI_LEN = {11.0F, 13.5F, 15.0F, 13.5F, 11.0F}; // finger feathers
    static final int[] SEC_U = {0, 26, 53, 80};
    static final int[][] PRI_UV = {{0, 93}, {32, 93}, {69, 93}, {0, 110}, {37, 110}};

    /** Y pivot of the tail root on the body. */
    public static final float TAIL_PIVOT_Y = -5.0F;

    /** Z pivot of the tail root on the body. */
    public static final float TAIL_PIVOT_Z = 5.2F;

    /** Starting pitch of the tail root ({@code tail}). */
    public static final float TAIL_ROOT_X = 0.5235988F;

    /** Extra pitch added to the tail root on every animation frame. */
    public static final float TAIL_ROOT_EXTRA = 0.28F;

    // Constant backward curve per segment (negative x-rotation, parent-relative).
    public static final float TAIL_CURVE = -0.1F;

    // Per-segment lateral sway amplitude (z-rotation), growing toward the tip.
    public static final float[] SWAY_AMP = {0.05F, 0.07F, 0.09F, 0.11F}; // radians
    public static final float SWISH_ROLL = 0.35F;          // share of the root yaw turned into root roll


    // Cache sub-parts so we set wing geometry without re-walking every tick.
    private final ModelPart[] tailSeg = new ModelPart[4];
    private final ModelPart horn;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart[][] primaries = new ModelPart[2][PRIMARIES];
    private final ModelPart[][] secondaries = new ModelPart[2][SECONDARIES];
    private final ModelPart tailPart;
    private final ModelPart leftChest;
    private final ModelPart rightChest;
    private final ModelPart leftEar;
    private final ModelPart rightEar;
    private final ModelPart muleLeftEar;
    private final ModelPart muleRightEar;
    private final ModelPart muleMuzzle;

    public FantasyHorseModel(ModelPart root) {
        super(root);
        ModelPart head = root.getChild("head_parts").getChild("head");
        ModelPart body = root.getChild("body");
        this.horn = head.getChild("horn");
        this.leftWing = body.getChild("left_wing");
        this.rightWing = body.getChild("right_wing");
        // The tail hangs off the body, but fall back to the root if the body has none.
        ModelPart t;
        // getChild throws NoSuchElementException for a missing name. If neither body nor root has
        // a tail, the exception propagates out of the constructor.
        try {
            t = body.getChild("tail");
        } catch (java.util.NoSuchElementException e) {
            t = root.getChild("tail");
        }
        this.tailPart = t;
        // Resolve the 4 chained tail segments once (tail_1 is a child of tail, tail_2 of tail_1, ...).
        tailSeg[0] = t;
        // These names must match the chain built in createFantasyBodyMesh.
        for (int k = 1; k < 4; k++) tailSeg[k] = tailSeg[k - 1].getChild("tail_" + k);
        for (int side = 0; side < 2; side++) {
            ModelPart w = (side == 0) ? leftWing : rightWing;
            String n = (side == 0) ? "left" : "right";
            for (int k = 0; k < PRIMARIES; k++)
                primaries[side][k] = w.getChild(n + "_wing_hand").getChild(n + "_wing_pri_" + k);
            for (int k = 0; k < SECONDARIES; k++)
                secondaries[side][k] = w.getChild(n + "_wing_sec_" + k);
        }
        // Every part looked up here must exist in the baked layer, or construction throws.
        this.leftChest = body.getChild("left_chest");
        this.rightChest = body.getChild("right_chest");
        this.leftEar = head.getChild("left_ear");
        this.rightEar = head.getChild("right_ear");
        this.muleLeftEar = head.getChild("mule_left_ear");
        this.muleRightEar = head.getChild("mule_right_ear");
        this.muleMuzzle = head.getChild("mule_muzzle");
    }

    // -- mesh builders ----------------------------------------------------

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(createFantasyBodyMesh(), 128, 128);
    }

    /** Fantasy mesh with donkey-style chests replacing the default ones. */
    public static LayerDefinition createDonkeyChestLayer() {
        MeshDefinition mesh = createFantasyBodyMesh();
        PartDefinition body = mesh.getRoot().getChild("body");
        // Same names as the fantasy chests, so the constructor still finds left_chest and
        // right_chest in this layer.
        body.addOrReplaceChild("left_chest",
                CubeListBuilder.create().texOffs(26, 21).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(6.0F, -8.0F, 0.0F, 0.0F, (-(float) Math.PI / 2F), 0.0F));
        body.addOrReplaceChild("right_chest",
                CubeListBuilder.create().texOffs(26, 21).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(-6.0F, -8.0F, 0.0F, 0.0F, ((float) Math.PI / 2F), 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition createSaddleLayer() {
        return EquineSaddleModel.createSaddleLayer();
    }

    public static LayerDefinition createArmorLayer() {
        return LayerDefinition.create(AbstractEquineModel.createBodyMesh(new CubeDeformation(0.1F)), 64, 64);
    }

    public static MeshDefinition createFantasyBodyMesh() {
        MeshDefinition mesh = AbstractEquineModel.createBodyMesh(CubeDeformation.NONE);
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.getChild("head_parts").getChild("head");
        PartDefinition body = root.getChild("body");

        // Horn: three stacked, tapering segments on top of the head.
        head.addOrReplaceChild("horn",
                CubeListBuilder.create()
                        .texOffs(32, 0).addBox(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F)   // base
                        .texOffs(42, 0).addBox(-0.5F, -6.0F, -0.5F, 1.0F, 3.0F, 1.0F)   // middle
                        .texOffs(48, 0).addBox(-0.5F, -8.0F, -0.5F, 1.0F, 2.0F, 1.0F),  // tip
                PartPose.offsetAndRotation(0.0F, -11.0F, -1.0F, -0.5F, 0.0F, 0.0F));

        // Mule head: long ears tilted inward and a muzzle, shown only for mule heads.
        head.addOrReplaceChild("mule_left_ear",
                CubeListBuilder.create().texOffs(90, 20).addBox(0.55F, -17.0F, 4.0F, 2.0F, 7.0F, 1.0F),
                PartPose.rotation(0.0F, 0.0F, 0.28F));
        head.addOrReplaceChild("mule_right_ear",
                CubeListBuilder.create().texOffs(90, 20).mirror().addBox(-2.55F, -17.0F, 4.0F, 2.0F, 7.0F, 1.0F),
                PartPose.rotation(0.0F, 0.0F, -0.28F));
        head.addOrReplaceChild("mule_muzzle",
                CubeListBuilder.create().texOffs(90, 30).addBox(-2.5F, -11.5F, -8.5F, 5.0F, 6.0F, 3.0F),
                PartPose.ZERO);

        for (int side = 0; side < 2; side++) {
            boolean left = side == 0;
            // The side sign mirrors x offsets and fold roll, so the right wing is the left one
            // reflected across x=0.
            float s = left ? 1.0F : -1.0F;  // side sign
            String n = left ? "left" : "right";

            // Leading spar; its pivot sits at the shoulder so the fold rotates at the joint.
            PartDefinition wing = body.addOrReplaceChild(n + "_wing",
                    CubeListBuilder.create().texOffs(0, 64).mirror(!left)
                            .addBox(left ? 0.0F : -12.0F, -1.0F, -1.5F, 12.0F, 2.0F, 3.0F),
                    PartPose.offsetAndRotation(4.0F * s, -7.0F, -6.0F, 0.0F, 0.0F, WING_FOLD * s));

            // Coverts: flat membrane behind the leading spar.
            wing.addOrReplaceChild(n + "_wing_coverts",
                    CubeListBuilder.create().texOffs(0, 70).mirror(!left)
                            .addBox(left ? 0.0F : -12.5F, -0.6F, 0.0F, 12.5F, 1.2F, 6.5F),
                    PartPose.offset(0.0F, 0.20F, 1.0F));

            // Hand attaches at the outer end of the leading spar; primaries spread along it.
            PartDefinition hand = wing.addOrReplaceChild(n + "_wing_hand",
                    CubeListBuilder.create().texOffs(31, 64).mirror(!left)
                            .addBox(left ? 0.0F : -9.0F, -0.75F, -1.0F, 9.0F, 1.5F, 2.5F),
                    PartPose.offset(12.0F * s, 0.0F, 0.0F));

            // Secondaries/arm feathers: fan rearward along the spar.
            // Each rotates about its own root so they spread like a fan without detaching.
            for (int k = 0; k < SECONDARIES; k++) {
                wing.addOrReplaceChild(n + "_wing_sec_" + k,
                        CubeListBuilder.create().texOffs(SEC_U[k], 82).mirror(!left)
                                .addBox(-2.1F, -0.4F, 0.0F, 4.2F, 0.8F, SEC_LEN[k]),
                        PartPose.offset((1.6F + 2.9F * k) * s, 0.7F + 0.06F * k, 4.4F));
            }

            // Primaries / "finger" feathers: spread along the hand, each rooted at its own point so they fan like fingers.
            for (int k = 0; k < PRIMARIES; k++) {
                hand.addOrReplaceChild(n + "_wing_pri_" + k,
                        CubeListBuilder.create().texOffs(PRI_UV[k][0], PRI_UV[k][1]).mirror(!left)
                                .addBox(-2.3F, -0.35F, 0.0F, 4.6F, 0.7F, PRI_LEN[k]),
                        PartPose.offset((0.9F + 2.4F * k) * s, 0.35F + 0.06F * k, 0.6F));
            }
        }

        // Tail: a root segment pitched back from the body and three tapering children,
        // each curving a little further back.
        PartDefinition t = body.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(64, 40).addBox(-2.5F, 0.0F, 0.0F, 5.0F, 6.0F, 5.0F),
                PartPose.offsetAndRotation(0.0F, TAIL_PIVOT_Y, TAIL_PIVOT_Z, TAIL_ROOT_X, 0.0F, 0.0F));
        // The child pivot at y=5.6 sits near the bottom of the 6-high root box, so the segments
        // chain end to end.
        PartDefinition t1 = t.addOrReplaceChild("tail_1",
                CubeListBuilder.create().texOffs(86, 40).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 5.6F, 2.5F, TAIL_CURVE, 0.0F, 0.0F));
        PartDefinition t2 = t1.addOrReplaceChild("tail_2",
                CubeListBuilder.create().texOffs(104, 40).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 4.6F, 0.0F, TAIL_CURVE, 0.0F, 0.0F));
        t2.addOrReplaceChild("tail_3",
                CubeListBuilder.create().texOffs(118, 40).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 4.6F, 0.0F, TAIL_CURVE, 0.0F, 0.0F));
        // Chests (only shown with a chest).
        body.addOrReplaceChild("left_chest",
                CubeListBuilder.create().texOffs(64, 20).addBox(-3.0F, 0.0F, 0.0F, 8.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(6.0F, -8.0F, -6.0F, 0.0F, -1.5708F, 0.0F));
        body.addOrReplaceChild("right_chest",
                CubeListBuilder.create().texOffs(64, 20).addBox(-3.0F, 0.0F, 0.0F, 8.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(-6.0F, -8.0F, -6.0F, 0.0F, 1.5708F, 0.0F));
        return mesh;
    }

    public static LayerDefinition createBabyLayer() {
        // The baby layer is the full fantasy mesh transformed, with head_parts handled separately
        // by the baby transform.
        return createBodyLayer().apply(BABY_TRANSFORM);
    }

    private static final net.minecraft.client.model.geom.builders.MeshTransformer BABY_TRANSFORM =
            new net.minecraft.client.model.BabyModelTransform(true, 14.6667F, 4.0F, 2.0F, 2.0F, 24.0F,
                    java.util.Set.of("head_parts"));

    public static final float BABY_BODY_SCALE = 0.5F;
    public static final float BABY_HEAD_SCALE = 0.75F;

    // -- animation --------------------------------------------------------

    @Override
    public void setupAnim(EquineRenderState state) {
        super.setupAnim(state);
        // For other state types only HorseModel's animation runs, and the fantasy parts keep
        // whatever visibility they last had.
        if (!(state instanceof FantasyHorseRenderState s)) {
            return;
        }
        // Visibility is set every frame because parts persist across renders.
        horn.visible = s.hasHorn;
        leftChest.visible = rightChest.visible = s.hasChest;
        // Mule heads swap the horse ears for the long ears and muzzle.
        leftEar.visible = rightEar.visible = !s.hasMuleHead;
        ModelPart muleLeftEar = this.muleLeftEar, muleRightEar = this.muleRightEar, muleMuzzle = this.muleMuzzle;
        muleMuzzle.visible = muleRightEar.visible = muleLeftEar.visible = s.hasMuleHead;
        // Extra root pitch, and the root yaw set by HorseModel is moved into a roll of the first segment.
        tailPart.xRot += TAIL_ROOT_EXTRA;
        // HorseModel's yaw swish is taken off the root and reapplied as 35% roll on segment 0.
        float swish = tailPart.yRot;
        tailPart.yRot = 0.0f;
        // Lateral sway per segment, phase-shifted along the tail and stronger while walking.
        float motion = Math.min(state.walkAnimationSpeed, 1.0f);
        for (int k = 0; k < 4; k++) {
            // The phase lags 0.7 rad per segment, so the wave runs from root to tip. One period is
            // 2π/0.09, about 70 ticks.
            float sway = SWAY_AMP[k] * (1.0f + motion)
                    * Mth.sin(state.ageInTicks * 0.09f - k * 0.7f)
                    + (k == 0 ? swish * SWISH_ROLL : 0.0f);
            tailSeg[k].zRot = sway;
        }

        leftWing.visible = rightWing.visible = s.hasWings;
        // Wing scale: full size normally, smaller on mule heads.
        float ws = s.hasMuleHead ? 0.6f : 1.0f;
        leftWing.xScale = leftWing.yScale = leftWing.zScale = ws;
        rightWing.xScale = rightWing.yScale = rightWing.zScale = ws;
        if (s.hasWings) {
            float t = s.ageInTicks;
            if (!s.flying) {
                // Not flying: fold the wings down without pitch.
                setWings(WING_FOLD, -0.60f);
                pitch(0.0f);
                fan(0.03f, 0.0f);
            } else if (s.flapping) {
                // Flapping: wide beat around the spread pose.
                setWings(WING_SPREAD + Mth.cos(t * 0.9f) * 0.90f, 0.0f);
                pitch(WING_PITCH);
                // The primary fan trails the beat by 0.6 rad and breathes ±0.02 around 0.12.
                fan(0.12f + Mth.cos(t * 0.9f - 0.6f) * 0.02f, 0.04f);
            } else {
                // Gliding: stay braced with a slight slow bob.
                setWings(WING_GLIDE + Mth.cos(t * 0.15f) * 0.08f, 0.0f);
                pitch(WING_PITCH);
                fan(0.11f, 0.05f);
            }
        }
    }

    private void pitch(float x) {
        leftWing.xRot = x;
        rightWing.xRot = x;
    }

    /** Spreads the {@code primaries} and {@code secondaries} by increasing yaw per feather, mirrored per side. */
    private void fan(float pri, float sec) {
        for (int side = 0; side < 2; side++) {
            float sg = (side == 0) ? 1.0F : -1.0F;
            for (int k = 0; k < PRIMARIES; k++) {
                // Yaw grows with feather index. With pri=0.12, the last primary sits at 0.48 rad
                // on the left and -0.48 on the right.
                primaries[side][k].yRot = k * pri * sg;
            }
            for (int k = 0; k < SECONDARIES; k++) {
                secondaries[side][k].yRot = k * sec * sg;
            }
        }
    }

    /** Sets roll and yaw of both wings, mirrored for the right side. */
    private void setWings(float zRot, float yRot) {
        leftWing.zRot = zRot;
        leftWing.yRot = yRot;
        // The right wing mirrors roll and yaw by negation. Pitch is shared, set by pitch().
        rightWing.zRot = -zRot;
        rightWing.yRot = -yRot;
    }
}
