package com.soldelio.jrhfantasy.client.wildlife;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * One quadruped model class driving every entry built from a {@link QuadrupedDims}. Head and
 * leg_fl/fr/bl/br sit on the root, the tail (and optional extra tails) on the body; the head carries
 * the snout, ears and optional antlers or jaw, the tail an optional tail tip.
 */
public class QuadrupedModel extends EntityModel<QuadrupedRenderState> {

    /**
     * Degrees-to-radians factor for the head angles.
     */
    private static final float DEG = (float) Math.PI / 180f;
    /** Baby heads render 1.5x the adult head scale. */
    public static final float BABY_HEAD_RELATIVE = 1.5f;

    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart jaw;     // pitching jaw child of the head
    private final ModelPart tailTip; // yaw-wagging tail-tip child of the tail
    private final boolean risenTails; // extra tails baked with a roll (rising fan) rather than a flat fan
    private final ModelPart legFL, legFR, legBL, legBR;
    private final ModelPart[] extraTails = new ModelPart[8];
    private final boolean hasExtraTails;

    /** Baked layers for the named species; any other species is built from its dims. */
    public static LayerDefinition createBodyLayer(QuadrupedDims d) {
        // Baked layers still pass through the constructor, so they need body, head, tail and
        // leg_fl/fr/bl/br under the same names.
        return switch (d.species()) {
            case "tiger" -> CreatureLayers.tiger();
            case "bear" -> CreatureLayers.bear();
            case "deer" -> CreatureLayers.deer();
            case "moose" -> CreatureLayers.moose();
            case "kitsune" -> CreatureLayers.kitsune();
            default -> {
                MeshDefinition mesh = new MeshDefinition();
                PartDefinition root = mesh.getRoot();

                // Body: centred on its pivot at bodyPivotY.
                QuadrupedDims.Cube body = d.body();
                PartDefinition bodyP = root.addOrReplaceChild("body",
                        CubeListBuilder.create().texOffs(body.u(), body.v())
                                .addBox(-body.w2(), -body.h2(), -body.d2(), body.w(), body.h(), body.d()),
                        PartPose.offset(0f, d.bodyPivotY(), 0f));

                // Head: pivots at shoulder height plus headDrop, on the body's front face; the box
                // extends forward (-Z) from there.
                QuadrupedDims.Cube head = d.head();
                // The head hangs from the root, so it does not move with the body. Its pivot is on
                // the body's front face, and the box runs a full head depth forward from it, so
                // -head.d2() is mid-head.
                PartDefinition headP = root.addOrReplaceChild("head",
                        CubeListBuilder.create().texOffs(head.u(), head.v())
                                .addBox(-head.w2(), -head.h2(), -head.d(), head.w(), head.h(), head.d()),
                        PartPose.offset(0f, d.shoulderY() + d.headDrop(), -body.d2()));

                // Snout: muzzle on the head's front face, its pivot a little below the head's centre.
                QuadrupedDims.Cube snout = d.snout();
                // Positive Y is down. Head h 8 puts the pivot 1.4 below the head's centre, on its
                // front face.
                headP.addOrReplaceChild("snout",
                        CubeListBuilder.create().texOffs(snout.u(), snout.v())
                                .addBox(-snout.w2(), -snout.h2(), -snout.d(), snout.w(), snout.h(), snout.d()),
                        PartPose.offset(0f, head.h2() * 0.35f, -head.d()));

                // Ears: mirrored pair on the top corners of the head.
                QuadrupedDims.Cube ear = d.ear();
                // The box grows upward from the crown. The X inset puts the ear's outer face flush
                // with the head's side, and the pivot sits mid-head in depth.
                headP.addOrReplaceChild("ear_left",
                        CubeListBuilder.create().texOffs(ear.u(), ear.v())
                                .addBox(-ear.w2(), -ear.h(), -ear.d2(), ear.w(), ear.h(), ear.d()),
                        PartPose.offset(head.w2() - ear.w2(), -head.h2(), -head.d2()));
                headP.addOrReplaceChild("ear_right",
                        CubeListBuilder.create().texOffs(ear.u(), ear.v()).mirror()
                                .addBox(-ear.w2(), -ear.h(), -ear.d2(), ear.w(), ear.h(), ear.d()),
                        PartPose.offset(-(head.w2() - ear.w2()), -head.h2(), -head.d2()));

                // Antlers: mirrored pair rising from the crown, left out +X, right out -X. Palmate
                // antlers splay wide and lie near level; others stay steeper and angle back.
                if (d.hasAntlers()) {
                    QuadrupedDims.Cube antler = d.antler();
                    // out is the roll (Z) that splays each antler sideways. The right antler's box
                    // runs toward -X and its roll is negated, so both splay away from the head.
                    float out = d.palmate() ? 1.2f : 0.45f;
                    float pitch = d.palmate() ? 0.1f : -0.55f;
                    headP.addOrReplaceChild("antler_left",
                            CubeListBuilder.create().texOffs(antler.u(), antler.v())
                                    .addBox(0f, -antler.h(), -antler.d2(), antler.w(), antler.h(), antler.d()),
                            PartPose.offsetAndRotation(head.w2() - 1f, -head.h2(), -head.d2() + 1f, pitch, 0f, out));
                    headP.addOrReplaceChild("antler_right",
                            CubeListBuilder.create().texOffs(antler.u(), antler.v()).mirror()
                                    .addBox(-antler.w(), -antler.h(), -antler.d2(), antler.w(), antler.h(), antler.d()),
                            PartPose.offsetAndRotation(-(head.w2() - 1f), -head.h2(), -head.d2() + 1f, pitch, 0f, -out));
                }

                // Tail: at the top of the body's rear face, lowered by tailRise and tilted 0.35 rad.
                QuadrupedDims.Cube tail = d.tail();
                // Positive tailRise lowers the pivot from the body's top edge. The box extends
                // backward (+Z) from the rear face.
                bodyP.addOrReplaceChild("tail",
                        CubeListBuilder.create().texOffs(tail.u(), tail.v())
                                .addBox(-tail.w2(), -tail.h2(), 0f, tail.w(), tail.h(), tail.d()),
                        PartPose.offsetAndRotation(0f, -body.h2() + d.tailRise(), body.d2(), 0.35f, 0f, 0f));
                if (d.hasExtraTails()) {
                    // Eight extra tails from the same root, alternating sides and fanning wider per pair.
                    QuadrupedDims.Cube extra = d.extraTail();
                    // Builds exactly extra_tail_1..8. The constructor fetches all eight once the
                    // first exists. The roll is 0, so these tails animate as a flat fan.
                    for (int i = 0; i < 8; i++) {
                        int side = (i % 2 == 0) ? 1 : -1;
                        // Integer division first: i 0,1 → tier 1 (yaw ±0.3, pitch 0.22); i 6,7 →
                        // tier 4 (yaw ±1.2, pitch -0.17).
                        float tier = (i / 2) + 1;
                        bodyP.addOrReplaceChild("extra_tail_" + (i + 1),
                                CubeListBuilder.create().texOffs(extra.u(), extra.v())
                                        .addBox(-extra.w2(), -extra.h2(), 0f, extra.w(), extra.h(), extra.d()),
                                PartPose.offsetAndRotation(0f, -body.h2() + d.tailRise(), body.d2(),
                                        0.35f - tier * 0.13f, side * tier * 0.3f, 0f));
                    }
                }

                // Legs: PartPose Y = leg top, so the box grows downward from the shoulder/hip pivot.
                QuadrupedDims.Cube leg = d.leg();
                float legX = d.legX();
                float legZ = d.legZ();
                float legY = d.legPivotY();
                // Front legs get -legZ because the front faces -Z.
                addLeg(root, "leg_fl", leg, legX, legY, -legZ);
                addLeg(root, "leg_fr", leg, -legX, legY, -legZ);
                addLeg(root, "leg_bl", leg, legX, legY, legZ);
                addLeg(root, "leg_br", leg, -legX, legY, legZ);

                yield LayerDefinition.create(mesh, d.sheetW(), d.sheetH());
            }
        };
    }

