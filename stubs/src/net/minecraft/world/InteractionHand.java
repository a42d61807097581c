// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND;

    /** The arm this hand is on, for an entity whose main arm is the given one. */
    public net.minecraft.world.entity.HumanoidArm asArm(net.minecraft.world.entity.HumanoidArm mainArm) {
        return this == MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    public net.minecraft.world.entity.EquipmentSlot asEquipmentSlot() {
        return this == MAIN_HAND ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND;
    }
}
