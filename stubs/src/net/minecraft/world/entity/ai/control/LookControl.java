// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected boolean lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 pos) {
        setLookAt(pos.x, pos.y, pos.z);
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax);
    }

    public void setLookAt(double x, double y, double z) {
        // Minecraft takes these limits from the mob's head-turn speed and pitch cap instead.
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMax;
        this.xMaxRotAngle = xMax;
        this.lookAtCooldown = true;
    }

    /** Turns the head straight to the wanted point (no easing). */
    public void tick() {
        // Sets only the yaw, in one step; Minecraft eases yaw and pitch within the limits.
        if (lookAtCooldown) {
            lookAtCooldown = false;
            double dx = wantedX - mob.getX();
            double dz = wantedZ - mob.getZ();
            if (dx * dx + dz * dz > 1.0E-7) {
                mob.setYHeadRot((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
            }
        }
    }

    public boolean isLookingAtTarget() {
        return lookAtCooldown;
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
}
