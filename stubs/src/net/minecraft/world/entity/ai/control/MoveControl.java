// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected MoveControl.Operation operation = MoveControl.Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return operation == MoveControl.Operation.MOVE_TO;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = MoveControl.Operation.MOVE_TO;
    }

    /** No physics here: the mob turns toward the wanted point and the request is consumed. */
    public void tick() {
        // Minecraft turns at most 90 degrees a tick, sets walking speed from this modifier and may
        // jump; here the yaw just snaps.
        if (operation == MoveControl.Operation.MOVE_TO) {
            operation = MoveControl.Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dz = wantedZ - mob.getZ();
            if (dx * dx + dz * dz > 1.0E-7) {
                mob.setYRot((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
            }
        }
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedY() {
        return wantedY;
    }

    public double getWantedZ() {
        return wantedZ;
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
