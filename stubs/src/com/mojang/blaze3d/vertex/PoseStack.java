// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public boolean isEmpty() {
        return poses.size() == 1;
    }

    public void translate(float x, float y, float z) {
        poses.getLast().pose().translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose().scale(x, y, z);
        if (x != 0f && y != 0f && z != 0f) {
            // Uses plain reciprocals, so scale(2, 2, 2) halves the normals; the host leaves them
            // as they are for a uniform positive scale.
            top.normal().scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void rotate(Quaternionfc rotation) {
        Pose top = poses.getLast();
        top.pose().rotate(rotation);
        top.normal().rotate(rotation);
    }

    /** One entry of the stack: the position matrix and the normal matrix. */
    public record Pose(Matrix4f pose, Matrix3f normal) {
    }
}
