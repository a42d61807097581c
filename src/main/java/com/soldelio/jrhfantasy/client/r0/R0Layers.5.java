package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds no state. Each call builds a new MeshDefinition, so the returned layers share no parts.
 * addOrReplaceChild keys children by name, so reusing a name on the same parent replaces the
 * earlier part.
 */
public final class R0Layers {

    // =====================================================================
    // TIGER
    //  • broad shoulder mass over a long barrel
    //  • short muzzle, small jaw, compact ears, legs with big paws
    //  • two-segment tail that can move independently
    // =====================================================================
    public static LayerDefinition tiger() {
        // Texture regions are packed left to right. A box's region spans 2·(depth+width) across
        // and depth+height down from its offset. The torso's 7×7×20 takes 54 across, which puts
        // the shoulders at u 54, then the skull at 80 and the tail at 108. The next row starts at
        // v 27 (20 + 7). Resizing any box shifts every region after it, so the layout must be
        // repacked.
        MeshDefinition m = new MeshDefinition();
        // Head and legs are children of root, so they don't follow body rotation. The tail is a
        // child of the torso, so its pivot is relative to the body's: y 13.7 - 2 = 11.7, and z 10
        // is the torso's back face.
        PartDefinition root = m.getRoot();

        // ---- BODY -----------------------------------------------------
        // The torso leads; the tail attaches to it.
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // main barrel
                        .texOffs(0, 0)
                        .addBox("torso", -3.5F, -3.5F, -10.0F, 7.0F, 7.0F, 20.0F)
                        // layered forward shoulder mass
                        .texOffs(54, 0)
                        .addBox("shoulders", -4.0F, -3.75F, -10.5F, 8.0F, 7.5F, 5.0F),
                PartPose.offset(0.0F, 13.7F, 0.0F));

