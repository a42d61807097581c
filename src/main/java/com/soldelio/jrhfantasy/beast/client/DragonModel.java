/*
 * Builds a 256-by-256-textured mesh for a four-legged winged creature and poses it every frame
 * from a DragonRenderState. createBodyLayer defines a tree of named parts, and the constructor
 * walks that same tree by name once, so the names and parent links in the two must agree exactly.
 * The body carries the neck, the head, the tail and both wings, while the four legs hang directly
 * off the root. Each frame, setupAnim rewrites the rotations of the cached parts, walks the legs
 * on the ground or tucks them in flight, and hands each wing to wing() with a mirror sign.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Four-legged winged dragon: a box body on four jointed legs, a segmented
 * neck carrying the head, a segmented tail ending in a spade, and two
 * membrane wings.
 */
public class DragonModel extends EntityModel<DragonRenderState> {

    /** Render scale of the model. */
    public static final float MODEL_SCALE = 2.6f;

    /** Base pitches of the first neck segment, the thighs, the head and the jaw. */
    static final float NECK1_X = -1.1f;
    /**
     * Base pose angles in radians, shared by createBodyLayer and setupAnim; setupAnim adds its
     * motion on top of these, so changing one here moves both the rest pose and the animated pose.
     */
    static final float THIGH_X = -0.45f;
    static final float HEAD_X = 0.22f;
    static final float JAW_X = 0.05f;

    /**
     * Root of the neck, tail and wing chains; its y offset is rewritten every frame for the bob.
     */
    private final ModelPart body;
    /**
     * Neck segments in chain order: index 0 hangs off the body and index 4 carries the head.
     */
    private final ModelPart[] neck = new ModelPart[5];
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Tail segments in chain order: index 0 hangs off the body and index 6 carries the spade.
     */
    private final ModelPart[] tail = new ModelPart[7];
    private final ModelPart spade;

    /**
     * Upper front legs and hind thighs; all four are children of root, not body, so the body bob
     * does not move them.
     */
    private final ModelPart legFL, legFR, legHL, legHR;   // upper legs
    private final ModelPart foreFL, foreFR;                // carry the clawed foot
    private final ModelPart shinHL, shinHR;                // carry the hind foot
    private final ModelPart wingL, wingR, foreL, foreR;    // rigid wing bones

    /** Wing finger bones (the membrane rays). */
    private final ModelPart[] fingL = new ModelPart[3];
    /**
     * Right-wing rays in the same order as fingL, looked up with the matching "_right" names.
     */
    private final ModelPart[] fingR = new ModelPart[3];

    /** Base spread angles (flying), fanned so the membranes sweep open. */
    static final float[] FINGER_Y = {-0.35F, -0.95F, -1.62F};

    /**
     * Resolves every animated part once, by the names createBodyLayer gives them, following each
     * chain one child at a time.
     */
    public DragonModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        ModelPart p = body;
        // p steps one level deeper on each pass, so neck[i] is "neck(i+1)" under neck[i-1], and p
        // ends on neck5.
        for (int i = 0; i < 5; i++) { p = p.getChild("neck" + (i + 1)); neck[i] = p; }
        // Relies on p still pointing at neck5 after the loop, because the head is only reachable
        // through the neck chain.
        head = p.getChild("head");
        jaw = head.getChild("jaw");
        // Resets p to body before walking the tail; without this, the "tail1" lookup would search
        // under neck5.
        p = body;
        for (int i = 0; i < 7; i++) { p = p.getChild("tail" + (i + 1)); tail[i] = p; }
        // After seven steps p is tail7, the only part that owns "spade".
        spade = p.getChild("spade");

