package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the model layers for this package. Every part is declared once in a single 128x128 layer,
 * including each profession's tools and worn items.
 */
public final class R0Layers {

    /**
     * Part names act as keys. addOrReplaceChild replaces an existing child with the same name
     * under the same parent, so reusing a name silently drops the earlier part. Distinct names
     * such as the two aprons keep both.
     */
    public static LayerDefinition highElfTown() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body pivots at the hips (y 12). The torso spans -12 to 0 above that pivot, so its
        // top sits at model y 0. The skirt hangs from -0.5 to 2.5, just below the pivot.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(45, 0).addBox("torso", -4.6f, -12.0f, -2.0f, 9.2f, 12.0f, 4.0f)
                        .texOffs(0, 64).addBox("skirt", -4.8f, -0.5f, -2.2f, 9.6f, 3.0f, 4.4f)
                        .texOffs(6, 79).addBox("belt", -4.8f, -5.6f, -2.2f, 9.6f, 1.2f, 4.4f),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        // The head is a child of the body, so it follows body rotation. The -12 offset puts its
        // pivot at the torso top (12 - 12 = 0). The brow (-8 to -4) and jaw (-4 to 0) stack to a
        // height of 8.
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(34, 30).addBox("brow", -4.0f, -8.0f, -4.0f, 8.0f, 4.0f, 8.0f)
                        // narrower jaw box under the brow
                        .texOffs(36, 44).addBox("jaw", -3.0f, -4.0f, -3.5f, 6.0f, 4.0f, 7.0f),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // elf ears: small angled tabs at the sides of the head
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(0, 79).addBox("ear", 0.0f, -2.0f, -1.0f, 1.0f, 4.5f, 2.0f),
                PartPose.offsetAndRotation(4.0F, -5.0F, 0.0F, -0.35f, 0.0f, 0.9f));
        // This mirrors ear_left: the box spans x -1..0 instead of 0..1, the offset is -4 instead
        // of 4, and the z rotation is -0.9 instead of 0.9. mirror() flips only the texture.
        // mirror(false) resets the builder flag so later boxes are not flipped.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(0, 79).addBox("ear", -1.0f, -2.0f, -1.0f, 1.0f, 4.5f, 2.0f).mirror(false),
                PartPose.offsetAndRotation(-4.0F, -5.0F, 0.0F, -0.35f, 0.0f, -0.9f));

        // hair plus a ponytail behind the head
        head.addOrReplaceChild("hair",
                CubeListBuilder.create()
                        .texOffs(0, 55).addBox("crown", -4.3f, -8.6f, -3.2f, 8.6f, 1.2f, 7.6f)
                        .texOffs(50, 72).addBox("back", -4.3f, -8.0f, 3.0f, 8.6f, 5.0f, 1.3f)
                        .mirror().texOffs(108, 72).addBox("side_r", -4.4f, -8.0f, 0.4f, 0.8f, 3.4f, 2.8f).mirror(false)
                        .texOffs(108, 72).addBox("side_l", 3.6f, -8.0f, 0.4f, 0.8f, 3.4f, 2.8f)
                        // cap over the hair
                        .texOffs(0, 44).addBox("cap8", -4.5f, -9.4f, -4.5f, 9.0f, 1.6f, 9.0f)
                        .mirror().texOffs(84, 0).addBox("side8_r", -4.6f, -8.0f, -4.4f, 1.0f, 6.0f, 8.6f).mirror(false)
                        .texOffs(84, 0).addBox("side8_l", 3.6f, -8.0f, -4.4f, 1.0f, 6.0f, 8.6f)
                        .texOffs(0, 91).addBox("fringe8", -4.4f, -8.2f, -4.7f, 8.8f, 1.4f, 0.8f)
                        .texOffs(33, 55).addBox("back8", -4.6f, -8.0f, 3.4f, 9.2f, 7.5f, 1.4f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The ponytail pivots behind the head (z 4.2) and is tilted 0.28 rad, about 16 degrees.
        // The tail starts at 0.6, where the 1.2-high tie band (-0.6..0.6) ends.
        head.addOrReplaceChild("ponytail",
                // tie band above the hanging tail
                CubeListBuilder.create()
                        .texOffs(38, 91).addBox("tie", -1.1f, -0.6f, -0.6f, 2.2f, 1.2f, 1.4f)
                        .texOffs(102, 64).addBox("tail", -1.0f, 0.6f, -0.5f, 2.0f, 6.5f, 1.3f),
                PartPose.offsetAndRotation(0.0F, -6.2F, 4.2F, 0.28f, 0.0f, 0.0f));

        // arms pivot at the shoulders (y -10)
        PartDefinition armLeft = body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(93, 44).addBox("sleeve", -1.3f, -2.0f, -1.3f, 2.6f, 7.0f, 2.6f)
                        .texOffs(93, 64).addBox("forearm", -1.1f, 5.0f, -1.1f, 2.2f, 5.0f, 2.2f),
                PartPose.offset(5.8F, -10.0F, 0.0F));
        // The legs hang from root rather than from body, so they stay in place when the body
        // rotates. The leg (0..10) plus the boot (10.4..12) end 12 below the pivot, at model y 24.
        root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                .texOffs(22, 30).addBox("leg", -1.4f, 0.0f, -1.4f, 2.8f, 10.0f, 2.8f)
                // boots at the feet
                .texOffs(34, 79).addBox("boot", -1.6f, 10.4f, -2.3f, 3.2f, 1.6f, 3.9f), 
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // This mirrors arm_left with the x offset negated. With a 1.3 half-width, the sleeve's
        // inner edge is at 5.8 - 1.3 = 4.5, overlapping the torso edge (4.6) by 0.1. The sleeve
        // runs -2..5 and the forearm 5..10, so the tools pivoting at y 9.4 sit 0.6 above the
        // forearm's end. Each box is wrapped in mirror()/mirror(false) so the flip stays confined
        // to that box.
        PartDefinition armRight = body.addOrReplaceChild("arm_right", 
                CubeListBuilder.create()
                        .mirror().texOffs(93, 44).addBox("sleeve", -1.3f, -2.0f, -1.3f, 2.6f, 7.0f, 2.6f).mirror(false)
                        .mirror().texOffs(93, 64).addBox("forearm", -1.1f, 5.0f, -1.1f, 2.2f, 5.0f, 2.2f).mirror(false), 
                PartPose.offset(-5.8F, -10.0F, 0.0F));
        // Same boxes and texture offsets as leg_left, mirrored and with the x offset negated.
        root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .mirror().texOffs(22, 30).addBox("leg", -1.4f, 0.0f, -1.4f, 2.8f, 10.0f, 2.8f).mirror(false)
                .mirror().texOffs(34, 79).addBox("boot", -1.6f, 10.4f, -2.3f, 3.2f, 1.6f, 3.9f).mirror(false), 
                PartPose.offset(-2.0F, 12.0F, 0.0F));

        // ---- right-hand tools ----
        armRight.addOrReplaceChild("x_shepherd__crook", 
                CubeListBuilder.create()
                        .texOffs(4, 0).addBox("crook_0", -0.5f, -22.0f, -0.5f, 1.0f, 28.0f, 1.0f)
                        .texOffs(97, 72).addBox("crook_1", -0.5f, -24.0f, -0.5f, 1.0f, 2.0f, 4.5f)
                        .texOffs(33, 86).addBox("crook_2", -0.5f, -22.0f, 3.0f, 1.0f, 3.5f, 1.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The shaft runs from -22 to 7 (29 long). The head spans -27 to -22, so it meets the
        // shaft's top exactly.
        armRight.addOrReplaceChild("x_guard__spear", 
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("spear_0", -0.5f, -22.0f, -0.5f, 1.0f, 29.0f, 1.0f) 
                        .texOffs(116, 72).addBox("spear_1", -1.0f, -27.0f, -1.0f, 2.0f, 5.0f, 2.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The pole runs from -22 to 6. The crossbar sits at its top (-22..-21), and the cloth
        // hangs from -21 to -10, directly under the crossbar.
        armRight.addOrReplaceChild("x_recruiter__banner", 
                CubeListBuilder.create()
                        .texOffs(8, 0).addBox("banner_0", -0.5f, -22.0f, -0.5f, 1.0f, 28.0f, 1.0f)
                        .texOffs(78, 64).addBox("banner_1", -0.5f, -22.0f, -1.5f, 1.0f, 1.0f, 6.5f)
                        .texOffs(72, 0).addBox("banner_2", -0.3f, -21.0f, 0.0f, 0.6f, 11.0f, 5.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The shaft runs from -18 to 8. The knob spans -21 to -17.8, overlapping the shaft top by
        // 0.2 so no gap shows.
        armRight.addOrReplaceChild("x_colonist__staff", 
                CubeListBuilder.create()
                        .texOffs(12, 0).addBox("staff_0", -0.6f, -18.0f, -0.6f, 1.2f, 26.0f, 1.2f)
                        .texOffs(49, 79).addBox("staff_1", -1.4f, -21.0f, -1.4f, 2.8f, 3.2f, 2.8f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // farmer's hoe: vertical handle with a blade at the top
        armRight.addOrReplaceChild("x_farmer__hoe",
                CubeListBuilder.create()
                        // vertical handle
                        .texOffs(17, 0).addBox("hoe_0", -0.5f, -20.0f, -0.5f, 1.0f, 26.0f, 1.0f)
                        // blade
                        .texOffs(70, 72).addBox("hoe_1", -0.6f, -21.0f, -5.0f, 1.2f, 1.4f, 5.5f)
                        .texOffs(80, 79).addBox("hoe_2", -0.6f, -21.0f, -5.0f, 1.2f, 4.0f, 1.2f),
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // fisherman's rod and line
        armRight.addOrReplaceChild("x_fisherman__rod", 
                CubeListBuilder.create()
                        .texOffs(21, 0).addBox("rod_0", -0.4f, -18.0f, -0.4f, 0.8f, 20.0f, 0.8f)
                        // little bobber at the rod's tip
                        .texOffs(64, 91).addBox("rod_1", -0.2f, -18.0f, -0.2f, 0.4f, 0.4f, 0.4f), 
                PartPose.offsetAndRotation(-2.2F, 9.4F, 0.0F, -0.9f, 0.0f, 0.0f));
        // line and hook, placed at the rod's tip
        armRight.addOrReplaceChild("x_fisherman__line",
                CubeListBuilder.create()
                        .texOffs(25, 0).addBox("line_0", -0.15f, 0.0f, -0.15f, 0.3f, 20.0f, 0.3f)
                        // hook at the end of the line
                        .texOffs(60, 91).addBox("line_1", -0.5f, 20.0f, -0.5f, 1.0f, 1.0f, 1.0f),
                PartPose.offset(-2.2F, -6.5F, -15.5F));
        // mason's hammer: haft with the head at the front, tilted forward
        armRight.addOrReplaceChild("x_mason__hammer",
                CubeListBuilder.create()
                        .texOffs(55, 55).addBox("hammer_0", -0.5f, -0.5f, -6.5f, 1.0f, 1.0f, 8.0f)
                        .texOffs(84, 72).addBox("hammer_1", -1.6f, -1.8f, -9.5f, 3.2f, 3.6f, 3.0f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // armorer's mallet: a smaller version of the hammer in the same pose
        armRight.addOrReplaceChild("x_armorer__mallet",
                CubeListBuilder.create()
                        .texOffs(62, 64).addBox("mallet_0", -0.5f, -0.5f, -5.5f, 1.0f, 1.0f, 7.0f)
                        .texOffs(61, 79).addBox("mallet_1", -1.3f, -1.4f, -7.8f, 2.6f, 2.8f, 2.4f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // butcher's cleaver
        armRight.addOrReplaceChild("x_butcher__cleaver",
                CubeListBuilder.create()
                        .texOffs(24, 86).addBox("cleaver_0", -0.5f, -0.5f, -2.5f, 1.0f, 1.0f, 3.5f) // grip
                        .texOffs(66, 30).addBox("cleaver_1", -0.3f, -1.0f, -9.0f, 0.6f, 5.0f, 6.5f), // blade
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.0f, 0.0f, 0.0f));
        // cleric's lantern, hanging from the hand
        armRight.addOrReplaceChild("x_cleric__lantern",
                CubeListBuilder.create()
                        .texOffs(54, 91).addBox("lantern_0", -0.2f, 0.0f, -0.2f, 0.4f, 1.8f, 0.4f) // hook/chain stub
                        .texOffs(80, 86).addBox("lantern_1", -1.4f, 1.8f, -1.4f, 2.8f, 0.6f, 2.8f) // top cap
                        .texOffs(71, 79).addBox("lantern_2", -1.1f, 2.4f, -1.1f, 2.2f, 3.0f, 2.2f) // glass body
                        .texOffs(92, 86).addBox("lantern_3", -1.4f, 5.4f, -1.4f, 2.8f, 0.6f, 2.8f), // base
                PartPose.offset(0.0F, 9.4F, 0.0F));
        // deedclerk's scroll: paper roll with a ribbon at each end
        armRight.addOrReplaceChild("x_deedclerk__scroll",
                CubeListBuilder.create()
                        .texOffs(120, 55).addBox("scroll_0", -0.9f, -4.5f, -0.9f, 1.8f, 7.0f, 1.8f) // paper roll
                        .texOffs(20, 91).addBox("scroll_1", -1.1f, -5.2f, -1.1f, 2.2f, 0.8f, 2.2f) // ribbon
                        .texOffs(29, 91).addBox("scroll_2", -1.1f, 2.4f, -1.1f, 2.2f, 0.8f, 2.2f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -0.6f, 0.0f, 0.5f));
        // leatherworker's hide: a rolled pelt with two straps, turned sideways
        armRight.addOrReplaceChild("x_leatherworker__hide",
                CubeListBuilder.create()
                        .texOffs(81, 30).addBox("hide_0", -1.4f, -5.0f, -1.4f, 2.8f, 9.0f, 2.8f) // rolled pelt
                        .texOffs(54, 86).addBox("hide_1", -1.6f, -4.0f, -1.6f, 3.2f, 0.6f, 3.2f) // strap
                        .texOffs(67, 86).addBox("hide_2", -1.6f, 2.4f, -1.6f, 3.2f, 0.6f, 3.2f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, 0.0f, 0.0f, 1.45f));
        // expeditionmaster's spyglass: barrel with an eyepiece ring
        armRight.addOrReplaceChild("x_expeditionmaster__spyglass",
                CubeListBuilder.create()
                        .texOffs(73, 55).addBox("spyglass_0", -0.9f, -0.9f, -6.5f, 1.8f, 1.8f, 7.0f) // barrel
                        .texOffs(104, 86).addBox("spyglass_1", -1.2f, -1.2f, -8.0f, 2.4f, 2.4f, 1.5f), // eyepiece ring
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.3f, 0.0f, 0.0f));
        // ---- left-hand tools ----
        // librarian's book: two covers around a paper block
        armLeft.addOrReplaceChild("x_librarian__book", 
                CubeListBuilder.create()
                        .texOffs(91, 55).addBox("book_0", -0.4f, -0.5f, -5.5f, 0.8f, 5.0f, 4.0f) // cover
                        .texOffs(111, 55).addBox("book_1", 0.4f, -0.3f, -5.3f, 0.6f, 4.6f, 3.6f) // inner paper
                        .texOffs(101, 55).addBox("book_2", -1.0f, -0.5f, -5.5f, 0.6f, 5.0f, 4.0f), // other cover
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.1f, 0.0f, 0.0f));
        // cartographer's map: a flat parchment page with a roller
        armLeft.addOrReplaceChild("x_cartographer__map",
                CubeListBuilder.create()
                        .texOffs(26, 72).addBox("map_0", -3.0f, -0.4f, -6.5f, 6.0f, 0.8f, 6.0f) // parchment
                        .texOffs(37, 86).addBox("map_1", -3.4f, -0.8f, -6.9f, 6.8f, 1.6f, 1.6f), // roller
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // fletcher's bow: limb, two tips and the string
        armLeft.addOrReplaceChild("x_fletcher__bow",
                CubeListBuilder.create()
                        .texOffs(104, 0).addBox("bow_0", -0.5f, -7.0f, -1.5f, 1.0f, 14.0f, 1.0f)
                        .texOffs(46, 91).addBox("bow_1", -0.5f, -8.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                        .texOffs(50, 91).addBox("bow_2", -0.5f, 6.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                        .texOffs(108, 0).addBox("bow_3", -0.2f, -7.0f, 0.4f, 0.4f, 14.0f, 0.4f),
                PartPose.offset(0.0F, 9.4F, 0.0F));
        // ---- items worn on the body ----
        // butcher's apron
        body.addOrReplaceChild("x_butcher__apron",
                CubeListBuilder.create().texOffs(78, 44).addBox("apron_0", -3.4f, -6.0f, -2.55f, 6.8f, 10.5f, 0.5f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // leatherworker's apron
        body.addOrReplaceChild("x_leatherworker__apron",
                CubeListBuilder.create().texOffs(62, 44).addBox("apron_0", -3.6f, -6.5f, -2.55f, 7.2f, 10.0f, 0.5f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // armorer's pauldrons, one plate over each shoulder
        body.addOrReplaceChild("x_armorer__pauldrons",
                CubeListBuilder.create()
                        .texOffs(28, 64).addBox("pauldrons_0", -6.8f, -12.8f, -2.4f, 3.4f, 2.8f, 4.8f)
                        .texOffs(45, 64).addBox("pauldrons_1", 3.4f, -12.8f, -2.4f, 3.4f, 2.8f, 4.8f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // cape hanging down the back, shared by cleric, recruiter, guard and expeditionmaster
        body.addOrReplaceChild("x_cleric_recruiter_guard_expeditionmaster__cape",
                CubeListBuilder.create().texOffs(27, 0).addBox("cape_0", -4.0f, 0.0f, 0.0f, 8.0f, 19.0f, 0.6f),
                PartPose.offsetAndRotation(0.0F, -11.5F, 2.3F, 0.08f, 0.0f, 0.0f));
        // fletcher's quiver, tilted on the back
        body.addOrReplaceChild("x_fletcher__quiver", 
                CubeListBuilder.create().texOffs(93, 30).addBox("quiver_0", -1.3f, -6.5f, 0.0f, 2.6f, 9.0f, 2.2f)
                        // arrow shafts poking out the top
                        .texOffs(56, 91).addBox("quiver_1", -1.0f, -8.0f, 0.3f, 0.5f, 1.6f, 0.5f)
                        .texOffs(58, 91).addBox("quiver_2", 0.4f, -8.0f, 0.8f, 0.5f, 1.6f, 0.5f), 
                PartPose.offsetAndRotation(0.0F, -6.0F, 2.6F, 0.0f, 0.0f, 0.5f));
        // colonist's pack with a bedroll on top and a strap
        body.addOrReplaceChild("x_colonist__pack",
                CubeListBuilder.create()
                        .texOffs(0, 30).addBox("pack_0", -3.6f, -6.5f, 0.0f, 7.2f, 10.0f, 3.6f)
                        .texOffs(85, 79).addBox("pack_1", -3.8f, -6.9f, -0.2f, 7.6f, 1.0f, 4.0f) // bedroll
                        .texOffs(0, 86).addBox("pack_2", -3.8f, -1.0f, -0.2f, 7.6f, 0.8f, 4.0f),  // strap
                PartPose.offset(0.0F, -6.0F, 2.1F));
        // The offset is zero, so the sash box is placed directly in body coordinates. It spans y
        // -6.4..-4.6, overlapping the belt at -5.6..-4.4.
        body.addOrReplaceChild("x_recruiter__sash", CubeListBuilder.create().texOffs(0, 72).addBox("sash_0", -4.25f, -6.4f, -2.25f, 8.5f, 1.8f, 4.5f), PartPose.offset(0.0F, 0.0F, 0.0F));
        // expeditionmaster's pouch at the hip front
        body.addOrReplaceChild("x_expeditionmaster__pouch",
                CubeListBuilder.create().texOffs(112, 86).addBox("pouch_0", 1.2f, -5.0f, -2.6f, 1.8f, 3.0f, 0.8f),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // 128x128 is the texture size that all UVs are scaled against. Each texOffs plus the box's
        // unwrapped footprint must stay inside it. That footprint is 2*(depth+width) wide and
        // depth+height tall. For scroll_0 at (120, 55): 2*(1.8+1.8) = 7.2 wide reaches 127.2, and
        // 1.8+7.0 = 8.8 tall reaches 63.8.
        return LayerDefinition.create(mesh, 128, 128);
    }

}
