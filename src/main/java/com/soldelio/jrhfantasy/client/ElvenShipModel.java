/*
 * Static ship mesh built entirely from axis-aligned boxes on a 1024×1024 texture. Every part is a
 * direct child of the root. Parts on the hull use a zero offset, while mast-borne parts share a
 * −40 X offset. Each material is a fixed UV origin, and many parts sample the same texture region.
 * setupAnim does nothing, so the mesh is always drawn exactly as built.
 */
package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

/** Static boat model of the elven ship, rendered by {@link ElvenShipRenderer}. */
public class ElvenShipModel extends EntityModel<BoatRenderState> {

    /**
     * UV origins, one pair per material; every box built after a given texOffs samples that same
     * atlas region.
     */
    private static final int PALE_OAK_U = 0;
    private static final int PALE_OAK_V = 520;
    private static final int SAIL_U = 0;
    private static final int SAIL_V = 0;
    private static final int SAIL2_U = 0;
    private static final int SAIL2_V = 230;
    private static final int FLAG_U = 905;
    private static final int FLAG_V = 2;
    private static final int METAL_U = 700;
    private static final int METAL_V = 540;
    private static final int GLOW_U = 840;
    private static final int GLOW_V = 540;
    private static final int QUARTZ_U = 0;
    private static final int QUARTZ_V = 740;
    private static final int GOLD_U = 700;
    private static final int GOLD_V = 740;
    private static final int LAPIS_U = 0;
    private static final int LAPIS_V = 900;

    /**
     * The root passed in is expected to be baked from createBodyLayer.
     */
    public ElvenShipModel(ModelPart root) {
        super(root);
    }

    /** Texture atlas is 1024×1024. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Zero offset used by every part that is not hung on a mast.
        PartPose z = PartPose.offset(0f, 0f, 0f);

        // Hull and deck.
        root.addOrReplaceChild("hull", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-104f, -23f, -72f, 200f, 44f, 144f), z);

        // Same X/Z footprint as the hull; spanning y −26 to −22, it overlaps the hull's top face
        // (−23) by one unit.
        root.addOrReplaceChild("deck", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-104f, -26f, -72f, 200f, 4f, 144f), z);

        /* Stepped prow at +X. */
        root.addOrReplaceChild("bow", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(96f, -24f, -56f, 32f, 42f, 112f)
                .addBox(124f, -22f, -36f, 28f, 38f, 72f)
                .addBox(148f, -18f, -18f, 24f, 30f, 36f)
                .addBox(150f, -46f, -7f, 22f, 30f, 14f), z);

        // Runs from x 166 to 240 at y −46, level with the top box of the prow.
        root.addOrReplaceChild("bowsprit", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(166f, -46f, -5f, 74f, 8f, 10f), z);

