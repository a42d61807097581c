package com.soldelio.jrhfantasy.client.undead;

import com.soldelio.jrhfantasy.client.HighElfGuardModel;
import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Zombie Elf: the high-elf guard chassis in a corrupted stance —
 * wide reaching arms, a tilted head and a swaying gait.
 */
public class ZombieElfModel extends HighElfGuardModel {
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armLeft;
    private final ModelPart armRight;

    public ZombieElfModel(ModelPart root) {
        super(root);
        // Looked up once here; the layer must have body with head, arm_left and arm_right.
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armLeft = body.getChild("arm_left");
        this.armRight = body.getChild("arm_right");
    }

    @Override
    public void setupAnim(HighElfGuardRenderState state) {
        // Every adjustment below is added to the pose the parent sets in this call.
        super.setupAnim(state);
        float t = state.ageInTicks;
        float s = Mth.sin(Math.min(1.0F, state.swingAnimation) * (float) Math.PI);

        // Zombie stance: wide reaching arms, a nodding head tilt and a sway while walking.
        float reach = 0.2F + 0.9F * s;
        armLeft.zRot += -0.2F;
        armRight.zRot += 0.2F;
        armRight.xRot += -reach + Mth.sin(t * 0.09F) * 0.08F;
        // Phase offset 1.9 so the arms do not move in unison.
        armLeft.xRot += -reach + Mth.sin(t * 0.09F + 1.9F) * 0.08F;
        // Stays between 0.09 and 0.19 rad, so the head nods but never crosses upright.
        head.zRot += 0.14F + Mth.sin(t * 0.05F) * 0.05F;

        // The sway is scaled by walk speed, clamped at 1; standing still removes it.
        body.zRot += Mth.sin(state.walkAnimationPos * 0.6662F) * 0.07F * Math.min(1.0F, state.walkAnimationSpeed);
    }
}
