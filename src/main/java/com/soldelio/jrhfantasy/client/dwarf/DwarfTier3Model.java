/*
 * Shared dwarf body model: a root with body and two legs, head and arms under body, and beard
 * under head, plus optional gear parts looked up by name that may be absent. createBodyLayer
 * builds the default geometry with every optional part, while other layers can leave them out.
 * setupAnim poses the head from the look angles, swings legs and arms by walk position and speed,
 * and adds an idle sway from age. Then, only when a helmet part exists, it picks the visible gear
 * and rescales body and head according to the render state subclass it receives. translateToHand
 * walks the same part chain so held items follow the arm.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.soldelio.jrhfantasy.client.r0.GearParts;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

public class DwarfTier3Model<S extends ArmedEntityRenderState> extends EntityModel<S> implements ArmedModel<S> {

    private static final float DEG_TO_RAD = ((float) Math.PI / 180F);
    private static final float PI = (float) Math.PI;

    /**
     * Required parts. The constructor fails if any of them is missing from the baked layer.
     */
    protected final ModelPart body;
    protected final ModelPart head;
    protected final ModelPart beard;
    protected final ModelPart armRight;
    protected final ModelPart armLeft;
    protected final ModelPart legRight;
    protected final ModelPart legLeft;

    /**
     * Optional parts, null when the layer lacks them. setupAnim treats a null helmet as the signal
     * to skip all visibility and scale changes.
     */
    protected final ModelPart helmet;
    protected final ModelPart hat;
    protected final ModelPart cap;
    protected final ModelPart goggles;
    protected final ModelPart hood;
    protected final ModelPart pauldronRight;
    protected final ModelPart pauldronLeft;
    protected final ModelPart banner;

    /** Optional gear parts; null when the model was built without gear paths. */
    private GearParts gear;

    /**
     * Resolves the required and optional parts first, then wraps the same root in GearParts for
     * the given root names. The one-argument constructor leaves gear null, so setupAnim skips gear
     * toggling.
     */
    public DwarfTier3Model(ModelPart root, String[] gearRoots) {
        this(root);
        this.gear = new GearParts(root, gearRoots);
    }

    public DwarfTier3Model(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.beard = head.getChild("beard");
        this.armRight = body.getChild("arm_right");
        this.armLeft = body.getChild("arm_left");
        this.legRight = root.getChild("leg_right");
        this.legLeft = root.getChild("leg_left");

        this.helmet = opt(head, "helmet");
        this.hat = opt(head, "hat");
        this.cap = opt(head, "cap");
        this.goggles = opt(head, "goggles");
        this.hood = opt(head, "hood");
        this.pauldronRight = opt(armRight, "pauldron_right");
        this.pauldronLeft = opt(armLeft, "pauldron_left");
        this.banner = opt(armLeft, "banner");
    }

    /**
     * Default layer with every optional part on a 128 by 128 texture. Head gear and pauldrons use
     * PartPose.ZERO, so they share their parent's pivot and follow the head or arm rotation.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 20).addBox("torso", -6.0F, -12.0F, -3.0F, 12.0F, 12.0F, 6.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));

        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox("skull", -5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F)
                .texOffs(40, 0).addBox("brow", -5.0F, -8.0F, -6.0F, 10.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        head.addOrReplaceChild("beard", CubeListBuilder.create()
                .texOffs(40, 4).addBox("beard_upper", -4.0F, 0.0F, -1.0F, 8.0F, 6.0F, 2.0F)
                .texOffs(40, 13).addBox("beard_lower", -3.0F, 6.0F, -1.0F, 6.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, -1.0F, -4.0F));

        body.addOrReplaceChild("arm_right", CubeListBuilder.create()
                .texOffs(36, 20).addBox("arm", -2.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F),
                PartPose.offset(-7.0F, -10.0F, 0.0F));
        body.addOrReplaceChild("arm_left", CubeListBuilder.create()
                .texOffs(0, 38).addBox("arm", -2.0F, -2.0F, -2.0F, 4.0F, 10.0F, 4.0F),
                PartPose.offset(7.0F, -10.0F, 0.0F));
        root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .texOffs(16, 38).addBox("leg", -2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(-3.0F, 16.0F, 0.0F));
        root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                .texOffs(32, 38).addBox("leg", -2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(3.0F, 16.0F, 0.0F));

        // Looks the head up again by name to attach head gear. This is the same definition as head
        // above.
        PartDefinition headPart = body.getChild("head");
        headPart.addOrReplaceChild("helmet", CubeListBuilder.create()
                .texOffs(64, 0).addBox("helmet", -5.6F, -11.0F, -5.6F, 11.2F, 3.8F, 11.2F)
                .texOffs(110, 0).addBox("nose_guard", -0.6F, -7.4F, -6.2F, 1.2F, 3.6F, 0.8F),
                PartPose.ZERO);
        headPart.addOrReplaceChild("hat", CubeListBuilder.create()
                .texOffs(64, 15).addBox("brim", -5.6F, -10.6F, -6.4F, 11.2F, 1.8F, 12.0F)
                .texOffs(64, 29).addBox("crown", -4.8F, -12.6F, -4.8F, 9.6F, 2.2F, 9.6F),
                PartPose.ZERO);
        headPart.addOrReplaceChild("cap", CubeListBuilder.create()
                .texOffs(64, 41).addBox("cap", -5.3F, -11.4F, -5.3F, 10.6F, 2.6F, 10.6F),
                PartPose.ZERO);
        headPart.addOrReplaceChild("goggles", CubeListBuilder.create()
                .texOffs(110, 5).addBox("goggle_r", -4.6F, -8.8F, -5.8F, 4.0F, 3.4F, 0.9F)
                .texOffs(110, 5).addBox("goggle_l", 0.6F, -8.8F, -5.8F, 4.0F, 3.4F, 0.9F),
                PartPose.ZERO);
        // The left hood side reuses the right side's texture region mirrored, and mirror(false)
        // turns mirroring back off after that box.
        headPart.addOrReplaceChild("hood", CubeListBuilder.create()
                .texOffs(0, 64).addBox("hood_top", -5.7F, -11.2F, -5.0F, 11.4F, 1.8F, 10.8F)
                .texOffs(46, 64).addBox("hood_back", -5.7F, -9.6F, 4.0F, 11.4F, 9.6F, 1.7F)
                .texOffs(74, 64).addBox("hood_r", -5.7F, -9.6F, -5.0F, 1.0F, 7.0F, 9.0F)
                .texOffs(74, 64).mirror().addBox("hood_l", 4.7F, -9.6F, -5.0F, 1.0F, 7.0F, 9.0F).mirror(false),
                PartPose.ZERO);

        body.getChild("arm_right").addOrReplaceChild("pauldron_right", CubeListBuilder.create()
                .texOffs(0, 77).addBox("pauldron", -2.8F, -2.8F, -2.8F, 5.6F, 3.6F, 5.6F),
                PartPose.ZERO);
        body.getChild("arm_left").addOrReplaceChild("pauldron_left", CubeListBuilder.create()
                .texOffs(0, 77).mirror().addBox("pauldron", -2.8F, -2.8F, -2.8F, 5.6F, 3.6F, 5.6F).mirror(false),
                PartPose.ZERO);
        // The banner pivots 8 units down the left arm, with its pole reaching 16 units up from
        // there, so it swings with that arm.
        body.getChild("arm_left").addOrReplaceChild("banner", CubeListBuilder.create()
                .texOffs(24, 77).addBox("pole", -0.5F, -16.0F, -0.5F, 1.0F, 24.0F, 1.0F)
                .texOffs(30, 77).addBox("crossbar", -3.5F, -16.8F, -0.6F, 7.0F, 1.0F, 1.2F)
                .texOffs(30, 81).addBox("flag", 0.5F, -15.8F, -0.4F, 7.0F, 9.0F, 0.8F),
                PartPose.offset(0.0F, 8.0F, -1.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void translateToHand(S renderState, HumanoidArm arm, PoseStack poseStack) {
        // Applies the root, body and arm transforms in the same parent order as the part tree.
        // Skipping body would leave held items off by the body's pivot and scale.
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        getArm(arm).translateAndRotate(poseStack);
        // Fixed offsets for this rig are then passed to HeldGrip.fit together with the render
        // state and arm.
        HeldGrip.fit(renderState, arm, poseStack, 0, 8.5F, 0, 9.5F);
    }

    public ModelPart getArm(HumanoidArm arm) {
        // Any arm other than LEFT returns the right arm.
        return arm == HumanoidArm.LEFT ? armLeft : armRight;
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        // Look angles arrive in degrees, while ModelPart rotations are in radians.
        this.head.yRot = state.yRot * DEG_TO_RAD;
        this.head.xRot = state.xRot * DEG_TO_RAD;

        float pos = state.walkAnimationPos;
        // Speed is capped at 1, so legs swing at most 1.2 radians and arms at most 0.9. Each leg
        // is PI out of phase with the other leg and with the arm on its own side. At pos 0 with
        // speed 1, the right leg sits at +1.2 while the right arm sits at -0.9.
        float speed = Math.min(state.walkAnimationSpeed, 1.0F);
        this.legRight.xRot = Mth.cos(pos * 0.6662F) * 1.2F * speed;
        this.legLeft.xRot = Mth.cos(pos * 0.6662F + PI) * 1.2F * speed;
        this.armRight.xRot = Mth.cos(pos * 0.6662F + PI) * 0.9F * speed;
        this.armLeft.xRot = Mth.cos(pos * 0.6662F) * 0.9F * speed;

        float t = state.ageInTicks;
        // Idle sway from age: arm roll moves between 0.03 and 0.13 radians, mirrored on the left.
        // A small pitch is then added on top of the walk swing, so these lines must come after the
        // walk assignments.
        this.armRight.zRot = Mth.cos(t * 0.09F) * 0.05F + 0.08F;
        this.armLeft.zRot = -(Mth.cos(t * 0.09F) * 0.05F + 0.08F);
        this.armRight.xRot += Mth.sin(t * 0.067F) * 0.05F;
        this.armLeft.xRot += -Mth.sin(t * 0.067F) * 0.05F;
        this.beard.xRot = Mth.sin(t * 0.05F) * 0.04F;

        // Toggle gear parts from the gear key and whether each hand is empty.
        if (gear != null && state instanceof TraderDwarfRenderState trader) {
            gear.apply(trader.gearKey, trader.rightHandItemState.isEmpty(), trader.leftHandItemState.isEmpty());
        }

        // Layers without a helmet part stop here, so no gear visibility or scaling is applied to
        // them.
        if (helmet == null) {
            return;
        }

        // Visibility follows the render state class. Warriors get the helmet and pauldrons;
        // recruiters get the hood, pauldrons and banner; architects the hat; builders and
        // engineers the cap; engineers also the goggles. Every other gear part is hidden.
        boolean warrior = state instanceof WarriorDwarfRenderState;
        boolean recruiter = state instanceof RecruiterDwarfRenderState;
        helmet.visible = warrior;
        hat.visible = state instanceof ArchitectDwarfRenderState;
        cap.visible = state instanceof BuilderDwarfRenderState || state instanceof EngineerDwarfRenderState;
        goggles.visible = state instanceof EngineerDwarfRenderState;
        hood.visible = recruiter;
        pauldronRight.visible = pauldronLeft.visible = warrior || recruiter;
        banner.visible = recruiter;

        // Beard scale is set on every call, whatever the dwarf type.
        beard.xScale = 1.2F;
        beard.yScale = 1.25F;
        beard.zScale = 1.3F;
        // Non-armoured dwarves get a wider body and a smaller head; the whole
        // model is then scaled up slightly and lowered to stay on the ground.
        float bodyScale = !warrior && !recruiter ? 1.25F : 1.0F;
        float baseScale = !warrior && !recruiter ? 0.85F : 1.0F;
        body.xScale = bodyScale;
        // The head is a child of body, so its x scale is divided by the body's. For a non-armoured
        // dwarf that is 0.85 / 1.25 = 0.68, and 1.25 × 0.68 gives the same 0.85 width as the
        // head's height and depth.
        head.xScale = baseScale / bodyScale;
        head.yScale = head.zScale = baseScale;
        // The whole model grows by 1.053 only for non-armoured dwarves. Root y then shifts by 24 ×
        // (1 − 1.053) = −1.272, so feet at y 24, which scale to 25.272, are moved back to 24.
        float worldScale = baseScale < 1.0F ? 1.053F : 1.0F;
        root().xScale = root().yScale = root().zScale = worldScale;
        root().y = 24.0F * (1.0F - worldScale);
    }

    /**
     * Returns null instead of failing when the child is absent, which is what lets the gear fields
     * stay optional.
     */
    private static ModelPart opt(ModelPart parent, String name) {
        return parent.hasChild(name) ? parent.getChild(name) : null;
    }
}