    public QuadrupedModel(ModelPart root) {
        super(root);
        ModelPart body = root.getChild("body");
        this.head = root.getChild("head");
        this.tail = body.getChild("tail");
        // Optional animation extras: present only on models whose layer declares the jaw / tail tip.
        this.jaw = head.hasChild("jaw") ? head.getChild("jaw") : null;
        this.tailTip = tail.hasChild("tail_tip") ? tail.getChild("tail_tip") : null;
        // A baked roll on the first extra tail switches the animation to the rising fan.
        this.risenTails = body.hasChild("extra_tail_1") && body.getChild("extra_tail_1").getInitialPose().zRot() != 0f;
        this.legFL = root.getChild("leg_fl");
        this.legFR = root.getChild("leg_fr");
        this.legBL = root.getChild("leg_bl");
        this.legBR = root.getChild("leg_br");
        this.hasExtraTails = body.hasChild("extra_tail_1");
        if (this.hasExtraTails) {
            for (int i = 0; i < extraTails.length; i++) {
                extraTails[i] = body.getChild("extra_tail_" + (i + 1));
            }
        }
    }

    private static void addLeg(PartDefinition root, String name, QuadrupedDims.Cube leg, float x, float y, float z) {
        root.addOrReplaceChild(name,
                CubeListBuilder.create().texOffs(leg.u(), leg.v())
                        .addBox(-leg.w2(), 0f, -leg.d2(), leg.w(), leg.h(), leg.d()),
                PartPose.offset(x, y, z));
    }

