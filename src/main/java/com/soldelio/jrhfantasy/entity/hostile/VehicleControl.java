package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helpers of the look-steered vehicles (the magic carpet, the ships and the wagons):
 * turning the vehicle toward the rider's look at a capped rate, and placing seats that turn
 * with the vehicle.
 *
 * <p>Seat offsets are in the vehicle's own frame: x to the side, y up, z forward, where
 * forward for yaw 0 is +Z and for yaw 90 is -X (the facing {@code (-sin yaw, 0, cos yaw)}).
 */
public final class VehicleControl {
    private VehicleControl() {}

    /**
     * Turns the vehicle toward {@code yaw} by at most {@code rate} degrees, taking the short way
     * round, so a rider looking behind turns the vehicle over several ticks.
     */
    public static void steerTowardLook(Entity vehicle, float yaw, float rate) {
        float current = vehicle.getYRot();
        float delta = Mth.wrapDegrees(yaw - current);
        float step = Mth.clamp(delta, -rate, rate);
        vehicle.setYRot(current + step);
    }

    /** World position of a seat given as a vector in the vehicle's frame. */
    public static Vec3 seatPosition(Entity vehicle, Vec3 seat) {
        return forwardSeatPosition(vehicle, seat.x, seat.y, seat.z);
    }

    /**
     * World position of the seat {@code side} to the side, {@code up} above and
     * {@code forward} ahead of the vehicle's origin, turned by the vehicle's yaw.
     */
    public static Vec3 forwardSeatPosition(Entity vehicle, double side, double up, double forward) {
        float rad = vehicle.getYRot() * Mth.DEG_TO_RAD;
        double sin = Mth.sin(rad);
        double cos = Mth.cos(rad);
        // Forward is (-sin, cos); the side axis is forward turned a quarter to the left, (cos, sin).
        double x = side * cos - forward * sin;
        double z = side * sin + forward * cos;
        return vehicle.position().add(x, up, z);
    }
}
