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
 * One biped model for every layer built from a {@link BipedDims}. The parts (body / head / arms /
 * legs / optional tail) are rigged so they can animate from a {@link BipedRenderState}.
 *
 * Orientation convention (matches vanilla mobs): the model faces -Z, so box "front" is -Z (snout,
 * beak at negative Z) and the tail points +Z.
 */
public class BipedModel extends EntityModel<BipedRenderState> {

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;
    private final ModelPart tail;
    private final boolean waddle;
    private final float armSwing;
    private final float tailSway;

    public BipedModel(ModelPart root, BipedDims dims) {
        super(root);
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armLeft = body.getChild("arm_left");
        this.armRight = body.getChild("arm_right");
        this.legLeft = root.getChild("leg_left");
        this.legRight = root.getChild("leg_right");
        // The layer only gets a "tail" part when dims.tail() is set, so the lookup is guarded by
        // the same test. The fixed monkey and penguin layers must follow it too.
        this.tail = dims.tail() != null ? body.getChild("tail") : null;
        this.waddle = dims.waddle();
        this.armSwing = dims.armSwing();
        this.tailSway = dims.tailSway();
    }

    /** Builds the layer for a biped. Monkeys and penguins use their own fixed rigs; other bipeds come from dims. */
    public static LayerDefinition createBodyLayer(BipedDims d) {
        // These fixed rigs still go through the constructor's lookups, so they must carry the same
        // part names: body with head, arm_left and arm_right, and root-level leg_left and
        // leg_right.
        if ("monkey".equals(d.species())) return CreatureLayers.monkey();
        if ("penguin".equals(d.species())) return CreatureLayers.penguin();

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        BipedDims.Cube body = d.body();
        BipedDims.Cube head = d.head();
        BipedDims.Cube snout = d.snout();
        BipedDims.Cube arm = d.arm();
        BipedDims.Cube leg = d.leg();

        float legTop = d.legPivotY();            // leg root pivot height (top of the leg cube)
        float bodyPivot = d.bodyPivotY();        // body pivot height
        // Example: body h 10 and head h 8 give -9, so the head's bottom (-9 + 4) sits exactly on
        // the body's top (-5).
        float headPivot = -body.h2() - head.h2();            // half body + half head above the body pivot
        float armY = -body.h2() + 1f;                        // shoulders near the top of the body

        // Body.
        PartDefinition bodyP = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(body.u(), body.v())
                        .addBox(-body.w2(), -body.h2(), -body.d2(), body.w(), body.h(), body.d()),
                PartPose.offset(0f, bodyPivot, 0f));

