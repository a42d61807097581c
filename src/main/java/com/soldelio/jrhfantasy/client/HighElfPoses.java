package com.soldelio.jrhfantasy.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.util.Mth;

/**
 * Shared "lean forward" transform for high-elf humanoid models, used to show the upper body
 * bending at the waist (e.g. a bow or a guard stance).
 */
public final class HighElfPoses {
    private HighElfPoses() {}

    /** Lean the upper body forward by {@code radians}; does nothing for non-positive angles. */
    public static void inclineUpperBody(HumanoidModel<?> model, float radians) {
        // Zero or negative angles leave the model untouched, so callers can pass an unclamped
        // value.
        if (radians <= 0F) return;
        float s = Mth.sin(radians);
        float c = Mth.cos(radians);
        // Offsets that make the parts swing about a point 12 (body, head) or 10 (arms) units below
        // their own pivots, so the upper body moves as one rigid block.
        float dy = 12F * (1F - c);
        // For radians = 0.5 this gives dy ≈ 1.46 and dz ≈ 5.75, and for the arms hdy ≈ 1.22 and
        // hdz ≈ 4.79.
        float dz = 12F * s;
        float hdy = 10F * (1F - c);
        float hdz = 10F * s;
        // These add to the current pose, so they must run after the frame's base pose is set.
        // Calling twice doubles the lean.
        model.body.xRot += radians;     model.body.y += dy;  model.body.z -= dz;
        model.head.xRot += radians;     model.head.y += dy;  model.head.z -= dz;
        model.leftArm.xRot += radians;  model.leftArm.y += hdy; model.leftArm.z -= hdz;
        model.rightArm.xRot += radians; model.rightArm.y += hdy; model.rightArm.z -= hdz;
    }
}
