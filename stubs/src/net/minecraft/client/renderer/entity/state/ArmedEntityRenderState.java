// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
    public HumanoidModel.ArmPose leftArmPose = HumanoidModel.ArmPose.EMPTY;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
    /** Progress of the current swing, 0 when not swinging. */
    public float swingAnimation;
    public LivingEntity.SwingDescription currentSwing;
    public float ticksUsingItem;
    public boolean isUsingItem;

    /** Copies the held items and the swing progress of the entity into the state. */
    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
                                                     ItemModelResolver resolver, float partialTick) {
        // mainArm is left as it was here, while the host's method also sets the main arm from the
        // entity.
        state.rightHandItemStack = entity.getItemHeldByArm(HumanoidArm.RIGHT).copy();
        state.leftHandItemStack = entity.getItemHeldByArm(HumanoidArm.LEFT).copy();
        resolver.updateForLiving(state.rightHandItemState, state.rightHandItemStack, entity);
        resolver.updateForLiving(state.leftHandItemState, state.leftHandItemStack, entity);
        state.swingAnimation = entity.getSwingAnimation(partialTick);
    }
}
