/*
 * Adds a zombie stance on top of the tier-3 dwarf pose. The arms splay outward and reach further
 * forward as an attack swing peaks, and they drift slightly out of step with each other. The head
 * tilts and bobs, and the body rolls while walking.
 */
package com.soldelio.jrhfantasy.client.undead;

import com.soldelio.jrhfantasy.client.dwarf.DwarfTier3Model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class ZombieDwarfModel extends DwarfTier3Model<ZombieDwarfRenderState> {

    public ZombieDwarfModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(ZombieDwarfRenderState state) {
        super.setupAnim(state);
        float t = state.ageInTicks;
        float s = Mth.sin(Math.min(1.0F, state.swingAnimation) * (float) Math.PI);

        // Zombie stance: wide reaching arms, a nodding head tilt and a sway while walking.
        float reach = 0.2F + 0.9F * s;
        armLeft.zRot += -0.25F;
        armRight.zRot += 0.25F;
        armRight.xRot += -reach + Mth.sin(t * 0.08F) * 0.08F;
        armLeft.xRot += -reach + Mth.sin(t * 0.08F + 2.1F) * 0.08F;
        head.zRot += -0.12F + Mth.sin(t * 0.045F) * 0.05F;

        // The roll is scaled by walk speed capped at 1, so it vanishes while the dwarf stands
        // still.
        body.zRot += Mth.sin(state.walkAnimationPos * 0.6662F) * 0.09F * Math.min(1.0F, state.walkAnimationSpeed);
    }
}