    @Override
    public void setupAnim(QuadrupedRenderState s) {
        // The super call restores each part's baked pose. The += lines below depend on it, or they
        // would pile up from frame to frame.
        super.setupAnim(s);
        // Babies get an enlarged head.
        float headRelative = s.isBaby ? BABY_HEAD_RELATIVE : 1f;
        head.xScale = headRelative;
        head.yScale = headRelative;
        head.zScale = headRelative;

        head.xRot = s.xRot * DEG;
        head.yRot = s.yRot * DEG;

        // Diagonal gait. The stride scales with walkAnimationSpeed, so an animal that isn't moving
        // doesn't cycle its legs in place.
        float swing = Mth.cos(s.walkAnimationPos * 0.6662f) * 1.2f * s.walkAnimationSpeed;
        // Diagonal pairs move together: FL with BR, FR with BL. The amplitude is 1.2 rad ×
        // walkAnimationSpeed, with no cap.
        legFL.xRot = swing;
        legBR.xRot = swing;
        legFR.xRot = -swing;
        legBL.xRot = -swing;

        // Tail: slow continuous sway (wider at walk speed). Models with extra tails show one per
        // tail beyond the first, each with its own sway, and add a gentle pitch on top of the pose.
        float tailSway = Mth.cos(s.ageInTicks * 0.1f) * (0.06f + s.walkAnimationSpeed * 0.1f);
        tail.yRot = tailSway;
        if (hasExtraTails) {
            // tails counts the main tail, so 1 or less shows no extras and 9 or more shows all
            // eight.
            int count = Math.max(0, s.tails - 1);
            for (int i = 0; i < 8; i++) {
                ModelPart extra = extraTails[i];
                if (extra == null) continue;
                // Visibility is set every frame, so a lower tail count hides tails again.
                extra.visible = i < count;
                if (!extra.visible) continue;
                // Each tail gets its own rate (0.09 up to 0.139) and offset (0 up to 7.7 rad), so
                // they do not move in step.
                float phase = s.ageInTicks * (0.09f + i * 0.007f) + i * 1.1f;
                float own = Mth.cos(phase);
                if (risenTails) {
                    // Rising fan: sway in yaw around the baked pose and add a slow roll.
                    extra.yRot = own * (0.1f + s.walkAnimationSpeed * 0.1f) * (1f + i * 0.1f);
                    // In the rising fan, yaw is replaced outright and the roll is added to the
                    // baked roll.
                    extra.zRot += Mth.sin(s.ageInTicks * 0.06f + i * 1.3f) * 0.06f;
                } else {
                    // Flat fan: sway around each tail's resting left (−) / right (+) yaw.
                    extra.yRot = initialFan(i) + own * (0.1f + s.walkAnimationSpeed * 0.1f) * (1f + i * 0.15f);
                }
                extra.xRot += Mth.sin(s.ageInTicks * 0.07f + i * 0.9f) * 0.08f;
            }
            // The main tail's pitch bob only runs on multi-tail models.
            tail.xRot += Mth.sin(s.ageInTicks * 0.07f) * 0.08f;
        }

        // Head bobs with the stride.
        head.xRot += Mth.cos(s.walkAnimationPos * 0.6662f * 2f) * 0.06f * s.walkAnimationSpeed;

        // Jaw: a small idle gape, opening wide into a bite (with the head dipping) during an attack swing.
        if (jaw != null) {
            // swing is capped at 1, so bite runs 0 → 1 → 0 over the swing, peaking at 0.5. The jaw
            // then opens to 0.69 rad, against 0.05–0.09 at idle.
            float bite = Mth.sin(Math.min(1f, s.swing) * (float) Math.PI);
            jaw.xRot = 0.05f + 0.04f * Math.max(0f, Mth.sin(s.ageInTicks * 0.04f)) + bite * 0.6f;
            // This runs after the bob, so the dip adds to it.
            head.xRot += bite * 0.25f;
        }

        // Tail tip: wags a little behind the main tail sway.
        if (tailTip != null) {
            // Lags the main tail's cos(age × 0.1) sway by 0.9 rad.
            tailTip.yRot = Mth.cos(s.ageInTicks * 0.1f - 0.9f) * (0.1f + s.walkAnimationSpeed * 0.15f);
        }
    }

    /** Resting yaw of extra tail i: alternating sides, spreading further out with each pair. */
    private static float initialFan(int i) {
        // Must match the yaw formula used when building the extra tails, or the flat-fan tails
        // would rest off their baked angle.
        int side = (i % 2 == 0) ? 1 : -1;
        float tier = (i / 2) + 1;
        return side * tier * 0.3f;
    }
}
