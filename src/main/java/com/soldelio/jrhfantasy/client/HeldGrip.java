package com.soldelio.jrhfantasy.client;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Scales and places held items so that their grip point sits at a given position in the hand.
 */
public final class HeldGrip {
    private HeldGrip() {
    }

    /** Held length of a sword, in pixels. */
    public static final float SWORD_PX = 18.03f;
    /** Held length of an axe or pickaxe, in pixels. */
    public static final float TOOL_PX = 12.97f;

    private static final float GRIP_U = 4.0f, GRIP_V = 12.0f;

    /** Grip point of a sword or tool after the hand display transform. */
    private static Vector3f gripPoint(boolean left) {
        Matrix4f m = new Matrix4f();
        m.rotateX((float) Math.toRadians(-90.0));
        m.rotateY((float) Math.toRadians(180.0));
        // Only the x offset depends on the hand, so the left grip mirrors the right across x.
        m.translate((left ? -1.0f : 1.0f) / 16.0f, 0.125f, -0.625f);
        m.translate(0.0f, 0.25f, 0.03125f);
        m.rotate(new org.joml.Quaternionf().rotationXYZ(0.0f,
                (float) Math.toRadians(left ? 90.0 : -90.0),
                (float) Math.toRadians(left ? -55.0 : 55.0)));
        m.scale(0.85f);
        // JOML appends each step, so this shift reaches the point first and moves the item's 0..1
        // block space to be centred on the origin.
        m.translate(-0.5f, -0.5f, -0.5f);
        // The handle is texture pixel (4, 12) with v flipped to model y: 4/16 = 0.25 and (16 -
        // 12)/16 = 0.25; z 0.5 is the middle of the item's depth.
        Vector3f handle = new Vector3f(0.25f, 0.25f, 0.5f);
        m.transformPosition(handle);
        return handle;
    }

    /**
     * Both grip points are computed once when the class loads.
     */
    private static final org.joml.Vector3f GRIP_RIGHT = gripPoint(false);
    private static final org.joml.Vector3f GRIP_LEFT = gripPoint(true);

    // Debug override: when non-zero, the right hand is treated as holding an item of this length.
    public static float TEST_ITEM_PX = 0.0f;

    private static float itemPx(net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.world.entity.HumanoidArm arm) {
        // The override gives the left hand length 0, so only the right hand is moved.
        if (TEST_ITEM_PX != 0.0f) return arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? TEST_ITEM_PX : 0.0f;
        net.minecraft.world.item.ItemStack s = arm == net.minecraft.world.entity.HumanoidArm.RIGHT
                ? state.rightHandItemStack : state.leftHandItemStack;
        // A length of 0 makes fit and fitLarge leave the pose untouched.
        if (s == null || s.isEmpty()) return 0.0f;
        // Swords are tested first, so an item in both the sword and tool tags gets the sword
        // length.
        if (s.is(net.minecraft.tags.ItemTags.SWORDS)) return SWORD_PX;
        if (s.is(net.minecraft.tags.ItemTags.AXES) || s.is(net.minecraft.tags.ItemTags.PICKAXES)) return TOOL_PX;
        return 0.0f;
    }

    /**
     * Scales a held sword or tool so its length fits {@code limitPx}, never enlarging it, and moves
     * its grip point to ({@code cx}, {@code cy}, {@code cz}) in pixels.
     */
    public static void fit(net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack pose,
            float cx, float cy, float cz, float limitPx) {
        float px = itemPx(state, arm);
        // The px > 0 check guards the division. Example: limitPx 12 on a sword gives 12 / 18.03 ≈
        // 0.67; limitPx 16 on a tool gives 1.23, capped to 1.
        if (px > 0.0f) place(arm, pose, cx, cy, cz, Math.min(1.0f, limitPx / px));
    }

    /** As {@link #fit} but without the cap, so the item may also be enlarged. */
    public static void fitLarge(net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack pose,
            float cx, float cy, float cz, float limitPx) {
        float px = itemPx(state, arm);
        // Example: limitPx 16 on a tool gives 16 / 12.97 ≈ 1.23, so the tool grows.
        if (px > 0.0f) place(arm, pose, cx, cy, cz, limitPx / px);
    }

    private static void place(net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack pose,
            float cx, float cy, float cz, float s) {
        org.joml.Vector3f g = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? GRIP_RIGHT : GRIP_LEFT;
        // The translation must come before the scale, or the scale would shrink it too. After
        // scaling, the grip sits at s·g, so subtracting s·g puts it at c/16 blocks, e.g. cx = 8
        // gives 0.5.
        pose.translate(cx / 16.0f - s * g.x, cy / 16.0f - s * g.y, cz / 16.0f - s * g.z);
        pose.scale(s, s, s);
    }

