/*
 * Builds a fixed two-masted ship mesh out of textured boxes, for rendering with a BoatRenderState.
 * createBodyLayer lays every part out under one root, and returns the result as a layer with a
 * 1024 by 1024 texture. Each part sits either at the origin or under a shared mast pose shifted 40
 * units toward negative X. The constructor takes the baked root. setupAnim changes nothing, so the
 * parts keep the pose they were built with.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

public class ShipEntityModel extends EntityModel<BoatRenderState> {

   /**
    * These are the UV corners for each material. A box unwraps from its corner to 2×(width+depth)
    * across and depth+height down, so the hull's wood unwrap spans u 0 to 688, stopping short of
    * the metal corner at 700.
    */
   private static final int WOOD_U = 0, WOOD_V = 520;
   private static final int SAIL_U = 0, SAIL_V = 0;
   private static final int SAIL2_U = 0, SAIL2_V = 230;
   private static final int FLAG_U = 905, FLAG_V = 2;
   private static final int METAL_U = 700, METAL_V = 540;
   private static final int GLOW_U = 840, GLOW_V = 540;

   public ShipEntityModel(ModelPart root) {
      super(root);
   }

   /**
    * In model space negative Y is up, so the deck top at -26 is the floor that the upper parts
    * stand on.
    */
   public static LayerDefinition createBodyLayer() {
      MeshDefinition mesh = new MeshDefinition();
      PartDefinition root = mesh.getRoot();
      PartPose origin = PartPose.offset(0, 0, 0);

      root.addOrReplaceChild("hull", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-104, -23, -72, 200, 44, 144),
              origin
      );

      // The deck runs from -26 to -22 and overlaps the hull top at -23 by one unit.
      root.addOrReplaceChild("deck", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-104, -26, -72, 200, 4, 144),
              origin
      );

      // The prow starts where the hull ends at x 96 and tapers in z from 112 to 72 to 36. The
      // raised last box holds the base of the bowsprit.
      root.addOrReplaceChild("bow", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox( 96, -24, -56,  32, 42, 112)
              .addBox(124, -22, -36,  28, 38,  72)
              .addBox(148, -18, -18,  24, 30,  36)
              .addBox(150, -46,  -7,  22,  30, 14),
              origin
      );

      root.addOrReplaceChild("bowsprit", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(166, -46, -5, 74, 8, 10),
              origin
      );

      root.addOrReplaceChild("stern_castle", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox(-134, -58, -64,  44, 32, 128)
              .addBox(-138, -70, -64,   8, 16, 128),
              origin
      );

      // The rails stand 12 units high on the hull side faces, z -72 and 67, and run to x 136,
      // where the bow rail closes them.
      root.addOrReplaceChild("rail_port", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-104, -38, -72, 240, 12,   5),
              origin
      );
      root.addOrReplaceChild("rail_starboard", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-104, -38,  67, 240, 12,   5),
              origin
      );
      root.addOrReplaceChild("rail_bow", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(132, -38, -56,   4, 12, 112),
              origin
      );
      // The stern rail sits on the front face of the stern castle, at x -90.
      root.addOrReplaceChild("rail_stern", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-90, -38, -68,   4, 12, 136),
              origin
      );

      // The masts, sails, flag and lanterns all share this pose. With it, the main mast box at
      // -38..-22 lands at -78..-62.
      PartPose mastShift = PartPose.offset(-40, 0, 0);

      // The mast runs 196 tall, from -222 down to the deck top. The thin box is its yard, which
      // spans z -58 to 58.
      root.addOrReplaceChild("mast_main", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox(-38, -222, -8, 16, 196, 16)
              .addBox(-36, -202, -58, 12,   6, 116),
              mastShift
      );
      root.addOrReplaceChild("mast_fore", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox(  4, -198, -7, 14, 172, 14)
              .addBox(  5, -188, -50, 12,   6, 100),
              mastShift
      );

      // The sail is 4 thick and sits inside the mast's x range. Its 224 by 216 unwrap from v 0
      // ends before SAIL2 starts at v 230.
      root.addOrReplaceChild("sail_main", CubeListBuilder.create()
              .texOffs(SAIL_U, SAIL_V).addBox(-32, -198, -54, 4, 108, 108),
              mastShift
      );

      root.addOrReplaceChild("sail_fore", CubeListBuilder.create()
              .texOffs(SAIL2_U, SAIL2_V).addBox(9, -184, -46, 4, 92, 92),
              mastShift
      );

      // The flag's bottom, at -222, meets the top of the main mast.
      root.addOrReplaceChild("flag", CubeListBuilder.create()
              .texOffs(FLAG_U, FLAG_V).addBox(-30, -238, -1, 28, 16, 2),
              mastShift
      );

      // The rod hangs from the end of the yard, and the glow box is centred on it (x 9..11 inside
      // 5..15). The second texOffs applies only to the boxes after it.
      root.addOrReplaceChild("lantern_fore", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(9, -188, 44, 2, 12, 2)
              .texOffs(GLOW_U, GLOW_V).addBox(5, -176, 40, 10, 12, 10),
              mastShift
      );
      root.addOrReplaceChild("lantern_main", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V).addBox(-31, -202, -54, 2, 12, 2)
              .texOffs(GLOW_U, GLOW_V).addBox(-35, -190, -58, 10, 12, 10),
              mastShift
      );

      // The barrels are spaced 60 apart, and each sticks out 26 past the hull side at z 72 or -72.
      root.addOrReplaceChild("cannons_starboard", CubeListBuilder.create()
              .texOffs(METAL_U, METAL_V)
              .addBox(-70, -16, 70, 14, 14, 28)
              .addBox(-10, -16, 70, 14, 14, 28)
              .addBox( 50, -16, 70, 14, 14, 28),
              origin
      );
      root.addOrReplaceChild("cannons_port", CubeListBuilder.create()
              .texOffs(METAL_U, METAL_V)
              .addBox(-70, -16, -98, 14, 14, 28)
              .addBox(-10, -16, -98, 14, 14, 28)
              .addBox( 50, -16, -98, 14, 14, 28),
              origin
      );

      // The ladder hangs on the starboard face: two uprights from the deck top down to y 18, with
      // four rungs across them.
      root.addOrReplaceChild("ladder", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox(40, -26, 72,  3, 44, 2)
              .addBox(52, -26, 72,  3, 44, 2)
              .addBox(40, -20, 72, 15,  2, 3)
              .addBox(40,  -8, 72, 15,  2, 3)
              .addBox(40,   4, 72, 15,  2, 3)
              .addBox(40,  14, 72, 15,  2, 3),
              origin
      );

      root.addOrReplaceChild("chest", CubeListBuilder.create()
              .texOffs(WOOD_U, WOOD_V)
              .addBox(24, -40, -32, 16, 14, 16)
              .addBox(23, -45, -33, 18,  5, 18),
              origin
      );

      // Every UV region above fits within this size: the flag's 60-wide unwrap from u 905 ends at
      // 965.
      return LayerDefinition.create(mesh, 1024, 1024);
   }

   /**
    * Left empty, so the values in the state are ignored.
    */
   @Override
   public void setupAnim(BoatRenderState state) {
   }
}