        // The legs are looked up on root, matching where createBodyLayer attaches them.
        legFL = root.getChild("leg_front_left");
        legFR = root.getChild("leg_front_right");
        foreFL = legFL.getChild("fore_front_left");
        foreFR = legFR.getChild("fore_front_right");
        legHL = root.getChild("leg_hind_left");
        legHR = root.getChild("leg_hind_right");
        shinHL = legHL.getChild("shin_hind_left");
        shinHR = legHR.getChild("shin_hind_right");
        // The wings hang off the body, so the body bob carries them along.
        wingL = body.getChild("wing_left");
        wingR = body.getChild("wing_right");
        foreL = wingL.getChild("wingfore_left");
        foreR = wingR.getChild("wingfore_right");
        // k runs 0 to 2, matching the child names finger1 to finger3 and the indexes of FINGER_Y.
        for (int k = 0; k < 3; k++) {
            fingL[k] = foreL.getChild("finger" + (k + 1) + "_left");
            fingR[k] = foreR.getChild("finger" + (k + 1) + "_right");
        }
    }

    /**
     * Declares the full part tree in model units, with +y down and -z toward the head; every
     * texOffs must fit inside the 256-by-256 texture declared at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Box body at the centre origin. +y down, -z toward the head, +z toward the tail.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                // torso, chest and belly
                .texOffs(0, 0).addBox("torso", -5, -4.5f, -8, 10, 9.5f, 16)
                .texOffs(53, 0).addBox("chest", -4.4f, -5.0f, -10.2f, 8.8f, 10.2f, 5.4f)
                .texOffs(83, 0).addBox("belly", -4.0f, 4.9f, -9.0f, 8, 0.8f, 15)
                // thin spine ridge along the top
                .texOffs(145, 61).addBox("spine0", -0.5f, -6.6f, -7.0f, 1, 2.1f, 1.6f)
                .texOffs(152, 61).addBox("spine1", -0.5f, -6.6f, -3.0f, 1, 2.1f, 1.6f)
                .texOffs(159, 61).addBox("spine2", -0.5f, -6.6f, 1.0f, 1, 2.1f, 1.6f)
                .texOffs(166, 61).addBox("spine3", -0.5f, -6.6f, 5.0f, 1, 2.1f, 1.6f),
                PartPose.offset(0, 9.5f, 0));

        // Neck chain: five segments, each hanging off the front of the previous one.
        PartDefinition neck1 = body.addOrReplaceChild("neck1", CubeListBuilder.create()
                .texOffs(226, 0).addBox("seg", -3.2f, -3.2f, -4, 6.4f, 6.4f, 4)
                .texOffs(31, 68).addBox("spine", -0.4f, -4.7f, -2.6f, 0.8f, 1.6f, 1.2f),
                PartPose.offsetAndRotation(0, -1.2f, -9.6f, NECK1_X, 0, 0));
        // Each later segment sits 3.5 units ahead of its parent pivot but is 4 deep, so neighbours
        // overlap by 0.5. The pitches accumulate down the chain: -1.1 + 0.1 + 0.2 + 0.2 + 0.2
        // gives -0.4 at neck5 relative to the body, before the head's own 0.22.
        PartDefinition neck2 = neck1.addOrReplaceChild("neck2", CubeListBuilder.create()
                .texOffs(45, 39).addBox("seg", -2.7f, -2.8f, -4, 5.4f, 5.6f, 4)
                .texOffs(36, 68).addBox("spine", -0.4f, -4.3f, -2.6f, 0.8f, 1.6f, 1.2f),
                PartPose.offsetAndRotation(0, 0, -3.5f, 0.1f, 0, 0));
        // Segment width tapers along the chain (6.4, 5.4, 4.8, 4.4, 4.0), so each section is
        // narrower than its parent.
        PartDefinition neck3 = neck2.addOrReplaceChild("neck3", CubeListBuilder.create()
                .texOffs(65, 39).addBox("seg", -2.4f, -2.6f, -4, 4.8f, 5.2f, 4)
                .texOffs(41, 68).addBox("spine", -0.4f, -4.1f, -2.6f, 0.8f, 1.6f, 1.2f),
                PartPose.offsetAndRotation(0, 0, -3.5f, 0.2f, 0, 0));
        PartDefinition neck4 = neck3.addOrReplaceChild("neck4", CubeListBuilder.create()
                .texOffs(208, 39).addBox("seg", -2.2f, -2.4f, -4, 4.4f, 4.8f, 4)
                .texOffs(46, 68).addBox("spine", -0.4f, -3.9f, -2.6f, 0.8f, 1.6f, 1.2f),
                PartPose.offsetAndRotation(0, 0, -3.5f, 0.2f, 0, 0));
        PartDefinition neck5 = neck4.addOrReplaceChild("neck5", CubeListBuilder.create()
                .texOffs(226, 39).addBox("seg", -2.0f, -2.2f, -4, 4.0f, 4.4f, 4)
                .texOffs(51, 68).addBox("spine", -0.4f, -3.7f, -2.6f, 0.8f, 1.6f, 1.2f),
                PartPose.offsetAndRotation(0, 0, -3.5f, 0.2f, 0, 0));

        // Head hangs off the neck tip pointing forward (-z).
        PartDefinition head = neck5.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(130, 0).addBox("skull", -3.5f, -4, -6.6f, 7, 6.4f, 7.2f)
                .texOffs(34, 61).addBox("brow", -3.7f, -4.4f, -7.0f, 7.4f, 1.3f, 3.4f)
                .texOffs(0, 51).addBox("snout", -2.4f, -2.2f, -11, 4.8f, 3.5f, 5.2f)
                .texOffs(57, 61).addBox("crest", -0.5f, -4.6f, -3.2f, 1.0f, 1.2f, 3.6f),
                PartPose.offsetAndRotation(0, 0, -3.5f, HEAD_X, 0, 0));
        // Lower jaw, hinged below the skull; pitching it down opens the mouth.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(198, 0).addBox("jaw", -1.95f, 0, -9.8f, 3.9f, 1.7f, 9.6f),
                PartPose.offsetAndRotation(0, 1.25f, -1, JAW_X, 0, 0));
        // Horns: one pair, mirrored (left/right), sweeping back from the head.
        head.addOrReplaceChild("horn_left", CubeListBuilder.create()
                .texOffs(110, 51).addBox("horn", -0.6f, -0.6f, 0, 1.2f, 1.2f, 6.2f),
                PartPose.offsetAndRotation(2.1f, -2.8f, -0.6f, 0.5f, 0.25f, 0));
        // Mirrors horn_left by negating the x offset and the yaw.
        head.addOrReplaceChild("horn_right", CubeListBuilder.create()
                .texOffs(126, 51).addBox("horn", -0.6f, -0.6f, 0, 1.2f, 1.2f, 6.2f),
                PartPose.offsetAndRotation(-2.1f, -2.8f, -0.6f, 0.5f, -0.25f, 0));

        // Tail chain (seg+spine paired), 7 segments; the last carries the blade.
        PartDefinition tail = body.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(0, 27).addBox("seg", -3, -3, 0, 6, 6, 4.1f)
                .texOffs(56, 68).addBox("spine", -0.4f, -4.3f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offsetAndRotation(0, -1, 7.4f, -0.75f, 0, 0));
        // tail2 has no extra pitch. The summed tail pitches, -0.75 + 0 + 0.05 + 0.12 + 0.2 + 0.32
        // + 0.45, give 0.39 at tail7 relative to the body.
        PartDefinition tail2 = tail.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(84, 39).addBox("seg", -2.5f, -2.6f, 0, 5, 5.2f, 4.1f)
                .texOffs(61, 68).addBox("spine", -0.4f, -3.9f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offset(0, 0, 3.5f));
        // Every tail spine sits at z 1.4 inside its 4.1-deep segment and shrinks in height along
        // with the segment.
        PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
                .texOffs(21, 51).addBox("seg", -2.2f, -2.3f, 0, 4.4f, 4.6f, 4.1f)
                .texOffs(66, 68).addBox("spine", -0.4f, -3.6f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offsetAndRotation(0, 0, 3.5f, 0.05f, 0, 0));
        PartDefinition tail4 = tail3.addOrReplaceChild("tail4", CubeListBuilder.create()
                .texOffs(39, 51).addBox("seg", -1.9f, -2.0f, 0, 3.8f, 4.0f, 4.1f)
                .texOffs(71, 68).addBox("spine", -0.4f, -3.3f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offsetAndRotation(0, 0, 3.5f, 0.12f, 0, 0));
        PartDefinition tail5 = tail4.addOrReplaceChild("tail5", CubeListBuilder.create()
                .texOffs(142, 51).addBox("seg", -1.6f, -1.7f, 0, 3.2f, 3.4f, 4.1f)
                .texOffs(76, 68).addBox("spine", -0.4f, -3.0f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offsetAndRotation(0, 0, 3.5f, 0.2f, 0, 0));
        PartDefinition tail6 = tail5.addOrReplaceChild("tail6", CubeListBuilder.create()
                .texOffs(158, 51).addBox("seg", -1.3f, -1.4f, 0, 2.6f, 2.8f, 4.1f)
                .texOffs(81, 68).addBox("spine", -0.4f, -2.7f, 1.4f, 0.8f, 1.4f, 1.2f),
                PartPose.offsetAndRotation(0, 0, 3.5f, 0.32f, 0, 0));
        // The last segment has no spine box; its child, the spade, sits 3.8 out rather than 3.5,
        // at the segment's far end.
        PartDefinition tail7 = tail6.addOrReplaceChild("tail7", CubeListBuilder.create()
                .texOffs(173, 51).addBox("seg", -1.0f, -1.1f, 0, 2.0f, 2.2f, 4.1f),
                PartPose.offsetAndRotation(0, 0, 3.5f, 0.45f, 0, 0));
        // Tail-end spade: a flat blade with a narrower tip.
        tail7.addOrReplaceChild("spade", CubeListBuilder.create()
                .texOffs(68, 61).addBox("blade", -2.6f, -0.4f, 0.0f, 5.2f, 0.8f, 3.4f)
                .texOffs(86, 68).addBox("tip", -1.3f, -0.35f, 3.3f, 2.6f, 0.7f, 2.2f),
                PartPose.offset(0, 0, 3.8f));

        // Legs: front legs are upper limb, forearm and a three-clawed foot;
        // hind legs are thigh, shin, metatarsus and a three-clawed foot.
        // Pitched by setupAnim for the walk cycle.
        PartDefinition legFL = root.addOrReplaceChild("leg_front_left", CubeListBuilder.create()
                .texOffs(22, 27).addBox("upper", -1.8f, -1.0f, -1.8f, 3.6f, 7.2f, 3.6f),
                PartPose.offset(4.45f, 11.5f, -6.0f));
        // The forearm pivots 6 units down the upper leg, and the foot 5.7 units down the forearm;
        // setupAnim only pitches the upper leg and this forearm.
        PartDefinition foreFL = legFL.addOrReplaceChild("fore_front_left", CubeListBuilder.create()
                .texOffs(56, 51).addBox("fore", -1.5f, 0, -1.5f, 3, 6, 3),
                PartPose.offset(0, 6.0f, 0));
        foreFL.addOrReplaceChild("foot_front_left", CubeListBuilder.create()
                .texOffs(209, 51).addBox("foot", -1.7f, -0.5f, -3.2f, 3.4f, 1.3f, 4.4f)
                .texOffs(151, 68).addBox("claw0", -1.6f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f)
                .texOffs(157, 68).addBox("claw1", -0.4f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f)
                .texOffs(163, 68).addBox("claw2", 0.8f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f),
                PartPose.offset(0, 5.7f, 0));

        // Hind-leg pitches along the chain sum to zero (-0.45 + 1.0 - 0.8 + 0.25), so at rest the
        // foot lies level with the root. While walking, only the thigh gets the swing added, so
        // the foot tilts by exactly that swing.
        PartDefinition legHL = root.addOrReplaceChild("leg_hind_left", CubeListBuilder.create()
                .texOffs(160, 0).addBox("thigh", -2.1f, -1.0f, -2.4f, 4.2f, 7.6f, 4.8f),
                PartPose.offsetAndRotation(5.0f, 9.5f, 6.0f, THIGH_X, 0, 0));
        PartDefinition shinHL = legHL.addOrReplaceChild("shin_hind_left", CubeListBuilder.create()
                .texOffs(69, 51).addBox("shin", -1.6f, 0, -1.6f, 3.2f, 5.4f, 3.2f),
                PartPose.offsetAndRotation(0, 6.4f, 0, 1.0f, 0, 0));
        // The metatarsus bends back against the shin's forward pitch; setupAnim never changes it.
        PartDefinition metaHL = shinHL.addOrReplaceChild("meta_hind_left", CubeListBuilder.create()
                .texOffs(187, 51).addBox("meta", -1.25f, 0, -1.25f, 2.5f, 3.8f, 2.5f),
                PartPose.offsetAndRotation(0, 5.0f, 0, -0.8f, 0, 0));
        // The foot pivot at 3.7924 lies just inside the 3.8-long metatarsus box.
        metaHL.addOrReplaceChild("foot_hind_left", CubeListBuilder.create()
                .texOffs(226, 51).addBox("foot", -1.7f, -0.5f, -3.4f, 3.4f, 1.3f, 4.6f)
                .texOffs(169, 68).addBox("claw0", -1.6f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f)
                .texOffs(175, 68).addBox("claw1", -0.4f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f)
                .texOffs(181, 68).addBox("claw2", 0.8f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f),
                PartPose.offsetAndRotation(0, 3.7924f, 0, 0.25f, 0, 0));

        // Right legs copy the left ones with the x offset negated; only the texture offsets
        // differ.
        PartDefinition legFR = root.addOrReplaceChild("leg_front_right", CubeListBuilder.create()
                .texOffs(38, 27).addBox("upper", -1.8f, -1.0f, -1.8f, 3.6f, 7.2f, 3.6f),
                PartPose.offset(-4.45f, 11.5f, -6.0f));
        PartDefinition foreFR = legFR.addOrReplaceChild("fore_front_right", CubeListBuilder.create()
                .texOffs(83, 51).addBox("fore", -1.5f, 0, -1.5f, 3, 6, 3),
                PartPose.offset(0, 6.0f, 0));
        foreFR.addOrReplaceChild("foot_front_right", CubeListBuilder.create()
                .texOffs(0, 61).addBox("foot", -1.7f, -0.5f, -3.2f, 3.4f, 1.3f, 4.4f)
                .texOffs(187, 68).addBox("claw0", -1.6f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f)
                .texOffs(193, 68).addBox("claw1", -0.4f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f)
                .texOffs(199, 68).addBox("claw2", 0.8f, 0.2f, -4.4f, 0.8f, 0.55f, 1.3f),
                PartPose.offset(0, 5.7f, 0));

        // Right thigh, shin, metatarsus and foot mirror the left side in x and keep the same
        // pitches.
        PartDefinition legHR = root.addOrReplaceChild("leg_hind_right", CubeListBuilder.create()
                .texOffs(179, 0).addBox("thigh", -2.1f, -1.0f, -2.4f, 4.2f, 7.6f, 4.8f),
                PartPose.offsetAndRotation(-5.0f, 9.5f, 6.0f, THIGH_X, 0, 0));
        PartDefinition shinHR = legHR.addOrReplaceChild("shin_hind_right", CubeListBuilder.create()
                .texOffs(96, 51).addBox("shin", -1.6f, 0, -1.6f, 3.2f, 5.4f, 3.2f),
                PartPose.offsetAndRotation(0, 6.4f, 0, 1.0f, 0, 0));
        PartDefinition metaHR = shinHR.addOrReplaceChild("meta_hind_right", CubeListBuilder.create()
                .texOffs(198, 51).addBox("meta", -1.25f, 0, -1.25f, 2.5f, 3.8f, 2.5f),
                PartPose.offsetAndRotation(0, 5.0f, 0, -0.8f, 0, 0));
        metaHR.addOrReplaceChild("foot_hind_right", CubeListBuilder.create()
                .texOffs(17, 61).addBox("foot", -1.7f, -0.5f, -3.4f, 3.4f, 1.3f, 4.6f)
                .texOffs(205, 68).addBox("claw0", -1.6f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f)
                .texOffs(211, 68).addBox("claw1", -0.4f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f)
                .texOffs(217, 68).addBox("claw2", 0.8f, 0.2f, -4.6f, 0.8f, 0.55f, 1.3f),
                PartPose.offsetAndRotation(0, 3.7924f, 0, 0.25f, 0, 0));

        // Wings rooted high on the back. Each wing chains arm -> forearm ->
        // three membrane fingers, with a thumb claw at the wrist; the right
        // wing mirrors the left.
        PartDefinition wingL = body.addOrReplaceChild("wing_left", CubeListBuilder.create()
                .texOffs(173, 61).addBox("arm", 0f, -0.9f, -0.9f, 10.2f, 1.8f, 1.8f)      // humerus
                .texOffs(87, 61).addBox("memb", 0f, -0.1f, 0.9f, 10.0f, 0.2f, 4.0f),
                PartPose.offset(4.0f, -3.2f, -5.0f));
        // The forearm pivots 9.6 along the 10.2-long arm, so the two bones overlap at the elbow.
        PartDefinition foreL = wingL.addOrReplaceChild("wingfore_left", CubeListBuilder.create()
                .texOffs(97, 68).addBox("fore", 0f, -0.7f, -0.7f, 11.2f, 1.4f, 1.4f)      // forearm
                .texOffs(198, 61).addBox("memb", 0f, -0.1f, 0.7f, 11.0f, 0.2f, 3.6f),
                PartPose.offset(9.6f, 0, 0));
        // First finger: the longest spar.
        foreL.addOrReplaceChild("finger1_left", CubeListBuilder.create()
                .texOffs(0, 73).addBox("spar", 0f, -0.4f, -0.4f, 20.0f, 0.8f, 0.8f)
                .texOffs(54, 27).addBox("memb", 0.3f, 0.12f, 0.4f, 18.4f, 0.2f, 10.39f),
                PartPose.offsetAndRotation(10.6f, 0, 0, 0, -0.35f, 0));
        // Two shorter fingers, each fanned farther back.
        foreL.addOrReplaceChild("finger2_left", CubeListBuilder.create()
                .texOffs(43, 73).addBox("spar", 0f, -0.35f, -0.35f, 17.0f, 0.7f, 0.7f)
                .texOffs(104, 39).addBox("memb", 0.3f, 0.34f, 0.4f, 15.64f, 0.2f, 9.71f),
                PartPose.offsetAndRotation(10.6f, 0, 0, 0, -0.95f, 0));
        // The base yaws -0.35, -0.95 and -1.62 equal FINGER_Y, but wing() overwrites them each
        // frame.
        foreL.addOrReplaceChild("finger3_left", CubeListBuilder.create()
                .texOffs(80, 73).addBox("spar", 0f, -0.3f, -0.3f, 13.0f, 0.6f, 0.6f)
                .texOffs(113, 27).addBox("memb", 0.3f, 0.56f, 0.4f, 11.96f, 0.2f, 9.93f),
                PartPose.offsetAndRotation(10.6f, 0, 0, 0, -1.62f, 0));
        // Wing claw at the wrist.
        foreL.addOrReplaceChild("claw_wing_left", CubeListBuilder.create()
                .texOffs(109, 73).addBox("thumb", 0f, -0.5f, -0.5f, 2, 1.0f, 1.0f),
                PartPose.offsetAndRotation(10.6f, 0, 0, 0, 0.5f, 0));

        // The right wing grows along -x: boxes start at minus their width and offsets are
        // negative. The yaw signs are flipped, matching the s = -1 mirror used in wing().
        PartDefinition wingR = body.addOrReplaceChild("wing_right", CubeListBuilder.create()
                .texOffs(229, 61).addBox("arm", -10.2f, -0.9f, -0.9f, 10.2f, 1.8f, 1.8f)
                .texOffs(116, 61).addBox("memb", -10.0f, -0.1f, 0.9f, 10.0f, 0.2f, 4.0f),
                PartPose.offset(-4.0f, -3.2f, -5.0f));
        PartDefinition foreR = wingR.addOrReplaceChild("wingfore_right", CubeListBuilder.create()
                .texOffs(124, 68).addBox("fore", -11.2f, -0.7f, -0.7f, 11.2f, 1.4f, 1.4f)
                .texOffs(0, 68).addBox("memb", -11.0f, -0.1f, 0.7f, 11.0f, 0.2f, 3.6f),
                PartPose.offset(-9.6f, 0, 0));
        // Each right membrane starts at -(width + 0.3), for example -(18.4 + 0.3) = -18.7,
        // mirroring the left membrane's 0.3 start.
        foreR.addOrReplaceChild("finger1_right", CubeListBuilder.create()
                .texOffs(116, 73).addBox("spar", -20.0f, -0.4f, -0.4f, 20.0f, 0.8f, 0.8f)
                .texOffs(158, 27).addBox("memb", -18.7f, 0.12f, 0.4f, 18.4f, 0.2f, 10.39f),
                PartPose.offsetAndRotation(-10.6f, 0, 0, 0, 0.35f, 0));
        foreR.addOrReplaceChild("finger2_right", CubeListBuilder.create()
                .texOffs(159, 73).addBox("spar", -17.0f, -0.35f, -0.35f, 17.0f, 0.7f, 0.7f)
                .texOffs(156, 39).addBox("memb", -15.94f, 0.34f, 0.4f, 15.64f, 0.2f, 9.71f),
                PartPose.offsetAndRotation(-10.6f, 0, 0, 0, 0.95f, 0));
        foreR.addOrReplaceChild("finger3_right", CubeListBuilder.create()
                .texOffs(196, 73).addBox("spar", -13.0f, -0.3f, -0.3f, 13.0f, 0.6f, 0.6f)
                .texOffs(0, 39).addBox("memb", -12.26f, 0.56f, 0.4f, 11.96f, 0.2f, 9.93f),
                PartPose.offsetAndRotation(-10.6f, 0, 0, 0, 1.62f, 0));
        // The thumb claw is posed only here; wing() never touches it.
        foreR.addOrReplaceChild("claw_wing_right", CubeListBuilder.create()
                .texOffs(225, 73).addBox("thumb", -2.0f, -0.5f, -0.5f, 2, 1.0f, 1.0f),
                PartPose.offsetAndRotation(-10.6f, 0, 0, 0, -0.5f, 0));

        // The texture size here must match the size the texOffs values assume.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Pose one wing. Flying: outstretched, the three rays fanned out behind the
     * membrane, with the wing-beat {@code flap} sweeping the whole span up and
     * down. Grounded: folded along the back. {@code s} mirrors the left/right wings.
     */
    private void wing(ModelPart w, ModelPart fore, ModelPart[] fing, float s, boolean flying, float flap) {
        // Sets every rotation it owns in both branches, so each call fully decides the wing pose
        // from flying and flap alone. Multiplying by s (1 for left, -1 for right) mirrors the yaw
        // and roll.
        if (flying) {
            w.xRot = 0;
            w.yRot = -0.45f * s;
            // flap swings within about ±0.55, so the left wing's roll ranges from -1.75 to -0.65
            // while flying.
            w.zRot = (-1.2f + flap) * s;
            // Spread the forearm and fan the fingers out from their base angles.
            fore.yRot = 0.15f * s;
            // The forearm angles out a little further and is not affected by flap.
            fore.zRot = 0.2f * s;
            // Each ray opens 0.15 wider than its base angle: for example, finger1 on the left gets
            // -0.35 + 0.15 = -0.20, and on the right +0.20.
            for (int k = 0; k < 3; k++) {
                fing[k].yRot = (FINGER_Y[k] + 0.15f) * s;
                // Roll is cleared so the rays stay in the plane of the forearm.
                fing[k].zRot = 0;
            }
        } else {
            // flap is ignored on the ground, where the wing takes a fixed folded pose.
            w.xRot = 0;
            w.yRot = -1.35f * s;
            w.zRot = 1.15f * s;
            // The 2.75 forearm yaw folds the forearm back along the arm.
            fore.yRot = 2.75f * s;
            fore.zRot = 0;
            for (int k = 0; k < 3; k++) {
                // The rays tuck progressively further: -2.82, -2.90 and -2.98 for k 0 to 2, with
                // the sign flipped on the right.
                fing[k].yRot = (-2.82f - 0.08f * k) * s;
                fing[k].zRot = 0;
            }
        }
    }

    /**
     * Recomputes the whole animated pose from the render state: the neck and tail waves, the look
     * direction, the jaw, the legs, the wings and the body bob.
     */
    @Override
    public void setupAnim(DragonRenderState s) {
        // Called before any part is posed, so every rotation set below is applied on top of
        // whatever the superclass leaves.
        super.setupAnim(s);
        float t = s.ageInTicks;
        float pos = s.walkAnimationPos;
        // Capping speed at 1 caps the leg swing at 0.55 rad and the tail multiplier at 2.
        float spd = Math.min(1.0F, s.walkAnimationSpeed);
        boolean fly = s.flying;

        // Neck writhe — segments wave against each other, subtly.
        for (int i = 0; i < 5; i++) {
            // Each segment lags its parent by 0.5 rad of phase, so the wave travels along the
            // neck. The amplitude grows from 0.05 when standing to 0.10 at full speed.
            neck[i].yRot = Mth.sin(t * 0.06f - i * 0.5f) * (0.05f + 0.05f * spd);
        }
        // Tail sway — bigger toward the tip; softer when flying.
        for (int i = 0; i < 7; i++) {
            // Amplitude rises with the index, from 0.05 at the base to 0.17 at the tip. The
            // multiplier is 0.6 in flight and 1 + spd on the ground, so a walking tip can swing
            // 0.34 rad.
            tail[i].yRot = Mth.sin(t * 0.08f - i * 0.6f) * (0.05f + 0.02f * i) * (fly ? 0.6f : 1.0f + spd);
        }

        // Head yaw is spread over the last two neck segments and the skull.
        float yaw = Mth.clamp(s.yRot, -60f, 60f) * Mth.DEG_TO_RAD;
        // The += adds to the value the writhe loop assigned earlier in this same call, so the yaw
        // does not build up across frames. The shares total 0.25 + 0.25 + 0.40 = 0.90: a 60-degree
        // look gives about 0.26 rad to each of neck4 and neck5 and 0.42 rad to the skull.
        neck[3].yRot += yaw * 0.25f;
        neck[4].yRot += yaw * 0.25f;
        head.yRot = yaw * 0.40f;
        // The head follows half of the look pitch; the first neck segment keeps
        // its base pitch.
        head.xRot = HEAD_X + Mth.clamp(s.xRot, -30f, 30f) * Mth.DEG_TO_RAD * 0.5f;
        // Only the first neck segment's pitch is restored; the others keep the fixed pitches from
        // the layer. The jaw below adds 0.55 rad to its base while attacking, and otherwise
        // breathes between 0 and 0.04.
        neck[0].xRot = NECK1_X;
        // Jaw: gapes wide when attacking, gentle breathing motion otherwise.
        jaw.xRot = JAW_X + (s.attacking ? 0.55f : Mth.sin(t * 0.05f) * 0.02f + 0.02f);

        // Legs walk on the ground (diagonal pairs in phase); tucked when flying.
        float fl = Mth.cos(pos * 0.6662f) * 0.55f * spd;
        // Adding PI makes hl equal -fl, so the front-left and hind-right legs swing together,
        // opposite the front-right and hind-left pair. At walk position 0 and full speed, fl is
        // 0.55 and hl is -0.55.
        float hl = Mth.cos(pos * 0.6662f + Mth.PI) * 0.55f * spd;
        // In flight the legs take fixed poses and ignore walk position and speed.
        if (fly) {
            // Tucked under the body in flight.
            legFR.xRot = legFL.xRot = 0.20f;
            foreFR.xRot = foreFL.xRot = 0.10f;
            // The thighs pitch to THIGH_X + 0.15 = -0.30, a little forward of the rest pitch.
            legHR.xRot = legHL.xRot = THIGH_X + 0.15f;
            shinHR.xRot = shinHL.xRot = 1.0f;
        } else {
            // The left and right legs of each end take opposite phases, and the hind swing is
            // added to the thigh's base pitch.
            legFL.xRot = fl;
            legFR.xRot = hl;
            legHL.xRot = THIGH_X + hl;
            legHR.xRot = THIGH_X + fl;
            foreFR.xRot = foreFL.xRot = 0;
            // The shins stay at their layer pitch of 1.0, so only the thighs swing.
            shinHR.xRot = shinHL.xRot = 1.0f;
        }

        // One beat lasts about 2π/0.35 ≈ 18 ticks of ageInTicks, with an amplitude of 0.55 rad. On
        // the ground the value is 0, and wing() ignores it there anyway.
        float flap = fly ? Mth.sin(t * 0.35f) * 0.55f : 0.0f;
        wing(wingL, foreL, fingL, 1.0f, fly, flap);
        // The same flap value is passed to both wings with opposite signs, so they beat in mirror.
        // The body bob that follows moves y by ±0.25 around the layer's 9.5, carrying the wings,
        // neck and tail but not the root-attached legs.
        wing(wingR, foreR, fingR, -1.0f, fly, flap);

        // Gentle body bob.
        body.y = 9.5f + Mth.sin(t * 0.05f) * 0.25f;
    }
}
