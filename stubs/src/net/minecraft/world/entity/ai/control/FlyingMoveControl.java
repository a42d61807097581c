// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    /** Flying while it has somewhere to go; a non-hovering flyer drops back under gravity when it stops. */
    @Override
    public void tick() {
        if (operation == MoveControl.Operation.MOVE_TO) {
            mob.setNoGravity(true);
        } else if (!hoversInPlace) {
            mob.setNoGravity(false);
        }
        super.tick();
    }
}
