// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>> extends MobRenderer<T, S, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        extractHumanoidRenderState(entity, state, partialTick, itemModelResolver);
    }

    /** Fills the held items, swing and arm poses of a humanoid. */
    public static void extractHumanoidRenderState(LivingEntity entity, HumanoidRenderState state, float partialTick,
                                                  ItemModelResolver resolver) {
        // Only the armed-entity fields and the two arm poses are filled here, while the game also
        // fills posture such as crouching, swimming and fall flying.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, resolver, partialTick);
        state.rightArmPose = usesSpearPose(state.rightHandItemStack, HumanoidArm.RIGHT, entity)
                ? HumanoidModel.ArmPose.SPEAR : HumanoidModel.ArmPose.EMPTY;
        state.leftArmPose = usesSpearPose(state.leftHandItemStack, HumanoidArm.LEFT, entity)
                ? HumanoidModel.ArmPose.SPEAR : HumanoidModel.ArmPose.EMPTY;
    }

    /** A spear held in that arm is carried in the spear pose. */
    public static boolean usesSpearPose(ItemStack stack, HumanoidArm arm, LivingEntity entity) {
        return !stack.isEmpty() && stack.is(ItemTags.SPEARS);
    }
}
