// Stand-in for the host's class, written from the mod's calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public interface Axis {
    Axis XP = unit(1f, 0f, 0f);
    Axis YP = unit(0f, 1f, 0f);
    Axis ZP = unit(0f, 0f, 1f);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    /** A rotation about the given unit axis. */
    private static Axis unit(float x, float y, float z) {
        Vector3f axis = new Vector3f(x, y, z);
        return radians -> new Quaternionf().rotationAxis(radians, axis);
    }
}