    // === Polearms and crossbows ===

    /** Held items that are fitted through their own display transforms. */
    public enum Kind { SPEAR, TRIDENT, CROSSBOW }

    /** Debug override: when set, the right hand is treated as holding this kind. */
    public static Kind TEST_KIND = null;

    // Held lengths in pixels.
    public static final float SPEAR_PX = 37.26f;
    public static final float TRIDENT_PX = 31.42f;
    public static final float CROSSBOW_PX = 15.33f;

    /**
     * Transforms a model-space point through the hand transform and the given display
     * translation, rotation and scale. For the left hand the x translation and the y and z
     * rotations are mirrored.
     */
    private static Vector3f displayPoint(boolean left, float[] t, float[] r, float[] sc, Vector3f local) {
        Matrix4f m = new Matrix4f();
        m.rotateX((float) Math.toRadians(-90.0));
        m.rotateY((float) Math.toRadians(180.0));
        m.translate((left ? -1.0f : 1.0f) / 16.0f, 0.125f, -0.625f);
        // Display translations are in pixels.
        m.translate((left ? -t[0] : t[0]) / 16.0f, t[1] / 16.0f, t[2] / 16.0f);
        m.rotate(new org.joml.Quaternionf().rotationXYZ(
                (float) Math.toRadians(r[0]),
                (float) Math.toRadians(left ? -r[1] : r[1]),
                (float) Math.toRadians(left ? -r[2] : r[2])));
        m.scale(sc[0], sc[1], sc[2]);
        m.translate(-0.5f, -0.5f, -0.5f);
        Vector3f p = new Vector3f(local);
        m.transformPosition(p);
        return p;
    }

    /**
     * Entry 0 is the right hand and entry 1 the left, matching the index chosen in fitPolearm.
     * displayPoint negates the left hand's y and z rotation, so (-270, 40) ends up as the right
     * hand's (270, -40). The local point is texture pixel (10.75, 10.75): 0.671875·16 = 10.75 and
     * 16 - 0.328125·16 = 10.75.
     */
    private static final org.joml.Vector3f[] SPEAR_G = {
        displayPoint(false, new float[]{0, 2, 2}, new float[]{5, 270, -40}, new float[]{1.7f, 1.7f, 0.85f}, new Vector3f(0.671875f, 0.328125f, .5f)),
        displayPoint(true, new float[]{0, 2, 2}, new float[]{5, -270, 40}, new float[]{1.7f, 1.7f, 0.85f}, new Vector3f(0.671875f, 0.328125f, .5f))};

    /** Texture pixel of the crossbow grip. */
    public static final float CROSSBOW_GRIP_U = 11.5f, CROSSBOW_GRIP_V = 11.5f;
    public static final float CROSSBOW_BOW_U = 4.5f, CROSSBOW_BOW_V = 4.5f;

    /** Switches crossbows back to the old grip point and turns off the crossbow hold pose. */
    public static boolean TEST_OLD_CROSSBOW = false;
    /**
     * These values must match the 3.5 and 10.5 used for CROSSBOW_G_OLD.
     */
    public static float crossbowGripU() { return HeldGrip.TEST_OLD_CROSSBOW ? 3.5f : CROSSBOW_GRIP_U; }
    public static float crossbowGripV() { return HeldGrip.TEST_OLD_CROSSBOW ? 10.5f : CROSSBOW_GRIP_V; }

    /** The crossbow grip point for each hand at the given texture pixel. */
    private static Vector3f[] crossbowG(float u, float v) {
        // Example: u = v = 11.5 gives local (0.71875, 0.28125). After mirroring, the left hand
        // turns -30° about z while the right turns -60°.
        return new Vector3f[] {
            displayPoint(false, new float[]{2, 0.1f, -3}, new float[]{-90, 0, -60}, new float[]{0.9f, 0.9f, 0.9f}, new Vector3f(u/16f, (16f - v)/16f, .5f)),
            displayPoint(true, new float[]{2, 0.1f, -3}, new float[]{-90, 0, 30}, new float[]{0.9f, 0.9f, 0.9f}, new Vector3f(u/16f, (16f - v)/16f, .5f))};
    }
    /**
     * Both grip sets are built when the class loads, so changing TEST_OLD_CROSSBOW switches
     * between them with no rebuild.
     */
    private static final Vector3f[] CROSSBOW_G = crossbowG(CROSSBOW_GRIP_U, CROSSBOW_GRIP_V);
    private static final Vector3f[] CROSSBOW_G_OLD = crossbowG(3.5f, 10.5f);
    /**
     * The left hand's x of 3 is negated to -3 by displayPoint. The grip lies about one block below
     * the trident model's origin.
     */
    private static final Vector3f[] TRIDENT_G = {
        displayPoint(false, new float[]{11, 17, -2}, new float[]{0, 60, 0}, new float[]{1, 1, 1}, new Vector3f(0, -1.041875f, 0)),
        displayPoint(true, new float[]{3, 17, 12}, new float[]{0, 60, 0}, new float[]{1, 1, 1}, new Vector3f(0, -1.041875f, 0))};

