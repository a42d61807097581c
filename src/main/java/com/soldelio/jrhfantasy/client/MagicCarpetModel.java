/*
 * Builds a static carpet mesh with a slab and two cushions on one 128x64 texture. Since setupAnim
 * is empty, the parts always keep the pose built here.
 */
package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class MagicCarpetModel extends EntityModel<MagicCarpetRenderState> {
    public MagicCarpetModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition rootD = mesh.getRoot();
        // Both parts use this zero offset, so their box coordinates are in root space.
        PartPose origin = PartPose.offset(0.0F, 0.0F, 0.0F);
        // Flat carpet slab with two cushions resting on top, one at each end.
        rootD.addOrReplaceChild("slab",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-16.0F, 4.0F, -8.0F, 32.0F, 2.0F, 16.0F), origin);
        // Cushions span x 5.6..13.6 and -13.6..-5.6, inside the slab's -16..16. Their y range of
        // 1..4 ends at the slab's top, y 4, which puts them on top because model y grows downward.
        // Both share texOffs(0,40).
        rootD.addOrReplaceChild("cushions",
                CubeListBuilder.create()
                        .texOffs(0, 40).addBox(5.6F, 1.0F, -4.0F, 8.0F, 3.0F, 8.0F)
                        .texOffs(0, 40).addBox(-13.6F, 1.0F, -4.0F, 8.0F, 3.0F, 8.0F), origin);
        // The slab's box UV is 2*(32+16)=96 by 16+2=18 at v 0. The cushions' is 2*(8+8)=32 by
        // 8+3=11 at v 40, ending at 51. Both fit within 128x64.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(MagicCarpetRenderState state) { }
}
