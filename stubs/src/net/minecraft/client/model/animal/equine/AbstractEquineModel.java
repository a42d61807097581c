// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EquineRenderState;

public abstract class AbstractEquineModel<T extends EquineRenderState> extends EntityModel<T> {
    private static final float DEG_TO_RAD = (float) Math.PI / 180f;
    private static final float NECK_ANGLE = (float) Math.PI / 6f;

    protected final ModelPart body;
    protected final ModelPart headParts;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart tail;

    protected AbstractEquineModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.headParts = root.getChild("head_parts");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.tail = body.getChild("tail");
    }

    /**
     * The horse mesh on a 64 x 64 sheet: body (with the tail), head_parts (neck, with the head,
     * mane and upper mouth; the head carries the ears) and four legs.
     */
    public static MeshDefinition createBodyMesh(CubeDeformation grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 32).addBox(-5f, -8f, -17f, 10f, 10f, 22f, new CubeDeformation(grow.growX + 0.05f)),
                PartPose.offset(0f, 11f, 5f));
        PartDefinition headParts = root.addOrReplaceChild("head_parts",
                CubeListBuilder.create().texOffs(0, 35).addBox(-2.05f, -6f, -2f, 4f, 12f, 7f),
                PartPose.offsetAndRotation(0f, 4f, -12f, NECK_ANGLE, 0f, 0f));
        PartDefinition head = headParts.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 13).addBox(-3f, -11f, -2f, 6f, 5f, 7f, grow),
                PartPose.ZERO);
        headParts.addOrReplaceChild("mane",
                CubeListBuilder.create().texOffs(56, 36).addBox(-1f, -11f, 5.01f, 2f, 16f, 2f, grow),
                PartPose.ZERO);
        headParts.addOrReplaceChild("upper_mouth",
                CubeListBuilder.create().texOffs(0, 25).addBox(-2f, -11f, -7f, 4f, 5f, 5f, grow),
                PartPose.ZERO);
        root.addOrReplaceChild("left_hind_leg",
                CubeListBuilder.create().texOffs(48, 21).mirror().addBox(-3f, -1.01f, -1f, 4f, 11f, 4f, grow),
                PartPose.offset(4f, 14f, 7f));
        root.addOrReplaceChild("right_hind_leg",
                CubeListBuilder.create().texOffs(48, 21).addBox(-1f, -1.01f, -1f, 4f, 11f, 4f, grow),
                PartPose.offset(-4f, 14f, 7f));
        root.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create().texOffs(48, 21).mirror().addBox(-3f, -1.01f, -1.9f, 4f, 11f, 4f, grow),
                PartPose.offset(4f, 14f, -10f));
        root.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create().texOffs(48, 21).addBox(-1f, -1.01f, -1.9f, 4f, 11f, 4f, grow),
                PartPose.offset(-4f, 14f, -10f));
        body.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(42, 36).addBox(-1.5f, 0f, 0f, 3f, 14f, 4f, grow),
                PartPose.offsetAndRotation(0f, -5f, 2f, NECK_ANGLE, 0f, 0f));
        head.addOrReplaceChild("left_ear",
                CubeListBuilder.create().texOffs(19, 16).addBox(0.55f, -13f, 4f, 2f, 3f, 1f, new CubeDeformation(-0.001f)),
                PartPose.ZERO);
        head.addOrReplaceChild("right_ear",
                CubeListBuilder.create().texOffs(19, 16).addBox(-2.55f, -13f, 4f, 2f, 3f, 1f, new CubeDeformation(-0.001f)),
                PartPose.ZERO);
        return mesh;
    }

    /** The neck follows the look angles, the legs swing with the walk and the tail lifts with speed. */
    @Override
    public void setupAnim(T state) {
        // This stub leaves out the game's grazing and rearing poses, so only the look, the walk
        // and the tail lift move the parts.
        super.setupAnim(state);
        headParts.xRot = NECK_ANGLE + state.xRot * DEG_TO_RAD;
        // Takes the full look yaw, where the game first clamps it to 20 degrees either side.
        headParts.yRot = state.yRot * DEG_TO_RAD;
        float pos = state.walkAnimationPos;
        float speed = state.walkAnimationSpeed;
        float swing = (float) Math.cos(pos * 0.6662f) * 1.4f * speed;
        rightHindLeg.xRot = swing;
        leftHindLeg.xRot = -swing;
        rightFrontLeg.xRot = -swing;
        leftFrontLeg.xRot = swing;
        tail.xRot = NECK_ANGLE + speed * 0.75f;
        // Always zero here, where the game swings the tail from side to side while the horse
        // swishes it.
        tail.yRot = 0f;
    }
}
