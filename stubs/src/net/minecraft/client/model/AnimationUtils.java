// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

public class AnimationUtils {
    private static final float PI = (float) Math.PI;

    /** Both arms raise the crossbow along the head's look, the holding arm slightly ahead. */
    public static void animateCrossbowHold(ModelPart rightArm, ModelPart leftArm, ModelPart head, boolean rightHanded) {
        ModelPart main = rightHanded ? rightArm : leftArm;
        ModelPart off = rightHanded ? leftArm : rightArm;
        main.yRot = (rightHanded ? -0.3f : 0.3f) + head.yRot;
        off.yRot = (rightHanded ? 0.6f : -0.6f) + head.yRot;
        main.xRot = -PI / 2f + head.xRot + 0.1f;
        off.xRot = -1.5f + head.xRot;
    }

    /** The off arm draws the string back as the charge fills. */
    public static void animateCrossbowCharge(ModelPart rightArm, ModelPart leftArm, float maxChargeDuration,
                                             float ticksUsingItem, boolean rightHanded) {
        ModelPart main = rightHanded ? rightArm : leftArm;
        ModelPart off = rightHanded ? leftArm : rightArm;
        main.yRot = rightHanded ? -0.8f : 0.8f;
        main.xRot = -0.97079635f;
        off.xRot = main.xRot;
        // A charge duration of zero or less counts as fully charged in this stub, whereas the game
        // divides by the duration with no such check.
        float progress = maxChargeDuration <= 0f ? 1f : Math.max(0f, Math.min(ticksUsingItem, maxChargeDuration)) / maxChargeDuration;
        off.yRot = (0.4f + (0.85f - 0.4f) * progress) * (rightHanded ? 1f : -1f);
        off.xRot = off.xRot + (-PI / 2f - off.xRot) * progress;
    }

    /** Idle sway of both arms. */
    public static void bobArms(ModelPart rightArm, ModelPart leftArm, float ageInTicks) {
        // Math.sin and Math.cos are used here, whereas the game's helpers read sines from a lookup
        // table, so its angles can differ slightly.
        float z = (float) Math.cos(ageInTicks * 0.09f) * 0.05f + 0.05f;
        float x = (float) Math.sin(ageInTicks * 0.067f) * 0.05f;
        rightArm.zRot += z;
        leftArm.zRot -= z;
        rightArm.xRot += x;
        leftArm.xRot -= x;
    }

    /** The weapon arm comes down over the attack, both arms raised. */
    public static void swingWeaponDown(ModelPart rightArm, ModelPart leftArm, HumanoidArm mainArm, float attackTime,
                                       float ageInTicks) {
        float f = (float) Math.sin(attackTime * PI);
        float g = (float) Math.sin((1f - (1f - attackTime) * (1f - attackTime)) * PI);
        rightArm.zRot = 0f;
        leftArm.zRot = 0f;
        rightArm.yRot = PI / 20f;
        leftArm.yRot = -PI / 20f;
        if (mainArm == HumanoidArm.RIGHT) {
            rightArm.xRot = -1.8849558f + (float) Math.cos(ageInTicks * 0.09f) * 0.15f;
            leftArm.xRot = (float) Math.cos(ageInTicks * 0.19f) * 0.5f;
            rightArm.xRot += f * 2.2f - g * 0.4f;
            leftArm.xRot += f * 1.2f - g * 0.4f;
        } else {
            rightArm.xRot = (float) Math.cos(ageInTicks * 0.19f) * 0.5f;
            leftArm.xRot = -1.8849558f + (float) Math.cos(ageInTicks * 0.09f) * 0.15f;
            rightArm.xRot += f * 1.2f - g * 0.4f;
            leftArm.xRot += f * 2.2f - g * 0.4f;
        }
        bobArms(rightArm, leftArm, ageInTicks);
    }
}
