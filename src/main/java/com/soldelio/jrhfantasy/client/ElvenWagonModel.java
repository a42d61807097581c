package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.client.dwarf.WagonRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The elven wagon: a long, low bed with slender side rails, tall spoked-looking wheels, an arched
 * canopy built from stepped bands, a raised driver's bench and a draw pole. The counterpart of the
 * dwarven {@code WagonEntityModel}, laid out the same way (front, with the pole, toward +x) so the
 * same renderer placement and horse hitch fit it. All parts are rigid and sit at the model origin.
 */
public class ElvenWagonModel extends EntityModel<WagonRenderState> {

    /** Texture offset of the canopy cloth. */
    private static final int CANOPY_U = 0;
    private static final int CANOPY_V = 0;

    /** Texture offset of the wooden parts. */
    private static final int WOOD_U = 0;
    /**
     * Wood starts at v=210, below the canopy region at v=0 in the 512x512 texture.
     */
    private static final int WOOD_V = 210;

    public ElvenWagonModel(final ModelPart root) {
        super(root);
    }

    /**
     * Builds the wagon: the bed and its rails, the wheels, the canopy, the bench and the pole.
     *
     * @return the wagon {@link LayerDefinition}
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        // Every part sits at a zero offset, so box coordinates are model units (1/16 block) from
        // the entity origin. Y grows downward (the renderer flips with scale(-1, -1, 1)), so
        // negative y is up. The wheel bottoms reach y=6, the renderer's 0.375-block lift, so they
        // rest on the ground. The bed is 64x36 units, a little narrower than the dwarven one.
        final PartPose base = PartPose.offset(0.0F, 0.0F, 0.0F);

        // Bed — a thin floor with low, slender rails on the sides and ends.
        root.addOrReplaceChild("bed", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // floor plank
                        .addBox(-32.0F, -13.0F, -18.0F, 64.0F, 3.0F, 36.0F)
                        // side rail at z -18 .. -16
                        .addBox(-32.0F, -20.0F, -18.0F, 64.0F, 7.0F, 2.0F)
                        // side rail at z 16 .. 18
                        .addBox(-32.0F, -20.0F, 16.0F, 64.0F, 7.0F, 2.0F)
                        // tail rail at x -32 .. -30, rising a little higher
                        .addBox(-32.0F, -24.0F, -16.0F, 2.0F, 11.0F, 32.0F)
                        // low front rail at x 30 .. 32
                        .addBox(30.0F, -18.0F, -16.0F, 2.0F, 5.0F, 32.0F),
                base);

        // Wheels — two tall, thin pairs, plus their axles.
        root.addOrReplaceChild("wheels", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // rear wheel, z -21 side
                        .addBox(-26.0F, -20.0F, -21.0F, 26.0F, 26.0F, 2.0F)
                        // rear wheel, z 19 side
                        .addBox(-26.0F, -20.0F, 19.0F, 26.0F, 26.0F, 2.0F)
                        // front wheel, z -21 side
                        .addBox(6.0F, -16.0F, -21.0F, 22.0F, 22.0F, 2.0F)
                        // front wheel, z 19 side
                        .addBox(6.0F, -16.0F, 19.0F, 22.0F, 22.0F, 2.0F)
                        // rear axle
                        .addBox(-15.0F, -9.0F, -19.0F, 4.0F, 4.0F, 38.0F)
                        // front axle
                        .addBox(15.0F, -7.0F, -19.0F, 4.0F, 4.0F, 38.0F),
                base);

        // Canopy — stepped bands that narrow toward the top, reading as an arch over the bed.
        root.addOrReplaceChild("canopy", CubeListBuilder.create()
                        .texOffs(CANOPY_U, CANOPY_V)
                        // lower band, full width
                        .addBox(-30.0F, -34.0F, -17.0F, 32.0F, 14.0F, 34.0F)
                        // middle band
                        .addBox(-30.0F, -42.0F, -13.0F, 32.0F, 8.0F, 26.0F)
                        // crown band
                        .addBox(-30.0F, -46.0F, -7.0F, 32.0F, 4.0F, 14.0F),
                base);

        // Bench — a raised seat with a tall, slim backrest, spanning the full width of the bed.
        root.addOrReplaceChild("bench", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        // seat plank, spanning z -16 .. +16
                        .addBox(8.0F, -22.0F, -16.0F, 18.0F, 3.0F, 32.0F)
                        // backrest
                        .addBox(4.0F, -34.0F, -16.0F, 3.0F, 15.0F, 32.0F),
                base);

        // Pole — a slim 42x4x6 beam reaching from x=32 out to x=74.
        root.addOrReplaceChild("pole", CubeListBuilder.create()
                        .texOffs(WOOD_U, WOOD_V)
                        .addBox(32.0F, -8.0F, -3.0F, 42.0F, 4.0F, 6.0F),
                base);

        // 512x512 must match the pixel size of elven_wagon.png, or every UV is scaled wrongly.
        return LayerDefinition.create(mesh, 512, 512);
    }

    @Override
    public void setupAnim(final WagonRenderState state) {
        // The wagon is fully rigid.
    }
}
