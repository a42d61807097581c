/*
 * Builds and animates a two-part floating skull: createBodyLayer defines a large head box with a
 * jaw box hung beneath it as its child, the constructor fetches both parts by the same names, and
 * setupAnim poses them each frame from the render state's age and look angles. Because the jaw is
 * a child of the skull, it rides along with the skull's bob and turn and only adds its own swing.
 */
package com.soldelio.jrhfantasy.client.boneyard;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Floating skull: a skull head with a separate jaw part that "talks" (jaw
 * flap), plus subtle bobbing of the whole skull.
 */
public class BoneyardSkullModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart skull;
    private final ModelPart jaw;

    public BoneyardSkullModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.skull = root.getChild("skull");
        // The jaw is registered under the skull rather than the root, so it has to be fetched from
        // skull.
        this.jaw = skull.getChild("jaw");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition skull = root.addOrReplaceChild("skull",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-14.0F, -11.0F, -14.0F, 28.0F, 22.0F, 28.0F),
                PartPose.offset(0.0F, 7.0F, 0.0F));

        skull.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(0, 50).addBox(-10.0F, 0.0F, -18.0F, 20.0F, 5.0F, 20.0F),
                PartPose.offset(0.0F, 10.0F, 4.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        float age = state.ageInTicks;
        // Set outright around the 7.0 offset from createBodyLayer, bobbing 1 unit each way over
        // about 78.5 ticks (2π / 0.08).
        skull.y = 7.0F + Mth.sin(age * 0.08F) * 1.0F;
        skull.yRot = state.yRot * Mth.DEG_TO_RAD;
        skull.xRot = state.xRot * Mth.DEG_TO_RAD;
        // Talking: the jaw keeps working open and shut.
        jaw.xRot = 0.05F + 0.30F * Math.abs(Mth.sin(age * 0.25F));
    }
}
