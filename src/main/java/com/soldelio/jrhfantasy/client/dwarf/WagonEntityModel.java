package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The dwarven wagon: an open wooden bed with side walls, wheels on both sides, a canvas bonnet,
 * a driver's bench and a draw pole. All parts are rigid and sit at the model origin.
 */
public class WagonEntityModel extends EntityModel<WagonRenderState> {

    /** Texture offset of the canvas bonnet. */
    private static final int CANVAS_U = 0;
    private static final int CANVAS_V = 0;

    /** Texture offset of the wooden parts. */
    private static final int WOOD_U = 0;
    /**
     * Wood starts at v=210, below the canvas region at v=0 in the 512x512 texture.
     */
    private static final int WOOD_V = 210;

    public WagonEntityModel(final ModelPart root) {
        super(root);
    }

    /**
     * Builds the wagon: the bed and its walls, the wheels, the bonnet, the bench and the pole.
     *
     * @return the wagon {@link LayerDefinition}
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        // Every part sits at a zero offset, so box coordinates are model units (1/16 block) from
        // the entity origin. Y grows downward because the renderer flips with scale(-1, -1, 1), so
        // negative y is up. For example, the floor plank spans y -12 to -7. Wheel bottoms reach
        // y=6, which is 6/16 = 0.375 blocks, the renderer's lift, so they rest on the ground. The
        // bed is 64x40 units, or 4 by 2.5 blocks.
        final PartPose base = PartPose.offset(0.0F, 0.0F, 0.0F);

        // Bed — the floor plank with four walls rising from it.
        root.addOrReplaceChild("bed", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // floor plank
                        .addBox(-32.0F, -12.0F, -20.0F, 64.0F, 5.0F, 40.0F)
                        // wall at z -20 .. -16
                        .addBox(-32.0F, -24.0F, -20.0F, 64.0F, 12.0F, 4.0F)
                        // wall at z 16 .. 20
                        .addBox(-32.0F, -24.0F, 16.0F, 64.0F, 12.0F, 4.0F)
                        // wall at x -32 .. -28
                        .addBox(-32.0F, -24.0F, -20.0F, 4.0F, 12.0F, 40.0F)
                        // lower wall at x 28 .. 32
                        .addBox(28.0F, -22.0F, -20.0F, 4.0F, 10.0F, 40.0F),
                base);

        // Wheels — a large pair and a smaller pair on the two sides, plus their axles.
        root.addOrReplaceChild("wheels", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // large wheel, z -24 side
                        .addBox(-28.0F, -18.0F, -24.0F, 24.0F, 24.0F, 4.0F)
                        // large wheel, z 20 side
                        .addBox(-28.0F, -18.0F, 20.0F, 24.0F, 24.0F, 4.0F)
                        // small wheel, z -24 side
                        .addBox(6.0F, -14.0F, -24.0F, 20.0F, 20.0F, 4.0F)
                        // small wheel, z 20 side
                        .addBox(6.0F, -14.0F, 20.0F, 20.0F, 20.0F, 4.0F)
                        // axle of the large wheels
                        .addBox(-22.0F, -6.0F, -20.0F, 8.0F, 6.0F, 40.0F)
                        // axle of the small wheels
                        .addBox(10.0F, -6.0F, -20.0F, 8.0F, 6.0F, 40.0F),
                base);

        // Bonnet — a wide lower canvas block with a narrower one on top.
        root.addOrReplaceChild("bonnet", CubeListBuilder.create()
                        .texOffs(CANVAS_U, CANVAS_V)
                        // lower block
                        .addBox(-30.0F, -30.0F, -18.0F, 30.0F, 12.0F, 36.0F)
                        // upper block
                        .texOffs(CANVAS_U, CANVAS_V)
                        .addBox(-30.0F, -42.0F, -14.0F, 30.0F, 14.0F, 28.0F),
                base);

        // Bench — a seat plank and its backrest, spanning the full width of the bed.
        root.addOrReplaceChild("bench", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // seat plank and backrest, spanning z -20 .. +20
                        .addBox(6.0F, -20.0F, -20.0F, 22.0F, 4.0F, 40.0F)
                        .addBox(2.0F, -32.0F, -20.0F, 4.0F, 14.0F, 40.0F),
                base);

        // Pole — a 40x6x8 beam reaching from x=32 out to x=72.
        root.addOrReplaceChild("pole", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        .addBox(32.0F, -8.0F, -4.0F, 40.0F, 6.0F, 8.0F),
                base);

        // 512x512 must match the pixel size of dwarven_wagon.png, or every UV is scaled wrongly.
        return LayerDefinition.create(mesh, 512, 512);
    }

    @Override
    public void setupAnim(final WagonRenderState state) {
        // The wagon is fully rigid.
    }
}
