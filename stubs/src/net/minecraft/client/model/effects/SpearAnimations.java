// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.model.effects;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class SpearAnimations {
    /** While the spear is in use, its arm levels it along the head's look. */
    public static void thirdPersonHandUse(ModelPart arm, ModelPart head, HumanoidArm side, ItemStack useItem,
                                          ArmedEntityRenderState state) {
        if (useItem.isEmpty()) return;
        arm.xRot = -(float) Math.PI / 2f + head.xRot;
        arm.yRot = head.yRot + (side == HumanoidArm.RIGHT ? -0.1f : 0.1f);
    }
}