    public static Kind kindOf(net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.world.entity.HumanoidArm arm) {
        // As with TEST_ITEM_PX, the override applies only to the right hand.
        if (TEST_KIND != null) return arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? TEST_KIND : null;
        net.minecraft.world.item.ItemStack s = arm == net.minecraft.world.entity.HumanoidArm.RIGHT
                ? state.rightHandItemStack : state.leftHandItemStack;
        if (s == null || s.isEmpty()) return null;
        if (s.is(net.minecraft.tags.ItemTags.SPEARS)) return Kind.SPEAR;
        if (s.is(net.minecraft.world.item.Items.TRIDENT)) return Kind.TRIDENT;
        if (s.is(net.minecraft.world.item.Items.CROSSBOW)) return Kind.CROSSBOW;
        return null;
    }

    /**
     * Applies the crossbow hold pose when either hand carries a crossbow; returns whether it
     * was applied.
     */
    public static boolean crossbowHold(net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.client.model.geom.ModelPart rightArm, net.minecraft.client.model.geom.ModelPart leftArm,
            net.minecraft.client.model.geom.ModelPart head) {
        // In old-crossbow mode the pose is not applied and false is returned, so the caller's own
        // arm pose stays in effect.
        if (TEST_OLD_CROSSBOW) return false;
        boolean r = kindOf(state, net.minecraft.world.entity.HumanoidArm.RIGHT) == Kind.CROSSBOW;
        boolean l = kindOf(state, net.minecraft.world.entity.HumanoidArm.LEFT) == Kind.CROSSBOW;
        if (!r && !l) return false;
        // The flag is true whenever the right hand holds a crossbow, including when both hands do.
        net.minecraft.client.model.AnimationUtils.animateCrossbowHold(rightArm, leftArm, head, r);
        return true;
    }

    /**
     * Scales and places a held polearm or crossbow if its kind is among {@code kinds}. Spears
     * and tridents are scaled to {@code heightPx}, crossbows to {@code armPx} without
     * enlarging; the grip point then lands at ({@code cx}, {@code cy}, {@code cz}) in pixels.
     */
    public static void fitPolearm(
            net.minecraft.client.renderer.entity.state.ArmedEntityRenderState state,
            net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack pose,
            float cx, float cy, float cz, float armPx, float heightPx, Kind... kinds) {
        Kind k = kindOf(state, arm);
        if (k == null) return;
        boolean declared = false;
        // Kinds the caller did not list are skipped, and an empty list places nothing.
        for (Kind r : kinds) if (r == k) { declared = true; break; }
        if (!declared) return;
        int hi = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? 0 : 1;
        switch (k) {
            // Spears and tridents have no cap. Example: heightPx 32 gives 0.85·32 / 37.26 ≈ 0.73,
            // while heightPx 48 gives ≈ 1.09.
            case SPEAR -> placeAt(SPEAR_G[hi], pose, cx, cy, cz, 0.85f * heightPx / SPEAR_PX);
            case TRIDENT -> placeAt(TRIDENT_G[hi], pose, cx, cy, cz, 0.85f * heightPx / TRIDENT_PX);
            // Example: armPx 12 gives 12 / 15.33 ≈ 0.78; any value above 15.33 is capped at 1.
            case CROSSBOW -> placeAt((HeldGrip.TEST_OLD_CROSSBOW ? CROSSBOW_G_OLD : CROSSBOW_G)[hi], pose, cx, cy, cz,
                Math.min(1f, armPx / CROSSBOW_PX));
        }
    }

    /**
     * Works like place, but takes the grip point directly instead of looking it up by hand.
     */
    private static void placeAt(org.joml.Vector3f g, com.mojang.blaze3d.vertex.PoseStack pose,
            float cx, float cy, float cz, float s) {
        pose.translate(cx / 16.0f - s * g.x, cy / 16.0f - s * g.y, cz / 16.0f - s * g.z);
        pose.scale(s, s, s);
    }
}