        // Aft structure spanning x −134 to −90 and rising to y −58, with a thin back wall that
        // reaches higher, to −70.
        root.addOrReplaceChild("stern_castle", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-134f, -58f, -64f, 44f, 32f, 128f)
                .addBox(-138f, -70f, -64f, 8f, 16f, 128f), z);

        // The side rails run 240 long, from x −104 to 136, resting on the deck top at y −26, flush
        // with the hull's port (z −72) and starboard (z 72) edges.
        root.addOrReplaceChild("rail_port", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-104f, -38f, -72f, 240f, 12f, 5f), z);
        root.addOrReplaceChild("rail_starboard", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-104f, -38f, 67f, 240f, 12f, 5f), z);
        // Closes the rail at the front; rail_stern sits at x −90 to −86, against the front face of
        // the stern castle.
        root.addOrReplaceChild("rail_bow", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(132f, -38f, -56f, 4f, 12f, 112f), z);
        root.addOrReplaceChild("rail_stern", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-90f, -38f, -68f, 4f, 12f, 136f), z);

        // Masts and everything hung on them are shifted 40 units aft.
        PartPose mastShift = PartPose.offset(-40f, 0f, 0f);
        // A mast post plus a 116-wide crossbeam; with the shift the post spans x −78 to −62.
        root.addOrReplaceChild("mast_main", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-38f, -222f, -8f, 16f, 196f, 16f)
                .addBox(-36f, -202f, -58f, 12f, 6f, 116f), mastShift);
        // Taller box is the post and the flat one its crossbeam; after the shift the post sits at
        // x −36 to −22.
        root.addOrReplaceChild("mast_fore", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(4f, -198f, -7f, 14f, 172f, 14f)
                .addBox(5f, -188f, -50f, 12f, 6f, 100f), mastShift);

        // Sails: one flat cuboid per mast.
        root.addOrReplaceChild("sail_main", CubeListBuilder.create()
                .texOffs(SAIL_U, SAIL_V)
                .addBox(-32f, -198f, -54f, 4f, 108f, 108f), mastShift);
        // Same 4-unit-thick flat shape as the main sail, but sampled from the second sail region.
        root.addOrReplaceChild("sail_fore", CubeListBuilder.create()
                .texOffs(SAIL2_U, SAIL2_V)
                .addBox(9f, -184f, -46f, 4f, 92f, 92f), mastShift);

        // Sits directly above the main mast top (−222), spanning y −238 to −222.
        root.addOrReplaceChild("flag", CubeListBuilder.create()
                .texOffs(FLAG_U, FLAG_V)
                .addBox(-30f, -238f, -1f, 28f, 16f, 2f), mastShift);

        // Switching texOffs partway through the builder gives the hanger the wood region and the
        // lamp box the glow region.
        root.addOrReplaceChild("lantern_fore", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(9f, -188f, 44f, 2f, 12f, 2f)
                .texOffs(GLOW_U, GLOW_V)
                .addBox(5f, -176f, 40f, 10f, 12f, 10f), mastShift);
        root.addOrReplaceChild("lantern_main", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(-31f, -202f, -54f, 2f, 12f, 2f)
                .texOffs(GLOW_U, GLOW_V)
                .addBox(-35f, -190f, -58f, 10f, 12f, 10f), mastShift);

        // Three barrels spaced 60 apart in X, protruding 28 units beyond the hull side (z 70 to
        // 98, port −98 to −70).
        root.addOrReplaceChild("cannons_starboard", CubeListBuilder.create()
                .texOffs(METAL_U, METAL_V)
                .addBox(-70f, -16f, 70f, 14f, 14f, 28f)
                .addBox(-10f, -16f, 70f, 14f, 14f, 28f)
                .addBox(50f, -16f, 70f, 14f, 14f, 28f), z);
        root.addOrReplaceChild("cannons_port", CubeListBuilder.create()
                .texOffs(METAL_U, METAL_V)
                .addBox(-70f, -16f, -98f, 14f, 14f, 28f)
                .addBox(-10f, -16f, -98f, 14f, 14f, 28f)
                .addBox(50f, -16f, -98f, 14f, 14f, 28f), z);

        // Two uprights and four rungs against the starboard hull face at z 72.
        root.addOrReplaceChild("ladder", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(40f, -26f, 72f, 3f, 44f, 2f)
                .addBox(52f, -26f, 72f, 3f, 44f, 2f)
                .addBox(40f, -20f, 72f, 15f, 2f, 3f)
                .addBox(40f, -8f, 72f, 15f, 2f, 3f)
                .addBox(40f, 4f, 72f, 15f, 2f, 3f)
                .addBox(40f, 14f, 72f, 15f, 2f, 3f), z);

        // Box and lid, with the lid overhanging the box by one unit on each side.
        root.addOrReplaceChild("chest", CubeListBuilder.create()
                .texOffs(PALE_OAK_U, PALE_OAK_V)
                .addBox(24f, -40f, -32f, 16f, 14f, 16f)
                .addBox(23f, -45f, -33f, 18f, 5f, 18f), z);

        // Overlays: quartz, gold and lapis trim.
        root.addOrReplaceChild("stern_taper", CubeListBuilder.create()
                .texOffs(QUARTZ_U, QUARTZ_V)
                .addBox(-120f, -22f, -56f, 16f, 40f, 112f)
                .addBox(-134f, -20f, -36f, 14f, 36f, 72f), z);

        // One unit wider than the hull on each side in Z (−73 to 73), forming a quartz band over y
        // −22 to −16.
        root.addOrReplaceChild("sheer", CubeListBuilder.create()
                .texOffs(QUARTZ_U, QUARTZ_V)
                .addBox(-104f, -22f, -73f, 200f, 6f, 146f), z);

        /* Swan-like neck above the bowsprit. */
        root.addOrReplaceChild("swan_neck", CubeListBuilder.create()
                .texOffs(QUARTZ_U, QUARTZ_V)
                .addBox(156f, -56f, -6f, 14f, 12f, 12f)
                .addBox(150f, -66f, -5f, 14f, 12f, 10f)
                .addBox(142f, -74f, -5f, 14f, 10f, 10f)
                .addBox(134f, -80f, -4f, 16f, 10f, 8f), z);
        // Caps the lowest prow step and the top of the neck, plus four small knobs at the ends of
        // both side rails.
        root.addOrReplaceChild("gold_prow", CubeListBuilder.create()
                .texOffs(GOLD_U, GOLD_V)
                .addBox(147f, -19f, -19f, 26f, 5f, 38f)
                .addBox(146f, -77f, -3f, 12f, 4f, 6f)
                .addBox(-106f, -41f, -73f, 5f, 5f, 7f)
                .addBox(-106f, -41f, 66f, 5f, 5f, 7f)
                .addBox(131f, -41f, -73f, 5f, 5f, 7f)
                .addBox(131f, -41f, 66f, 5f, 5f, 7f), z);
        // Lapis caps lying on top of the side rails, from y −41 to −38.
        root.addOrReplaceChild("rail_trim", CubeListBuilder.create()
                .texOffs(LAPIS_U, LAPIS_V)
                .addBox(-104f, -41f, -72f, 240f, 3f, 5f)
                .addBox(-104f, -41f, 67f, 240f, 3f, 5f), z);
        // Strips along the sail bottoms: the main sail ends at −198 + 108 = −90, with trim at −96
        // to −90; the fore sail ends at −92, with trim at −98 to −92.
        root.addOrReplaceChild("sail_trim", CubeListBuilder.create()
                .texOffs(LAPIS_U, LAPIS_V)
                .addBox(-33f, -96f, -54f, 6f, 6f, 108f)
                .addBox(8f, -98f, -46f, 6f, 6f, 92f), mastShift);

        // The texture size declared here must match the image, since all UV offsets above assume
        // 1024×1024.
        return LayerDefinition.create(mesh, 1024, 1024);
    }

    @Override
    public void setupAnim(BoatRenderState renderState) {
        /* No-op: the ship model has no animation. */
    }
}
