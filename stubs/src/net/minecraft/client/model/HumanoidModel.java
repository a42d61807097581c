// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> implements ArmedModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hat = head.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** The plain humanoid mesh (head with hat, body, arms, legs) on a 64 x 64 sheet. */
    public static MeshDefinition createMesh(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4f, -8f, -4f, 8f, 8f, 8f, grow),
                PartPose.offset(0f, yOffset, 0f));
        // Grows all three axes by growX plus 0.5, where the game's extend(0.5) adds 0.5 to each
        // axis's own growth; they differ only for uneven growth.
        head.addOrReplaceChild("hat",
                CubeListBuilder.create().texOffs(32, 0).addBox(-4f, -8f, -4f, 8f, 8f, 8f, new CubeDeformation(grow.growX + 0.5f)),
                PartPose.ZERO);
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(16, 16).addBox(-4f, 0f, -2f, 8f, 12f, 4f, grow),
                PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16).addBox(-3f, -2f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(-5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(40, 16).mirror().addBox(-1f, -2f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 16).addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(-1.9f, 12f + yOffset, 0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(1.9f, 12f + yOffset, 0f));
        return mesh;
    }

    /** Head follows the look angles; arms and legs swing with the walk. */
    @Override
    public void setupAnim(T state) {
        // Poses only the head and the walk swing, where the game's model also applies riding,
        // crouching, held-item arm poses and attack swings.
        super.setupAnim(state);
        head.yRot = state.yRot * ((float) Math.PI / 180f);
        head.xRot = state.xRot * ((float) Math.PI / 180f);
        float pos = state.walkAnimationPos;
        float speed = state.walkAnimationSpeed;
        rightArm.xRot = (float) Math.cos(pos * 0.6662f + Math.PI) * 2f * speed * 0.5f;
        leftArm.xRot = (float) Math.cos(pos * 0.6662f) * 2f * speed * 0.5f;
        rightLeg.xRot = (float) Math.cos(pos * 0.6662f) * 1.4f * speed;
        leftLeg.xRot = (float) Math.cos(pos * 0.6662f + Math.PI) * 1.4f * speed;
    }

    @Override
    public void translateToHand(T state, HumanoidArm arm, PoseStack poseStack) {
        root.translateAndRotate(poseStack);
        (arm == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack);
    }

    /**
     * The game's enum has many more poses, such as ITEM, BLOCK and BOW_AND_ARROW.
     */
    public enum ArmPose {
        EMPTY,
        SPEAR
    }
}