        // Head: front of the head faces -Z; snout box sticks forward from the face.
        PartDefinition headP = bodyP.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(head.u(), head.v())
                        .addBox(-head.w2(), -head.h2(), -head.d2(), head.w(), head.h(), head.d()),
                PartPose.offset(0f, headPivot, 0f));
        // The box starts a full snout depth ahead of the face, so its back meets the head's front.
        // Head d 6 and snout d 2 span z -5..-3.
        headP.addOrReplaceChild("snout",
                CubeListBuilder.create().texOffs(snout.u(), snout.v())
                        .addBox(-snout.w2(), -snout.h2(), -head.d2() - snout.d(), snout.w(), snout.h(), snout.d()),
                PartPose.ZERO);

        // Arms (wings / flippers / fists) hang from the sides at shoulder height.
        CubeListBuilder armBox = CubeListBuilder.create().texOffs(arm.u(), arm.v())
                .addBox(-arm.w2(), 0f, -arm.d2(), arm.w(), arm.h(), arm.d());
        // The inner face meets the body's side. Body w 8 and arm w 2 put the pivot at 5, so the
        // box spans x 4..6.
        bodyP.addOrReplaceChild("arm_left", armBox, PartPose.offset(body.w2() + arm.w2(), armY, 0f));
        bodyP.addOrReplaceChild("arm_right", CubeListBuilder.create().texOffs(arm.u(), arm.v()).mirror()
                .addBox(-arm.w2(), 0f, -arm.d2(), arm.w(), arm.h(), arm.d()), PartPose.offset(-body.w2() - arm.w2(), armY, 0f));

        // Tail: just behind the pelvis on the rear face.
        if (d.tail() != null) {
            BipedDims.Cube tail = d.tail();
            bodyP.addOrReplaceChild("tail",
                    CubeListBuilder.create().texOffs(tail.u(), tail.v())
                            .addBox(-tail.w2(), -tail.h2(), 0f, tail.w(), tail.h(), tail.d()),
                    PartPose.offset(0f, body.h2() - tail.h(), body.d2()));
        }

        // Legs (PartPose Y = leg top, so boxes grow downward) — identical to the quadruped rig.
        CubeListBuilder legBox = CubeListBuilder.create().texOffs(leg.u(), leg.v())
                .addBox(-leg.w2(), 0f, -leg.d2(), leg.w(), leg.h(), leg.d());
        // Legs hang from the root, not the body, so the waddle roll tilts the torso and arms but
        // not the legs. Leg w 4 puts the pivots at ±2, and the two legs meet on the centre line.
        root.addOrReplaceChild("leg_left", legBox, PartPose.offset(leg.w2(), legTop, 0f));
        root.addOrReplaceChild("leg_right", CubeListBuilder.create().texOffs(leg.u(), leg.v()).mirror()
                .addBox(-leg.w2(), 0f, -leg.d2(), leg.w(), leg.h(), leg.d()), PartPose.offset(-leg.w2(), legTop, 0f));

        // The sheet size must match the texture's pixel size, or the UVs land in the wrong place.
        return LayerDefinition.create(mesh, d.sheetW(), d.sheetH());
    }

    @Override
    public void setupAnim(BipedRenderState s) {
        super.setupAnim(s);
        // Big head on babies, like vanilla.
        float hs = s.isBaby ? 1.5f : 1f;
        head.xScale = hs;
        head.yScale = hs;
        head.zScale = hs;

        head.xRot = s.xRot * ((float) Math.PI / 180f);
        head.yRot = s.yRot * ((float) Math.PI / 180f);

        float t = s.walkAnimationPos;
        // Speed is capped at 1, so a fast mover swings no wider than 1 rad, or 0.45 rad when
        // waddling.
        float sp = Math.min(s.walkAnimationSpeed, 1f);
        float amp = waddle ? 0.45f : 1.0f;

        // Leg stride + matching arm counter-swing (wings/flippers too when armSwing > 0).
        float stride = Mth.cos(t * 0.6662f) * amp * sp;
        legLeft.xRot = stride;
        legRight.xRot = -stride;
        // Each arm swings against its own side's leg. An armSwing of 0 keeps the arms level.
        armLeft.xRot = -stride * armSwing;
        armRight.xRot = stride * armSwing;

        if (waddle) {
            // Side-to-side roll; the arms splay further out as the body rolls.
            body.zRot = Mth.sin(t * 0.6662f) * 0.35f * sp;
            // This reads the body roll set just above, so it must come after it. The splay runs
            // from 0.15 to 0.325 rad at the full 0.35 roll.
            armLeft.zRot = -0.15f - Math.abs(body.zRot) * 0.5f;
            armRight.zRot = 0.15f + Math.abs(body.zRot) * 0.5f;
        }

        // Tail: gentle walking sway plus idle drift.
        if (tail != null && tailSway > 0f) {
            // Walking sway runs at half the stride frequency. The ±0.12 drift comes from age
            // alone, so it continues while standing still.
            tail.yRot = Mth.sin(t * 0.3331f) * tailSway * sp + Mth.cos(s.ageInTicks * 0.06f) * 0.12f;
            // The tail is held raised about 0.4 rad, with a slow ±0.08 bob.
            tail.xRot = -0.4f + Mth.sin(s.ageInTicks * 0.05f) * 0.08f;
        }
    }
}