        // ---- tail: pivots at the rump, with a drooping tip segment ----
        PartDefinition tiger_tail = torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(108, 0)
                        .addBox("tail", -1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, -2.0F, 10.0F, -0.45F, 0.0F, 0.0F));
        // Pivot z 7 is the far end of the 7-long tail box, so the tip hinges where the tail stops.
        // Its -0.8 rotation adds to the tail's -0.45, leaving the tip at -1.25 rad relative to the
        // body. tail_end starts at z 5, where tail_mid ends.
        tiger_tail.addOrReplaceChild("tail_tip",
                CubeListBuilder.create().texOffs(13, 27)
                        .addBox("tail_mid", -0.9F, -0.9F, 0.0F, 1.8F, 1.8F, 5.0F)
                        .texOffs(103, 27)
                        .addBox("tail_end", -1.0F, -1.0F, 5.0F, 2.0F, 2.0F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 7.0F, -0.8F, 0.0F, 0.0F));

        // ---- HEAD — rounded skull with a short muzzle set into the face
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // rounded skull
                        .texOffs(80, 0)
                        .addBox("skull", -4.0F, -3.5F, -6.0F, 8.0F, 6.0F, 6.0F)
                        // short broad muzzle
                        .texOffs(88, 27)
                        .addBox("muzzle", -2.5F, -0.6F, -8.2F, 5.0F, 3.0F, 2.2F)
                        // cheek definition — keeps the head less rectangular
                        .texOffs(27, 27)
                        .addBox("cheek_l", 3.6F, -0.6F, -5.8F, 1.6F, 3.4F, 3.6F)
                        .texOffs(38, 27)
                        .addBox("cheek_r", -5.2F, -0.6F, -5.8F, 1.6F, 3.4F, 3.6F)
                        // chin under the mouth
                        .texOffs(49, 27)
                        .addBox("chin", -3.2F, 2.5F, -6.0F, 6.4F, 0.9F, 4.8F),
                PartPose.offset(0.0F, 10.0F, -10.0F));
        // jaw for chomp
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(112, 27)
                        .addBox("jaw", -2.2F, 0.0F, -2.4F, 4.4F, 1.0F, 2.4F),
                PartPose.offset(0.0F, 2.4F, -6.0F));
        // ears set back on top of the skull
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(0, 36)
                        .addBox("ear", -1.3F, -2.6F, -0.5F, 2.6F, 2.6F, 1.0F),
                PartPose.offset(2.8F, -3.5F, -2.5F));
        // mirror() sets a flag on the builder that stays on for every later box until
        // mirror(false). It flips only the texture, not the geometry, which is why each mirrored
        // box is bracketed. The right side is placed by negating the pivot x, and it reuses the
        // left side's texture region.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(0, 36)
                        .addBox("ear", -1.3F, -2.6F, -0.5F, 2.6F, 2.6F, 1.0F).mirror(false),
                PartPose.offset(-2.8F, -3.5F, -2.5F));

        // ---- LEGS — leg plus paw, offset a little from the torso flank ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F)
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F),
                PartPose.offset(2.4F, 17.2F, -7.0F));
        // Every leg ends at y 24.0: pivot 17.2 + leg 5.3 + foot 1.5. Changing the leg or foot
        // height moves the bottom off 24 unless the pivot y shifts by the same amount. Leg and
        // foot are mirrored separately, so both need the bracket.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F).mirror(false)
                        .mirror()
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F).mirror(false),
                PartPose.offset(-2.4F, 17.2F, -7.0F));
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F)
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F),
                PartPose.offset(2.4F, 17.2F, 7.0F));
        
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F).mirror(false)
                        .mirror()
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F).mirror(false),
                PartPose.offset(-2.4F, 17.2F, 7.0F));

        // 128×128 is the texture size every texOffs above was packed into. The widest row ends at
        // u 126 (tail 108 + 18), so a wider box there would spill past the edge.
        return LayerDefinition.create(m, 128, 128);
    }

    // =====================================================================
    // MOOSE
    //  • tall, long barrel with a shoulder hump
    //  • long head with a heavy nose and a dewlap
    //  • broad flat palmated antlers
    // =====================================================================
    public static LayerDefinition moose() {
        // Same packing as the tiger. The torso (10×12×20) fills u 0–60, the skull 60–84 and the
        // hump 84–118. Rows start at v 32 (20 + 12) and v 43 (5 + 5.6, rounded up).
        MeshDefinition m = new MeshDefinition();
        // The hump spans y -8.5 to -6, so it rests exactly on the torso top at -6. The head pivot
        // at z -10 is the torso's front face.
        PartDefinition root = m.getRoot();

        // ---- BODY — long level barrel ---
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -5.0F, -6.0F, -10.0F, 10.0F, 12.0F, 20.0F)
                        // light hump / shoulder shelf
                        .texOffs(84, 0)
                        .addBox("hump", -4.5F, -8.5F, -10.0F, 9.0F, 2.5F, 8.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // short tail
        torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(30, 43)
                        .addBox("tail", -1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 1.5F),
                PartPose.offsetAndRotation(0.0F, -5.0F, 10.0F, 0.4F, 0.0F, 0.0F));

        // ---- HEAD — long, with the nose projecting forward ----
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // skull (ears sit here)
                        .texOffs(60, 0)
                        .addBox("skull", -3.25F, -3.5F, -5.5F, 6.5F, 6.5F, 5.5F)
                        // long muzzle projecting off the front
                        .texOffs(0, 32)
                        .addBox("muzzle", -2.8F, -2.4F, -10.5F, 5.6F, 5.6F, 5.0F)
                        // heavy nose at the end of the muzzle
                        .texOffs(88, 32)
                        .addBox("nose", -3.0F, -2.6F, -11.8F, 6.0F, 4.2F, 1.6F)
                        // dewlap under the chin
                        .texOffs(60, 32)
                        .addBox("dewlap", -1.0F, 3.0F, -6.5F, 2.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, 0.5F, -10.0F));
        // The pivot z -5.5 is the skull's front face, and the jaw extends 5 forward from it under
        // the muzzle. The pivot y 3.2 sits 0.2 below the skull bottom (-3.5 + 6.5 = 3.0).
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(68, 32)
                        .addBox("jaw", -2.4F, 0.0F, -5.0F, 4.8F, 1.0F, 5.0F),
                PartPose.offset(0.0F, 3.2F, -5.5F));
        // ears on the side of the skull, angled out from the base
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(37, 43)
                        .addBox("ear", -0.7F, -2.5F, -0.5F, 1.4F, 2.5F, 1.0F),
                PartPose.offsetAndRotation(3.25F, -3.0F, -1.5F, 0.0F, 0.0F, 0.9F));
        // broad flat palmated rack
        head.addOrReplaceChild("antler_left",
                CubeListBuilder.create()
                        // beam running out sideways from the skull
                        .texOffs(0, 43)
                        .addBox("beam", 0.0F, -1.6F, -0.9F, 8.8F, 1.6F, 1.8F)
                        // broad flat palm swept up off the beam
                        .texOffs(34, 32)
                        .addBox("palm", 6.6F, -7.0F, -1.6F, 5.8F, 5.8F, 1.4F)
                        // small inner point + a row of tines along the palm's top edge
                        .texOffs(22, 43)
                        .addBox("inner", 4.2F, -3.8F, -1.3F, 2.6F, 2.4F, 1.1F)
                        .texOffs(42, 43)
                        .addBox("tine0", 6.8F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine1", 8.25F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine2", 9.7F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine3", 11.15F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F),
                PartPose.offset(2.4375F, -3.5F, -2.8F));
        // The right ear and antler mirror the left. Pivot x and the ear's z-rotation change sign,
        // and each antler box's min x becomes -(left x + width): beam -(0 + 8.8) = -8.8, palm
        // -(6.6 + 5.8) = -12.4, tine0 -(6.8 + 1.0) = -7.8. The tines step 1.45 apart from 6.8, so
        // the last ends at 12.15, inside the palm's 12.4 edge. They sit on the palm top at y -7.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(37, 43)
                        .addBox("ear", -0.7F, -2.5F, -0.5F, 1.4F, 2.5F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(-3.25F, -3.0F, -1.5F, 0.0F, 0.0F, -0.9F));
        // right rack mirrors the left (grows toward -x)
        head.addOrReplaceChild("antler_right",
                CubeListBuilder.create().mirror()
                        .texOffs(0, 43).addBox("beam", -8.8F, -1.6F, -0.9F, 8.8F, 1.6F, 1.8F).mirror(false)
                        .mirror()
                        .texOffs(34, 32).addBox("palm", -12.4F, -7.0F, -1.6F, 5.8F, 5.8F, 1.4F).mirror(false)
                        .mirror()
                        .texOffs(22, 43).addBox("inner", -6.8F, -3.8F, -1.3F, 2.6F, 2.4F, 1.1F).mirror(false)
                        .texOffs(42, 43).addBox("tine0", -7.8F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine1", -9.25F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine2", -10.7F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine3", -12.15F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F),
                PartPose.offset(-2.4375F, -3.5F, -2.8F));

        // ---- LEGS — long and straight: upper leg, sock and hoof ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F)
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F)
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F),
                PartPose.offset(3.0F, 12.0F, -7.0F));
        
        // Bottom at 12.0 + 6.6 + 4.2 + 1.2 = 24.0. The pivot y 12 is also the torso's underside (6
        // + 6).
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F).mirror(false)
                        .mirror()
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F).mirror(false)
                        .mirror()
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F).mirror(false),
                PartPose.offset(-3.0F, 12.0F, -7.0F));
        
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F)
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F)
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F),
                PartPose.offset(3.0F, 12.0F, 7.0F));
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F).mirror(false)
                        .mirror()
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F).mirror(false)
                        .mirror()
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F).mirror(false),
                PartPose.offset(-3.0F, 12.0F, 7.0F));

        // The widest row ends at u 118 (hump 84 + 34), inside the 128 width.
        return LayerDefinition.create(m, 128, 128);
    }

    // =====================================================================
    // DEER  — smaller, slender proportions, four legs and forked antlers.
    // =====================================================================
    public static LayerDefinition deer() {
        // Packing with fractional sizes. The torso (5×9.126×14.56) spans 39.12 across, so the leg
        // starts at u 40. Row two begins at v 24 (14.56 + 9.126 ≈ 23.7, rounded up).
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // ---- BODY — slim torso carrying the neck and tail ----
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -2.5F, -4.563F, -7.28F, 5.0F, 9.126F, 14.56F),
                PartPose.offset(0.0F, 9.75F, 0.0F));
        // The head hangs off root, not off this neck, so rotating the neck does not carry the
        // head. The two line up only in the rest pose. The neck pivot sits at y 9.75 - 3.159 =
        // 6.591 in model space.
        torso.addOrReplaceChild("neck",
                CubeListBuilder.create().texOffs(66, 0)
                        .addBox("neck", -1.56F, -5.6F, -1.69F, 3.12F, 5.6F, 3.38F),
                PartPose.offsetAndRotation(0.0F, -3.159F, -6.16F, 0.3F, 0.0F, 0.0F));
        // small flat tail
        torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(97, 0)
                        .addBox("tail", -1.44F, -0.96F, 0.0F, 2.88F, 3.84F, 1.92F),
                PartPose.offsetAndRotation(0.0F, -3.861F, 7.28F, 0.45F, 0.0F, 0.0F));

        // ---- HEAD — wedge-shaped: a narrower muzzle projects forward of the
        //      skull; ears and antlers sit on the skull. ----
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // skull
                        .texOffs(49, 0)
                        .addBox("skull", -1.8427F, -2.275F, -3.9F, 3.6855F, 4.55F, 4.55F)
                        // narrow forward muzzle
                        .texOffs(86, 0)
                        .addBox("muzzle", -1.1583F, -0.91F, -7.02F, 2.3166F, 2.86F, 3.12F),
                PartPose.offset(0.0F, 1.4F, -8.1F));
        // small jaw along the muzzle underside
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(107, 0)
                        .addBox("jaw", -1.17F, 0.0F, -2.99F, 2.34F, 0.78F, 2.99F),
                PartPose.offset(0.0F, 1.95F, -3.9F));
        // Pivot x 1.8427 is half the skull width (3.6855 / 2), so the ear hinges on the skull's
        // side face.
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(79, 0)
                        .addBox("ear", -0.52F, -4.16F, -1.17F, 1.04F, 4.16F, 2.34F),
                PartPose.offsetAndRotation(1.8427F, -1.56F, -0.65F, 0.0F, 0.2F, 1.0F));
        // forked antler: burr, stacked beam with tip, a forward brow tine and an outward fork
        head.addOrReplaceChild("antler_left",
                CubeListBuilder.create()
                        // ring of bone at the skull
                        .texOffs(16, 24).addBox("burr",       -0.8F,  -0.8F, -0.8F,  1.6F, 0.8F, 1.6F)
                        // beam — stacked upward, narrowing to the tip
                        .texOffs(11, 24).addBox("beam_lo",    -0.6F,  -2.8F, -0.6F,  1.2F, 2.0F, 1.2F)
                        .texOffs(29, 24).addBox("beam_hi",    -0.5F,  -4.4F, -0.5F,  1.0F, 1.6F, 1.0F)
                        .texOffs(33, 24).addBox("tip",        -0.45F, -5.2F, -0.45F, 0.9F, 0.8F, 0.9F)
                        // brow tine — branches forward off the beam
                        .texOffs(23, 24).addBox("brow_tine",  -0.45F, -2.3F, -2.3F,  0.9F, 0.9F, 1.7F)
                        // fork — branches outward off the beam, with a tine rising from its end
                        .texOffs(37, 24).addBox("fork",        0.5F,  -3.9F, -0.45F, 1.1F, 0.9F, 0.9F)
                        .texOffs(41, 24).addBox("fork_tine",   1.0F,  -5.0F, -0.45F, 0.9F, 1.1F, 0.9F),
                PartPose.offsetAndRotation(1.0135F, -2.275F, -1.3F, -0.12F, 0.0F, 0.1F));
        // Same rule as the moose: min x = -(left x + width), so fork -(0.5 + 1.1) = -1.6 and
        // fork_tine -(1.0 + 0.9) = -1.9. The pivot x and the y- and z-rotations all change sign.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(79, 0)
                        .addBox("ear", -0.52F, -4.16F, -1.17F, 1.04F, 4.16F, 2.34F).mirror(false),
                PartPose.offsetAndRotation(-1.8427F, -1.56F, -0.65F, 0.0F, -0.2F, -1.0F));
        // right antler = mirror
        head.addOrReplaceChild("antler_right",
                CubeListBuilder.create().mirror()
                        .texOffs(16, 24).addBox("burr",       -0.8F,  -0.8F, -0.8F,  1.6F, 0.8F, 1.6F).mirror(false)
                        .mirror()
                        .texOffs(11, 24).addBox("beam_lo",    -0.6F,  -2.8F, -0.6F,  1.2F, 2.0F, 1.2F).mirror(false)
                        .mirror()
                        .texOffs(29, 24).addBox("beam_hi",    -0.5F,  -4.4F, -0.5F,  1.0F, 1.6F, 1.0F).mirror(false)
                        .mirror()
                        .texOffs(33, 24).addBox("tip",        -0.45F, -5.2F, -0.45F, 0.9F, 0.8F, 0.9F).mirror(false)
                        .mirror()
                        .texOffs(23, 24).addBox("brow_tine",  -0.45F, -2.3F, -2.3F,  0.9F, 0.9F, 1.7F).mirror(false)
                        .mirror()
                        .texOffs(37, 24).addBox("fork",       -1.6F,  -3.9F, -0.45F, 1.1F, 0.9F, 0.9F).mirror(false)
                        .mirror()
                        .texOffs(41, 24).addBox("fork_tine",  -1.9F,  -5.0F, -0.45F, 0.9F, 1.1F, 0.9F).mirror(false),
                PartPose.offsetAndRotation(-1.0135F, -2.275F, -1.3F, -0.12F, 0.0F, -0.1F));

        // ---- LEGS — long slim leg plus a separate hoof block ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F)
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F),
                PartPose.offset(1.6F, 13.0F, -5.0F));
        
        // Bottom at 13.0 + 9.8 + 1.2 = 24.0, matching the tiger and moose.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F).mirror(false)
                        .mirror()
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F).mirror(false),
                PartPose.offset(-1.6F, 13.0F, -5.0F));

        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F)
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F),
                PartPose.offset(1.6F, 13.0F, 5.0F));
        
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F).mirror(false)
                        .mirror()
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F).mirror(false),
                PartPose.offset(-1.6F, 13.0F, 5.0F));

        // The widest row ends near u 117.7 (jaw 107 + 10.66).
        return LayerDefinition.create(m, 128, 128);
    }
}
